/*
 * Describes one label as a tree of plain beans that Gson turns to and from JSON with no custom
 * adapter. Template holds the local flag and a DataBean, and the DataBean holds the background,
 * the paper style, the list of elements and a spreadsheet path. Each element pairs a LocationBean
 * for placement with a MetaDataBean, whose type string sets which of its many fields are
 * meaningful. No field carries SerializedName, so every field name is its JSON key, and renaming
 * one changes the stored format. The beans hold no logic and share no state; callers use the
 * accessors, while Gson reads and writes the fields directly, with or without accessors.
 */
package com.project.aimotech.basiclib.model;

import java.util.List;

/**
 * Gson model of a label template, stored by TemplateManager as JSON and served in the same form.
 * The JSON keys are the field names. isLocal is true for labels saved by the app (pixels and
 * numeric codes) and absent or false for templates from the server (millimetres and names).
 */
public class Template {
    /**
     * Public and primitive. Gson writes it under the key "isLocal", and a JSON file without that
     * key leaves it at false. The field and setIsLocal change the same value, so either may be
     * used.
     */
    public boolean isLocal;
    /**
     * Null until setData runs or the JSON has a "data" object, so getData can return null and
     * callers reaching into it must check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole contents with no merge, so any part not filled on the new DataBean is
     * gone from this template.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * Gson creates this and every nested bean through the implicit no-argument constructor. So any
     * key missing from the JSON leaves its field null, false or 0, or at its initializer where one
     * is given.
     */
    public static class DataBean {
        private BgImageBean bgImage;
        private PageStyleBean pageStyle;
        /**
         * Elements come back in the order of the JSON array and are written in list order; nothing
         * here sorts them or drops duplicates. An empty array gives an empty list, and a missing
         * key gives null.
         */
        private List<ContentBean> content;
        /**
         * A plain string with no checks. It stays null when the key is absent and is written back
         * unchanged when present.
         */
        private String excelPath;

        public BgImageBean getBgImage() {
            return bgImage;
        }

        public void setBgImage(BgImageBean bgImage) {
            this.bgImage = bgImage;
        }

        public PageStyleBean getPageStyle() {
            return pageStyle;
        }

        public void setPageStyle(PageStyleBean pageStyle) {
            this.pageStyle = pageStyle;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public String getExcelPath() {
            return excelPath;
        }

        public void setExcelPath(String excelPath) {
            this.excelPath = excelPath;
        }

        /**
         * Background: a local label keeps only the id of a stored file; a server template gives
         * an image URL (imgUrl) or a base64 image (imageCoding).
         */
        public static class BgImageBean {
            /**
             * Only id has a setter, so code can point a label at a stored background, while imgUrl
             * and imageCoding can only arrive from parsed JSON.
             */
            private String id;
            /**
             * Read-only after parsing. Gson fills the field itself, and serializing the template
             * again writes the same value back.
             */
            private String imgUrl;
            private String imageCoding;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getImageCoding() {
                return imageCoding;
            }
        }

        /**
         * Paper: width and height in mm, print direction and paper type, all as numeric strings.
         */
        public static class PageStyleBean {
            /**
             * Sizes are strings, so the JSON carries them quoted, e.g. "40". A reader has to parse
             * them and cope with null or with text that is not a number, since nothing here does.
             */
            private String width;
            private String height;
            private String printDirection;
            private String paperType;

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getPrintDirection() {
                return printDirection;
            }

            public void setPrintDirection(String printDirection) {
                this.printDirection = printDirection;
            }

            public String getPaperType() {
                return paperType;
            }

            public void setPaperType(String paperType) {
                this.paperType = paperType;
            }
        }

        /**
         * Integer rather than int, so a missing lightness or contrast reads as null instead of 0,
         * and an absent value can be told apart from an explicit zero.
         */
        public static class PhotoStyleBean {
            private String type;
            private Integer lightness;
            private Integer contrast;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Integer getLightness() {
                return lightness;
            }

            public void setLightness(Integer lightness) {
                this.lightness = lightness;
            }

            public Integer getContrast() {
                return contrast;
            }

            public void setContrast(Integer contrast) {
                this.contrast = contrast;
            }
        }

        /**
         * One element of the label: where it is and what it shows.
         */
        public static class ContentBean {
            /**
             * Null when the element's JSON has no "location" object; the same holds for metaData.
             */
            private LocationBean location;
            private MetaDataBean metaData;

            public LocationBean getLocation() {
                return location;
            }

            public void setLocation(LocationBean location) {
                this.location = location;
            }

            public MetaDataBean getMetaData() {
                return metaData;
            }

            public void setMetaData(MetaDataBean metaData) {
                this.metaData = metaData;
            }

            /**
             * Position and size (pixels when local, mm from the server) and rotation in degrees.
             */
            public static class LocationBean {
                /**
                 * Boxed, so a missing key reads as null. getX then returns null, and unboxing that
                 * into a float throws NullPointerException, so check before doing arithmetic.
                 */
                private Float x;
                private Float y;
                private Float width;
                private Float height;
                /**
                 * Double where the other values are Float. setRotate(90) stores 90.0, which Gson
                 * writes as 90.0.
                 */
                private Double rotate;

                public Float getX() {
                    return x;
                }

                /**
                 * Takes a primitive and boxes it, so after any setter call the field is no longer
                 * null; the setters offer no way to clear it again.
                 */
                public void setX(float x) {
                    this.x = x;
                }

                public Float getY() {
                    return y;
                }

                public void setY(float y) {
                    this.y = y;
                }

                public Float getWidth() {
                    return width;
                }

                public void setWidth(float width) {
                    this.width = width;
                }

                public Float getHeight() {
                    return height;
                }

                public void setHeight(float height) {
                    this.height = height;
                }

                public Double getRotate() {
                    return rotate;
                }

                public void setRotate(double rotate) {
                    this.rotate = rotate;
                }
            }

            /**
             * type is one of text, photo, facial, QRCode, barCode, timeStamp, table, figure and
             * line; the other fields hold that type's settings, numbers as strings.
             */
            public static class MetaDataBean {
                /**
                 * A plain string stored as written. The set of types is not enforced here, so an
                 * unknown value parses and is written back unchanged.
                 */
                private String type;
                private String dataType;
                private TextInfoBeanX textInfo;
                private String dateType;
                private String timeType;
                private String timestampText;
                private String timestampFormat;
                private String originImg;
                private String originImgUrl;
                private String imgCoding;
                private String imgCodingUrl;
                /**
                 * Primitive booleans and ints: a missing key gives false or 0. Gson writes false
                 * and 0 out again rather than leaving the key out, so serialized output carries
                 * these keys even when the input did not.
                 */
                private boolean tiling;
                /**
                 * The JSON key is "iSIcon" with exactly this casing, because the field name is the
                 * key; the accessors getiSIcon and setiSIcon follow it.
                 */
                private boolean iSIcon;
                private PhotoStyleBean photoStyle;
                private int colorMode;
                private String facialUrl;
                private String qrcodeInfo;
                private String checkType;
                private String qrCodeType;
                private String qrCodeTextAlign;
                private boolean showCharacter;
                /**
                 * Counts kept as strings, e.g. "3" and "4" for a table of three rows and four
                 * columns. They are stored apart from the table list, and nothing here checks one
                 * against the other.
                 */
                private String rowCount;
                private String colCount;
                /**
                 * A flat list of cells, not rows. Each TableBean carries its own row and col, so
                 * its place in the list does not set its position in the table.
                 */
                private List<TableBean> table;
                private String figureType;
                /**
                 * A String despite the is- prefix. Gson's string reading also accepts a JSON
                 * boolean, so an input of true is stored as "true" and written back as the quoted
                 * text "true".
                 */
                private String isInfill;
                private String lineWidth;
                private String lineStyle;
                private String dashWidth;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getDataType() {
                    return dataType;
                }

                public void setDataType(String dataType) {
                    this.dataType = dataType;
                }

                public TextInfoBeanX getTextInfo() {
                    return textInfo;
                }

                public void setTextInfo(TextInfoBeanX textInfo) {
                    this.textInfo = textInfo;
                }

                public String getDateType() {
                    return dateType;
                }

                public void setDateType(String dateType) {
                    this.dateType = dateType;
                }

                public String getTimeType() {
                    return timeType;
                }

                public void setTimeType(String timeType) {
                    this.timeType = timeType;
                }

                public String getTimestampText() {
                    return timestampText;
                }

                public void setTimestampText(String timestampText) {
                    this.timestampText = timestampText;
                }

                /**
                 * No setter. The value comes only from parsed JSON, and Gson still writes it back
                 * when the template is serialized.
                 */
                public String getTimestampFormat() {
                    return timestampFormat;
                }

                public String getOriginImg() {
                    return originImg;
                }

                public void setOriginImg(String originImg) {
                    this.originImg = originImg;
                }

                public String getOriginImgUrl() {
                    return originImgUrl;
                }

                public void setOriginImgUrl(String originImgUrl) {
                    this.originImgUrl = originImgUrl;
                }

                public String getImgCoding() {
                    return imgCoding;
                }

                public void setImgCoding(String imgCoding) {
                    this.imgCoding = imgCoding;
                }

                public String getImgCodingUrl() {
                    return imgCodingUrl;
                }

                public void setImgCodingUrl(String imgCodingUrl) {
                    this.imgCodingUrl = imgCodingUrl;
                }

                public boolean getTiling() {
                    return tiling;
                }

                public void setTiling(boolean tiling) {
                    this.tiling = tiling;
                }

                public boolean getiSIcon() {
                    return iSIcon;
                }

                public void setiSIcon(boolean iSIcon) {
                    this.iSIcon = iSIcon;
                }

                public PhotoStyleBean getPhotoStyle() {
                    return photoStyle;
                }

                public void setPhotoStyle(PhotoStyleBean photoStyle) {
                    this.photoStyle = photoStyle;
                }

                /**
                 * 0 when the JSON has no colorMode key, which cannot be told apart from an
                 * explicit 0.
                 */
                public int getColorMode() {
                    return colorMode;
                }

                public void setColorMode(int colorMode) {
                    this.colorMode = colorMode;
                }

                /**
                 * Like timestampFormat, it has no setter and is filled only by Gson.
                 */
                public String getFacialUrl() {
                    return facialUrl;
                }

                public String getQrcodeInfo() {
                    return qrcodeInfo;
                }

                public void setQrcodeInfo(String qrcodeInfo) {
                    this.qrcodeInfo = qrcodeInfo;
                }

                public String getCheckType() {
                    return checkType;
                }

                public void setCheckType(String checkType) {
                    this.checkType = checkType;
                }

                public String getQrCodeType() {
                    return qrCodeType;
                }

                public void setQrCodeType(String qrCodeType) {
                    this.qrCodeType = qrCodeType;
                }

                public String getQrCodeTextAlign() {
                    return qrCodeTextAlign;
                }

                public void setQrCodeTextAlign(String qrCodeTextAlign) {
                    this.qrCodeTextAlign = qrCodeTextAlign;
                }

                public boolean getShowCharacter() {
                    return showCharacter;
                }

                public void setShowCharacter(boolean showCharacter) {
                    this.showCharacter = showCharacter;
                }

                public String getRowCount() {
                    return rowCount;
                }

                public void setRowCount(String rowCount) {
                    this.rowCount = rowCount;
                }

                public String getColCount() {
                    return colCount;
                }

                public void setColCount(String colCount) {
                    this.colCount = colCount;
                }

                public List<TableBean> getTable() {
                    return table;
                }

                public void setTable(List<TableBean> table) {
                    this.table = table;
                }

                public String getFigureType() {
                    return figureType;
                }

                public void setFigureType(String figureType) {
                    this.figureType = figureType;
                }

                public String getIsInfill() {
                    return isInfill;
                }

                public void setIsInfill(String isInfill) {
                    this.isInfill = isInfill;
                }

                public String getLineWidth() {
                    return lineWidth;
                }

                public void setLineWidth(String lineWidth) {
                    this.lineWidth = lineWidth;
                }

                public String getLineStyle() {
                    return lineStyle;
                }

                public void setLineStyle(String lineStyle) {
                    this.lineStyle = lineStyle;
                }

                public String getDashWidth() {
                    return dashWidth;
                }

                public void setDashWidth(String dashWidth) {
                    this.dashWidth = dashWidth;
                }

                /**
                 * Text and its style. Local labels use horizontalSpacing, verticalSpacingMul and
                 * verticalSpacingExtra; server templates give fontSpacing and lineSpacing.
                 */
                public static class TextInfoBeanX {
                    private String textContent;
                    private String fontSize;
                    /**
                     * This field has a setter but no getter here. Gson reads and writes the field
                     * itself, so the font name still travels in the JSON.
                     */
                    private String fontName;
                    private String fontAli;
                    private String fontId;
                    /**
                     * The JSON keys keep the is- prefix ("isBold", "isItalic" and "isUnderLine")
                     * because they are the field names. The accessors just put another is or set
                     * in front.
                     */
                    private boolean isBold;
                    private boolean isItalic;
                    private boolean isUnderLine;
                    private boolean deleteLine;
                    private boolean autoWrap;
                    /**
                     * Strings like the sizes above. A template that lacks these keys leaves them
                     * null, so a reader must handle null before parsing.
                     */
                    private String verticalSpacingMul;
                    private String verticalSpacingExtra;
                    private String horizontalSpacing;
                    /**
                     * Getters only: this field and lineSpacing are filled from JSON and are not
                     * changed through this class.
                     */
                    private String fontSpacing;
                    private String lineSpacing;
                    private String progress;
                    /**
                     * An index held as a string, e.g. "2"; null when the text has no such key.
                     */
                    private String excelColIndex;

                    public String getTextContent() {
                        return textContent;
                    }

                    public void setTextContent(String textContent) {
                        this.textContent = textContent;
                    }

                    public String getFontSize() {
                        return fontSize;
                    }

                    public void setFontSize(String fontSize) {
                        this.fontSize = fontSize;
                    }

                    public void setFontName(String fontName) {
                        this.fontName = fontName;
                    }

                    public String getFontAli() {
                        return fontAli;
                    }

                    public void setFontAli(String fontAli) {
                        this.fontAli = fontAli;
                    }

                    public String getFontId() {
                        return fontId;
                    }

                    public void setFontId(String fontId) {
                        this.fontId = fontId;
                    }

                    public boolean isIsBold() {
                        return isBold;
                    }

                    public void setIsBold(boolean isBold) {
                        this.isBold = isBold;
                    }

                    public boolean isIsItalic() {
                        return isItalic;
                    }

                    public void setIsItalic(boolean isItalic) {
                        this.isItalic = isItalic;
                    }

                    public boolean isIsUnderLine() {
                        return isUnderLine;
                    }

                    public void setIsUnderLine(boolean isUnderLine) {
                        this.isUnderLine = isUnderLine;
                    }

                    public boolean isDeleteLine() {
                        return deleteLine;
                    }

                    public void setDeleteLine(boolean deleteLine) {
                        this.deleteLine = deleteLine;
                    }

                    public boolean isAutoWrap() {
                        return autoWrap;
                    }

                    public void setAutoWrap(boolean autoWrap) {
                        this.autoWrap = autoWrap;
                    }

                    public String getVerticalSpacingMul() {
                        return verticalSpacingMul;
                    }

                    public void setVerticalSpacingMul(String verticalSpacingMul) {
                        this.verticalSpacingMul = verticalSpacingMul;
                    }

                    public String getVerticalSpacingExtra() {
                        return verticalSpacingExtra;
                    }

                    public void setVerticalSpacingExtra(String verticalSpacingExtra) {
                        this.verticalSpacingExtra = verticalSpacingExtra;
                    }

                    public String getHorizontalSpacing() {
                        return horizontalSpacing;
                    }

                    public void setHorizontalSpacing(String horizontalSpacing) {
                        this.horizontalSpacing = horizontalSpacing;
                    }

                    public String getFontSpacing() {
                        return fontSpacing;
                    }

                    public String getLineSpacing() {
                        return lineSpacing;
                    }

                    public String getProgress() {
                        return progress;
                    }

                    public void setProgress(String progress) {
                        this.progress = progress;
                    }

                    public String getExcelColIndex() {
                        return excelColIndex;
                    }

                    public void setExcelColIndex(String excelColIndex) {
                        this.excelColIndex = excelColIndex;
                    }
                }

                /**
                 * One table cell: row and column, spans, size (pixels when local, mm from the
                 * server) and its text.
                 */
                public static class TableBean {
                    /**
                     * Primitive ints, so a cell whose JSON leaves out row or col sits at 0.
                     */
                    private int row;
                    private int col;
                    // a cell spans at least itself, as in TableState.TableCellState
                    private int colSpan = 1;
                    /**
                     * Gson builds TableBean through its no-argument constructor, so these
                     * initializers run before parsing. {"row":0,"col":1} yields colSpan 1 and
                     * rowSpan 1, while an explicit "rowSpan":2 replaces the 1.
                     */
                    private int rowSpan = 1;
                    /**
                     * Boxed like LocationBean's values, so null when absent. setWidth and
                     * setHeight take primitives, so once set these stay non-null.
                     */
                    private Float width;
                    private Float height;
                    /**
                     * Null when the cell has no "textInfo". Gson fills the TextInfoBeanXX from the
                     * same keys as TextInfoBeanX, because inherited fields are read and written
                     * too.
                     */
                    private TextInfoBeanXX textInfo;

                    public int getRow() {
                        return row;
                    }

                    public void setRow(int row) {
                        this.row = row;
                    }

                    public int getCol() {
                        return col;
                    }

                    public void setCol(int col) {
                        this.col = col;
                    }

                    public int getColSpan() {
                        return colSpan;
                    }

                    /**
                     * Any int is stored as given, including 0 or a negative value. The initializer
                     * only covers a key left out of the JSON.
                     */
                    public void setColSpan(int colSpan) {
                        this.colSpan = colSpan;
                    }

                    public int getRowSpan() {
                        return rowSpan;
                    }

                    public void setRowSpan(int rowSpan) {
                        this.rowSpan = rowSpan;
                    }

                    public Float getWidth() {
                        return width;
                    }

                    public void setWidth(float width) {
                        this.width = width;
                    }

                    public Float getHeight() {
                        return height;
                    }

                    public void setHeight(float height) {
                        this.height = height;
                    }

                    public TextInfoBeanXX getTextInfo() {
                        return textInfo;
                    }

                    public void setTextInfo(TextInfoBeanXX textInfo) {
                        this.textInfo = textInfo;
                    }

                    /**
                     * A cell's text has the same fields as an element's.
                     */
                    public static class TextInfoBeanXX extends TextInfoBeanX {
                    }
                }
            }
        }
    }
}
