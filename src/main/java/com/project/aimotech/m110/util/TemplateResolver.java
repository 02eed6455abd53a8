/*
 * Converts between the label editor's element states and the Template data model, in both
 * directions. resolveViewStatesToTemplate reads page settings from MainActivity and each
 * DragViewState from the EditFrameLayout. It writes one ContentBean per element, holding a
 * location and type-specific metadata, and marks the result as local. resolveTemplateToView does
 * the reverse: it restores the background, the Excel sheet and the paper attributes, then builds a
 * state for each content entry, places it and adds the matching drag view to the container. Local
 * templates are read back with the same codes the save writes, while remote ones have their
 * direction, alignment, barcode and spacing values mapped and their mm values passed through
 * PrinterDimenUtil.mm2px. Many numbers travel as strings and are parsed on load, so a field the
 * loader parses throws if it is missing or not numeric.
 */
package com.project.aimotech.m110.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.project.aimotech.basiclib.excel.ExcelParser;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.model.Template;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragBarcodeView;
import com.project.aimotech.editor.dragview.DragFigureView;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLineView;
import com.project.aimotech.editor.dragview.DragQrcodeView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTimeView;
import com.project.aimotech.editor.state.BarCodeState;
import com.project.aimotech.editor.state.DragViewState;
import com.project.aimotech.editor.state.FigureState;
import com.project.aimotech.editor.state.ImageState;
import com.project.aimotech.editor.state.LineState;
import com.project.aimotech.editor.state.QrCodeState;
import com.project.aimotech.editor.state.TableState;
import com.project.aimotech.editor.state.TextState;
import com.project.aimotech.editor.state.TimeState;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;
import com.project.aimotech.printer.PrinterDimenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Holds only static methods and a log tag, so no state is kept between a save and a load. The two
 * methods are tied only by the type names, field names and numeric codes they both use.
 */
public class TemplateResolver {
    private static final String TAG = "TemplateResolver";

    /**
     * Returns null when either argument is null, and otherwise a new Template on each call.
     * Content entries follow the order of getViewStates, and resolveTemplateToView adds views back
     * in that same list order.
     */
    public static Template resolveViewStatesToTemplate(MainActivity mainActivity, EditFrameLayout eflContainer) {
        if (mainActivity == null) {
            return null;
        }
        if (eflContainer == null) {
            return null;
        }
        // The local flag makes resolveTemplateToView read the raw codes and coordinates saved here
        // instead of applying its remote mappings and mm2px conversions.
        Template dest = new Template();
        Template.DataBean data = new Template.DataBean();
        dest.setData(data);
        dest.setIsLocal(true);
        // A background bean is always created, but its id is set only when non-empty; a local load
        // skips an empty id, so no background is restored then.
        Template.DataBean.BgImageBean bgImage = new Template.DataBean.BgImageBean();
        data.setBgImage(bgImage);
        String backgroundId = mainActivity.getBackgroundId();
        if (!TextUtils.isEmpty(backgroundId)) {
            bgImage.setId(backgroundId);
        }
        // Only the path is stored; the loader reads the sheet again from it.
        data.setExcelPath(eflContainer.getExcel());
        Template.DataBean.PageStyleBean pageStyle = new Template.DataBean.PageStyleBean();
        // Width and height are saved as returned; the loader parses them with parseFloat and
        // truncates them to int before initAtt.
        pageStyle.setWidth(mainActivity.getDimenWidthmm());
        pageStyle.setHeight(mainActivity.getDimenHeightmm());
        // Appending "" turns the int codes into strings, and the loader parses them back with
        // parseInt; local templates skip the remote direction mapping.
        pageStyle.setPrintDirection(mainActivity.getPrintAtt().getAttOrientation() + "");
        pageStyle.setPaperType(mainActivity.getPrintAtt().getAttPaper() + "");
        data.setPageStyle(pageStyle);
        List<Template.DataBean.ContentBean> content = new ArrayList<>();
        data.setContent(content);
        // Each state yields exactly one ContentBean, including a state that matches none of the
        // type branches, which keeps only its location and data type.
        List<DragViewState> resultStates = eflContainer.getViewStates();
        for (DragViewState resultState : resultStates) {
            Template.DataBean.ContentBean cTemp = new Template.DataBean.ContentBean();
            Template.DataBean.ContentBean.LocationBean location = new Template.DataBean.ContentBean.LocationBean();
            cTemp.setLocation(location);
            // The location is stored as left and top plus a size taken from the edges: left 10,
            // top 40, right 70, bottom 100 gives x 10, y 40, width 60, height 60. Adding 0d widens
            // rotate to double, and the loader truncates it back with intValue.
            location.setRotate(resultState.rotate+0d);
            location.setHeight(resultState.bottom -resultState.top);
            location.setWidth(resultState.right -resultState.left);
            location.setX(resultState.left);
            location.setY(resultState.top);
            Template.DataBean.ContentBean.MetaDataBean metaDataBean = new Template.DataBean.ContentBean.MetaDataBean();
            cTemp.setMetaData(metaDataBean);
            // The data type is written for every element, but the loader parses it back only for
            // local templates and only when it is non-empty.
            metaDataBean.setDataType(resultState.dataType + "");
            if (resultState instanceof TextState) {
                TextState textState = (TextState) resultState;
                metaDataBean.setType("text");
                Template.DataBean.ContentBean.MetaDataBean.TextInfoBeanX textInfo = new Template.DataBean.ContentBean.MetaDataBean.TextInfoBeanX();
                metaDataBean.setTextInfo(textInfo);
                textInfo.setTextContent(textState.content);
                textInfo.setFontSize(textState.textSize + "");
                // The font name is looked up from the typeface id, and appending "" turns a null
                // name into the text "null"; the loader restores the font from the saved font id,
                // not from the name.
                textInfo.setFontName(FileManager.getTypefaceName(textState.typefaceId) + "");
                textInfo.setFontAli(textState.aligmentType + "");
                textInfo.setIsBold(textState.isBold);
                textInfo.setIsItalic(textState.isItalic);
                textInfo.setIsUnderLine(textState.isUnderline);
                textInfo.setDeleteLine(textState.isStirckout);
                textInfo.setAutoWrap(textState.isAutoLineFeed);
                textInfo.setVerticalSpacingMul(textState.verticalSpacingMul + "");
                textInfo.setVerticalSpacingExtra(textState.verticalSpacingExtra + "");
                textInfo.setHorizontalSpacing(textState.horizontalSpacing + "");
                textInfo.setFontId(textState.typefaceId + "");
                // Progress and the Excel column are written together, which the generic restore
                // step in the loader relies on: when progress is non-empty it parses the column as
                // well.
                textInfo.setProgress(textState.progress + "");
                textInfo.setExcelColIndex(textState.excelColIndex + "");
            }
            // TimeState extends TextState: a time element keeps the text info written above and
            // is then saved as "timeStamp".
            if (resultState instanceof TimeState) {
                TimeState textState = (TimeState) resultState;
                metaDataBean.setType("timeStamp");
                // Calendar.getInstance starts at the current moment, and only year, month and day
                // from dateArr replace it, so the time of day is the moment of saving. A null or
                // short dateArr keeps the current date. The month is passed to Calendar.MONTH as
                // is, and the loader reads it back through Calendar.MONTH, so the array
                // round-trips with the same numbering.
                Calendar calendar = Calendar.getInstance();
                if (textState.dateArr != null && textState.dateArr.length >= 3) {
                    calendar.set(Calendar.YEAR, textState.dateArr[0]);
                    calendar.set(Calendar.MONTH, textState.dateArr[1]);
                    calendar.set(Calendar.DAY_OF_MONTH, textState.dateArr[2]);
                }
                // Saved as strings; a local load parses both with parseInt, so both must be
                // numeric. For example, 123456 ms stored as 1234 loads back as 123400 ms.
                metaDataBean.setDateType(textState.dateType + "");
                metaDataBean.setTimeType(textState.timeType + "");
                // stored in units of 100 ms; read back with "* 100" when loading
                metaDataBean.setTimestampText((calendar.getTimeInMillis() / 100) + "");
            } else if (resultState instanceof ImageState) {
                ImageState imageState = (ImageState) resultState;
                metaDataBean.setType("photo");
                // The loader copies these image fields back without parsing, and sets both path
                // and originImgUrl from the originImgUrl saved here.
                metaDataBean.setOriginImg(imageState.originImg + "");
                metaDataBean.setOriginImgUrl(imageState.originImgUrl + "");
                metaDataBean.setOriginImgUrl(imageState.path);
                metaDataBean.setImgCoding(imageState.imgCoding + "");
                metaDataBean.setImgCodingUrl(imageState.imgCodingUrl + "");
                // Tiling is restored for every template, while the icon flag is read back only for
                // local ones.
                metaDataBean.setTiling(imageState.isTiling);
                metaDataBean.setiSIcon(imageState.isIcon);
                // The loader applies type, lightness and contrast only when this style bean is
                // present.
                Template.DataBean.PhotoStyleBean photoStyle = new Template.DataBean.PhotoStyleBean();
                metaDataBean.setPhotoStyle(photoStyle);
                photoStyle.setType(imageState.type);
                photoStyle.setLightness(imageState.lightness);
                photoStyle.setContrast(imageState.contrast);
                // Only colour modes 2, 3 and 4 are kept, and every other value is saved as
                // original. The loader maps anything else to original too.
                switch (imageState.colorMode) {
                    case 2:
                        metaDataBean.setColorMode(2);
                        break;
                    case 3:
                        metaDataBean.setColorMode(3);
                        break;
                    case 4:
                        metaDataBean.setColorMode(4);
                        break;
                    default:
                        metaDataBean.setColorMode(DragImageView.COLOR_MODE_ORIGINAL);
                        break;
                }
            } else if (resultState instanceof QrCodeState) {
                // The error-correction level goes into checkType as a string, which a local load
                // parses only when it is non-empty.
                QrCodeState qrCodeState = (QrCodeState) resultState;
                metaDataBean.setType("QRCode");
                metaDataBean.setQrcodeInfo(qrCodeState.content);
                metaDataBean.setCheckType(qrCodeState.errCorLevel+"");
                // This text info holds only progress and the Excel column, so the loader's generic
                // restore step finds them; the text formatting fields stay unset for QR codes.
                Template.DataBean.ContentBean.MetaDataBean.TextInfoBeanX qrTextInfo = new Template.DataBean.ContentBean.MetaDataBean.TextInfoBeanX();
                metaDataBean.setTextInfo(qrTextInfo);
                qrTextInfo.setProgress(qrCodeState.progress + "");
                qrTextInfo.setExcelColIndex(qrCodeState.excelColIndex + "");
            } else if (resultState instanceof BarCodeState) {
                // The content is written both as qrcodeInfo and as text content, and the loader
                // takes it from the text info. The bar type and text position are numeric strings
                // that a local load parses.
                BarCodeState barCodeState = (BarCodeState) resultState;
                metaDataBean.setType("barCode");
                metaDataBean.setQrcodeInfo(barCodeState.content);
                metaDataBean.setQrCodeType(barCodeState.barType+"");
                metaDataBean.setQrCodeTextAlign(barCodeState.textPosition+"");
                metaDataBean.setShowCharacter(barCodeState.isShowCharacter);
                Template.DataBean.ContentBean.MetaDataBean.TextInfoBeanX textInfoBeanX = new Template.DataBean.ContentBean.MetaDataBean.TextInfoBeanX();
                metaDataBean.setTextInfo(textInfoBeanX);
                textInfoBeanX.setTextContent(barCodeState.content);
                textInfoBeanX.setFontSize(barCodeState.textSize + "");
                textInfoBeanX.setFontId(barCodeState.typefaceId + "");
                textInfoBeanX.setFontName(FileManager.getTypefaceName(barCodeState.typefaceId) + "");
                textInfoBeanX.setFontAli(barCodeState.alignmentType+"");
                textInfoBeanX.setIsBold(barCodeState.isBold);
                textInfoBeanX.setIsItalic(barCodeState.isItalic);
                textInfoBeanX.setIsUnderLine(barCodeState.isUnderline);
                textInfoBeanX.setDeleteLine(barCodeState.isStrickout);
                textInfoBeanX.setProgress(barCodeState.progress + "");
                textInfoBeanX.setExcelColIndex(barCodeState.excelColIndex + "");
            } else if (resultState instanceof TableState) {
                // The row and column counts are strings that the loader parses with parseInt. Each
                // cell becomes one TableBean in list order.
                TableState tableState = (TableState) resultState;
                metaDataBean.setType("table");
                metaDataBean.setRowCount(tableState.rowCount + "");
                metaDataBean.setColCount(tableState.colCount + "");
                // The line width in px; remote tables carry none.
                metaDataBean.setLineWidth(tableState.wireThickness);
                List<Template.DataBean.ContentBean.MetaDataBean.TableBean> tables = new ArrayList<>();
                for (TableState.TableCellState tss : tableState.tableCellStates) {
                    Template.DataBean.ContentBean.MetaDataBean.TableBean tableBean = new Template.DataBean.ContentBean.MetaDataBean.TableBean();
                    tableBean.setRow(tss.row);
                    tableBean.setCol(tss.col);
                    // Appending 0f widens the int sizes to float; a local load truncates them back
                    // with intValue, so 120 is saved as 120.0 and loads back as 120.
                    tableBean.setHeight(tss.height + 0f);
                    tableBean.setWidth(tss.width + 0f);
                    tableBean.setColSpan(tss.colSpan);
                    tableBean.setRowSpan(tss.rowSpan);
                    // Every cell gets a text info bean, even one without text. Its fields are
                    // filled only when the cell has a text state with non-empty content, so for
                    // the other cells the loader sees empty content and leaves the cell without a
                    // text state.
                    Template.DataBean.ContentBean.MetaDataBean.TableBean.TextInfoBeanXX textInfoBeanXX = new Template.DataBean.ContentBean.MetaDataBean.TableBean.TextInfoBeanXX();
                    if (tss.textState != null && !TextUtils.isEmpty(tss.textState.content)) {
                        textInfoBeanXX.setTextContent(tss.textState.content);
                        textInfoBeanXX.setFontSize(tss.textState.textSize + "");
                        textInfoBeanXX.setFontName(FileManager.getTypefaceName(tss.textState.typefaceId) + "");
                        textInfoBeanXX.setFontAli(tss.textState.aligmentType + "");
                        textInfoBeanXX.setIsBold(tss.textState.isBold);
                        textInfoBeanXX.setIsItalic(tss.textState.isItalic);
                        textInfoBeanXX.setIsUnderLine(tss.textState.isUnderline);
                        textInfoBeanXX.setDeleteLine(tss.textState.isStirckout);
                        textInfoBeanXX.setAutoWrap(tss.textState.isAutoLineFeed);
                        textInfoBeanXX.setVerticalSpacingMul(tss.textState.verticalSpacingMul + "");
                        textInfoBeanXX.setVerticalSpacingExtra(tss.textState.verticalSpacingExtra + "");
                        textInfoBeanXX.setFontId(tss.textState.typefaceId + "");
                        textInfoBeanXX.setHorizontalSpacing(tss.textState.horizontalSpacing + "");
                        textInfoBeanXX.setProgress(tss.textState.progress + "");
                        textInfoBeanXX.setExcelColIndex(tss.textState.excelColIndex + "");
                    }
                    tableBean.setTextInfo(textInfoBeanXX);
                    tables.add(tableBean);
                }
                metaDataBean.setTable(tables);
            } else if (resultState instanceof FigureState) {
                // The figure type, infill flag and line width are saved as strings that the loader
                // parses with parseInt, parseBoolean and parseFloat; a true flag becomes "true".
                FigureState textState = (FigureState) resultState;
                metaDataBean.setType("figure");
                metaDataBean.setFigureType(textState.figureType + "");
                metaDataBean.setIsInfill(textState.isInfill+"");
                metaDataBean.setLineWidth(textState.lineWidth+"");
            } else if (resultState instanceof LineState) {
                // The dash width and line style are strings that the loader parses with parseFloat
                // and parseInt.
                LineState textState = (LineState) resultState;
                metaDataBean.setType("line");
                metaDataBean.setLineStyle(textState.lineStyle+"");
                metaDataBean.setDashWidth(textState.dashWidth+"");
            }
            // Added after the type branches, so every state is kept in its original position in
            // the list.
            content.add(cTemp);
        }
        data.setPageStyle(pageStyle);
        return dest;
    }


    /**
     * Returns early when any argument is null; template.getData() and its page style must be
     * present. The id is used as the key under which a remote or Base64 background is saved and
     * set. Views are appended to eflContainer in content order, and nothing is removed first.
     */
    public static void resolveTemplateToView(long id, MainActivity mainActivity, EditFrameLayout eflContainer, Template template) {
        if (mainActivity == null) {
            return;
        }
        if (eflContainer == null) {
            return;
        }
        if (template == null) {
            return;
        }
        Template.DataBean.BgImageBean bgImage = template.getData().getBgImage();
        if (bgImage != null) {
            // A local background is looked up by the stored id; nothing happens when the id is
            // empty or no bitmap is found.
            if (template.isLocal) {
                if (!TextUtils.isEmpty(bgImage.getId())) {
                    Bitmap bgBitmap = FileManager.getBgBitmap(bgImage.getId());
                    if (bgBitmap != null) {
                        mainActivity.setBackground(bgBitmap);
                    }
                }
            } else {
                String imgUrl = bgImage.getImgUrl();
                if (!TextUtils.isEmpty(imgUrl)) {
                    if (imgUrl.contains("http")) {
                        // A URL containing "http" is fetched through GlideUtil. The callback may
                        // run after this method has returned and the elements have been added; it
                        // saves the bitmap under the template id and sets it as the background
                        // with that id.
                        GlideUtil.getBmp(imgUrl, new GlideUtil.BitmapGetListener() {
                            @Override
                            public void onComplete(Bitmap bmp) {
                                FileManager.saveBgFile(id + "", bmp);
                                mainActivity.setBackground(id + "", bmp);
                            }
                        });
                    } else {
                        // An image URL without "http" is not fetched; the Base64 image coding is
                        // decoded instead, and it is set as the background only when decoding
                        // yields a bitmap.
                        Bitmap base64bmp = Base64BitmapUtil.base64ToBitmap(bgImage.getImageCoding());
                        FileManager.saveBgFile(bgImage.getId(), base64bmp);
                        if (base64bmp != null) {
                            FileManager.saveBgFile(id + "", base64bmp);
                            mainActivity.setBackground(id + "", base64bmp);
                        }
                    }
                } else {
                    // With no image URL at all, the background also comes from the Base64 coding,
                    // saved and set under the template id only when decoding succeeds.
                    Bitmap base64bmp = Base64BitmapUtil.base64ToBitmap(bgImage.getImageCoding());
                    if (base64bmp != null) {
                        FileManager.saveBgFile(id + "", base64bmp);
                        mainActivity.setBackground(id + "", base64bmp);
                    }
                }
            }
        }

        String excelPath = template.getData().getExcelPath();
        if (!TextUtils.isEmpty(excelPath)) {
            // The saved value is the file name, as MainActivity sets it; the sheet is read again
            // from the Excel folder on every load.
            eflContainer.setExcel(excelPath, ExcelParser.readExcel(FileManager.getExcelFile(excelPath).getPath()));
        }
        // Width, height, print direction and paper type must all be numeric strings; the parse
        // calls throw on null or non-numeric text.
        Template.DataBean.PageStyleBean pageStyle = template.getData().getPageStyle();
        float mm_width = Float.parseFloat(pageStyle.getWidth());
        float mm_height = Float.parseFloat(pageStyle.getHeight());
        int oritation = Integer.parseInt(pageStyle.getPrintDirection());
        if (!template.isLocal) {
            // map the remote template's print direction codes to local ones
            switch (oritation) {
                case 0:
                    oritation = 0;
                    break;
                case 1:
                    oritation = 4;
                    break;
                case 2:
                    oritation = 1;
                    break;
                case 3:
                    oritation = 2;
                    break;
                default:
                    break;
            }
        }
        int paperType = Integer.parseInt(pageStyle.getPaperType());
        // The int casts truncate the size toward zero, so 40.9 mm becomes 40. Density and rate
        // keep the activity's current values, and the second argument is true only for remote
        // templates.
        mainActivity.initAtt(new PaperAttBO((int) mm_width, (int) mm_height, oritation, paperType,mainActivity.getPrintAtt().getAttDensity() ,mainActivity.getPrintAtt().getAttRate()), !template.isLocal);
        List<Template.DataBean.ContentBean> content = template.getData().getContent();
        // Declared outside the loop, but every handled type assigns a fresh state before use.
        // Unknown types continue at the default case, so placement never reuses the previous
        // element's state.
        DragViewState dragViewState = null;
        for (Template.DataBean.ContentBean contentBean : content) {
            Template.DataBean.ContentBean.MetaDataBean metaDataBean = contentBean.getMetaData();
            // A switch on a null String throws NullPointerException, so every content entry needs
            // a type.
            switch (metaDataBean.getType()) {
                case "text":
                    dragViewState = new TextState();
                    ((TextState) dragViewState).content = metaDataBean.getTextInfo().getTextContent();
                    // Local text values are parsed directly, so all five fields must be numeric
                    // strings.
                    if (template.isLocal) {
                        ((TextState) dragViewState).textSize = Float.parseFloat(metaDataBean.getTextInfo().getFontSize());
                        ((TextState) dragViewState).aligmentType = Integer.parseInt(metaDataBean.getTextInfo().getFontAli());
                        ((TextState) dragViewState).horizontalSpacing = Float.parseFloat(metaDataBean.getTextInfo().getHorizontalSpacing());
                        ((TextState) dragViewState).verticalSpacingMul = Float.parseFloat(metaDataBean.getTextInfo().getVerticalSpacingMul());
                        ((TextState) dragViewState).verticalSpacingExtra = Float.valueOf(metaDataBean.getTextInfo().getVerticalSpacingExtra());
                    } else {
                        ((TextState) dragViewState).textSize = Float.parseFloat(metaDataBean.getTextInfo().getFontSize());
                        // Remote alignment names map as Left to 0, Right to 1 and Center to 2, and
                        // any other name leaves the state's default. Remote font spacing is
                        // multiplied by 5, so "1.2" gives 6.0, and line spacing becomes the
                        // multiplier with an extra of 0.
                        switch (metaDataBean.getTextInfo().getFontAli()) {
                            case "Left":
                                ((TextState) dragViewState).aligmentType = 0;
                                break;
                            case "Right":
                                ((TextState) dragViewState).aligmentType = 1;
                                break;
                            case "Center":
                                ((TextState) dragViewState).aligmentType = 2;
                                break;
                            default:
                                break;
                        }
                        if (!TextUtils.isEmpty(metaDataBean.getTextInfo().getFontSpacing())) {
                            ((TextState) dragViewState).horizontalSpacing = Float.parseFloat(metaDataBean.getTextInfo().getFontSpacing()) * 5f;
                        }
                        if (!TextUtils.isEmpty(metaDataBean.getTextInfo().getLineSpacing())) {
                            ((TextState) dragViewState).verticalSpacingMul = Float.valueOf(metaDataBean.getTextInfo().getLineSpacing());
                            ((TextState) dragViewState).verticalSpacingExtra = 0f;
                        }
                    }
                    // An empty font id falls back to typeface 0; otherwise it is parsed as a long
                    // and must be numeric.
                    String fontId = metaDataBean.getTextInfo().getFontId();
                    if (TextUtils.isEmpty(fontId)) {
                        ((TextState) dragViewState).typefaceId = 0;
                    } else {
                        ((TextState) dragViewState).typefaceId = Long.valueOf(fontId);
                    }

                    ((TextState) dragViewState).isBold = metaDataBean.getTextInfo().isIsBold();
                    ((TextState) dragViewState).isItalic = metaDataBean.getTextInfo().isIsItalic();
                    ((TextState) dragViewState).isUnderline = metaDataBean.getTextInfo().isIsUnderLine();
                    ((TextState) dragViewState).isAutoLineFeed = metaDataBean.getTextInfo().isAutoWrap();
                    ((TextState) dragViewState).isStirckout = metaDataBean.getTextInfo().isDeleteLine();
                    break;
                case "photo":
                    dragViewState = new ImageState();
                    ((ImageState) dragViewState).path = metaDataBean.getOriginImgUrl();
                    ((ImageState) dragViewState).imgCoding = metaDataBean.getImgCoding();
                    ((ImageState) dragViewState).imgCodingUrl = metaDataBean.getImgCodingUrl();
                    ((ImageState) dragViewState).originImg = metaDataBean.getOriginImg();
                    ((ImageState) dragViewState).originImgUrl = metaDataBean.getOriginImgUrl();
                    ((ImageState) dragViewState).isTiling = metaDataBean.getTiling();
                    // Only local templates carry the icon flag, so remote photos keep the state's
                    // default.
                    if (template.isLocal) {
                        ((ImageState) dragViewState).isIcon = metaDataBean.getiSIcon();
                    }
                    Template.DataBean.PhotoStyleBean photoStyle = metaDataBean.getPhotoStyle();

                    if (photoStyle != null) {
                        ((ImageState) dragViewState).type = photoStyle.getType();
                        ((ImageState) dragViewState).lightness = photoStyle.getLightness();
                        ((ImageState) dragViewState).contrast = photoStyle.getContrast();
                    }
                    // Mirrors the save: codes 2, 3 and 4 are kept, and anything else becomes the
                    // original mode.
                    switch (metaDataBean.getColorMode()) {
                        case 2:
                            ((ImageState) dragViewState).colorMode = 2;
                            break;
                        case 3:
                            ((ImageState) dragViewState).colorMode = 3;
                            break;
                        case 4:
                            ((ImageState) dragViewState).colorMode = 4;
                            break;
                        default:
                            ((ImageState) dragViewState).colorMode = DragImageView.COLOR_MODE_ORIGINAL;
                            break;
                    }
                    break;
                // "facial" is only ever loaded, never written by the save. It becomes an image
                // state holding only the facial URL as its path, and all other image fields keep
                // their defaults.
                case "facial":
                    dragViewState = new ImageState();
                    ((ImageState) dragViewState).path = metaDataBean.getFacialUrl();
                    break;
                case "QRCode":
                    dragViewState = new QrCodeState();
                    ((QrCodeState) dragViewState).content = metaDataBean.getQrcodeInfo();
                    if (template.isLocal && !TextUtils.isEmpty(metaDataBean.getCheckType()))
                        ((QrCodeState) dragViewState).errCorLevel = Integer.parseInt(metaDataBean.getCheckType());
                    break;
                case "barCode":
                    dragViewState = new BarCodeState();
                    Log.e(TAG, "TYPE_BARCODE metaDataBean.getQrCodeTextAlign():" + metaDataBean.getQrCodeTextAlign());
                    ((BarCodeState) dragViewState).isShowCharacter = metaDataBean.getShowCharacter();
                    ((BarCodeState) dragViewState).content = metaDataBean.getTextInfo().getTextContent();
                    // Local barcodes parse each code only when its string is non-empty, except the
                    // font size, which must always be numeric.
                    if (template.isLocal) {
                        ((BarCodeState) dragViewState).textSize = Float.parseFloat(metaDataBean.getTextInfo().getFontSize());
                        if (!TextUtils.isEmpty(metaDataBean.getQrCodeType()))
                            ((BarCodeState) dragViewState).barType = Integer.parseInt(metaDataBean.getQrCodeType());
                        if (!TextUtils.isEmpty(metaDataBean.getQrCodeTextAlign()))
                            ((BarCodeState) dragViewState).textPosition = Integer.parseInt(metaDataBean.getQrCodeTextAlign());
                        if (!TextUtils.isEmpty(metaDataBean.getTextInfo().getFontAli()))
                            ((BarCodeState) dragViewState).alignmentType = Integer.parseInt(metaDataBean.getTextInfo().getFontAli());
                    } else {
                        ((BarCodeState) dragViewState).textSize = Float.parseFloat(metaDataBean.getTextInfo().getFontSize());
                        // Remote type names map to local codes: CODE128 to 0, CODE39 to 1, the
                        // next listed name to 2, EAN-8 to 3, EAN-13 to 4 and UPC-A to 5. A switch
                        // on a null String throws, so remote barcodes need a type, a font
                        // alignment and a text alignment.
                        switch (metaDataBean.getQrCodeType()) {
                            case "CODE128":
                                ((BarCodeState) dragViewState).barType = 0;
                                break;
                            case "CODE39":
                                ((BarCodeState) dragViewState).barType = 1;
                                break;
                            case "库德巴码":
                                ((BarCodeState) dragViewState).barType = 2;
                                break;
                            case "EAN-8":
                                ((BarCodeState) dragViewState).barType = 3;
                                break;
                            case "EAN-13":
                                ((BarCodeState) dragViewState).barType = 4;
                                break;
                            case "UPC-A":
                                ((BarCodeState) dragViewState).barType = 5;
                                break;
                            default:
                                break;
                        }
                        switch (metaDataBean.getTextInfo().getFontAli()) {
                            case "Left":
                                ((BarCodeState) dragViewState).alignmentType = 0;
                                break;
                            case "Right":
                                ((BarCodeState) dragViewState).alignmentType = 1;
                                break;
                            case "Center":
                                ((BarCodeState) dragViewState).alignmentType = 2;
                                break;
                            default:
                                break;
                        }
                        // The text position comes only from the show-character flag: true gives 2
                        // and false gives 0.
                        if (metaDataBean.getShowCharacter()) {
                            ((BarCodeState) dragViewState).textPosition = 2;
                        } else {
                            ((BarCodeState) dragViewState).textPosition = 0;
                        }
                        // Runs after the font alignment switch and overrides it. Font alignment
                        // "Left" first gives 0, and then a text alignment of "1" sets 2; here "1"
                        // and "2" map the opposite way to "Right" and "Center" above.
                        switch (metaDataBean.getQrCodeTextAlign()) {
                            case "0":
                                ((BarCodeState) dragViewState).alignmentType = 0;
                                break;
                            case "1":
                                ((BarCodeState) dragViewState).alignmentType = 2;
                                break;
                            case "2":
                                ((BarCodeState) dragViewState).alignmentType = 1;
                                break;
                            default:
                                break;
                        }
                    }
                    String barCodeFontId = metaDataBean.getTextInfo().getFontId();
                    if (TextUtils.isEmpty(barCodeFontId)) {
                        ((BarCodeState) dragViewState).typefaceId = 0;
                    } else {
                        ((BarCodeState) dragViewState).typefaceId = Long.valueOf(barCodeFontId);
                    }

                    ((BarCodeState) dragViewState).isBold = metaDataBean.getTextInfo().isIsBold();
                    ((BarCodeState) dragViewState).isItalic = metaDataBean.getTextInfo().isIsItalic();
                    ((BarCodeState) dragViewState).isUnderline = metaDataBean.getTextInfo().isIsUnderLine();
                    ((BarCodeState) dragViewState).isStrickout = metaDataBean.getTextInfo().isDeleteLine();
                    break;
                case "timeStamp":
                    dragViewState = new TimeState();
                    metaDataBean.getTimestampFormat();
                    // The timestamp text must be numeric, or parseLong throws. Multiplying by 100
                    // restores milliseconds, and year, month and day are read into dateArr in the
                    // same order the save writes them.
                    String timestampText = metaDataBean.getTimestampText();
                    Long time = Long.parseLong(timestampText);
                    if (time != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time * 100);
                        ((TimeState) dragViewState).dateArr = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
                    }

                    // Local time elements restore their date and time type codes and their text
                    // formatting. Every parsed field must be numeric, including the font id, which
                    // is parsed here without the empty check the text case uses.
                    if (template.isLocal) {
                        ((TimeState) dragViewState).dateType = Integer.parseInt(metaDataBean.getDateType());
                        ((TimeState) dragViewState).timeType = Integer.parseInt(metaDataBean.getTimeType());
                        // Local time elements also carry the text info of their TextState.
                        Template.DataBean.ContentBean.MetaDataBean.TextInfoBeanX timeText = metaDataBean.getTextInfo();
                        ((TimeState) dragViewState).textSize = Float.parseFloat(timeText.getFontSize());
                        ((TimeState) dragViewState).aligmentType = Integer.parseInt(timeText.getFontAli());
                        ((TimeState) dragViewState).typefaceId = Long.parseLong(timeText.getFontId());
                        ((TimeState) dragViewState).isBold = timeText.isIsBold();
                        ((TimeState) dragViewState).isItalic = timeText.isIsItalic();
                        ((TimeState) dragViewState).isUnderline = timeText.isIsUnderLine();
                        ((TimeState) dragViewState).isStirckout = timeText.isDeleteLine();
                    }
                    break;
                case "table":
                    dragViewState = new TableState();
                    ((TableState) dragViewState).rowCount = Integer.parseInt(metaDataBean.getRowCount());
                    ((TableState) dragViewState).colCount = Integer.parseInt(metaDataBean.getColCount());
                    // Only local tables restore the line width; remote tables keep the state's
                    // default.
                    if (template.isLocal)
                        ((TableState) dragViewState).wireThickness = metaDataBean.getLineWidth();
                    List<Template.DataBean.ContentBean.MetaDataBean.TableBean> table = metaDataBean.getTable();
                    List<TableState.TableCellState> tableCellStates = new ArrayList<>();
                    // A null or empty cell list still leaves the table with an empty, non-null
                    // list of cell states.
                    if (table != null && table.size() > 0) {
                        for (Template.DataBean.ContentBean.MetaDataBean.TableBean tableBean : table) {
                            TableState.TableCellState tableCellState = new TableState.TableCellState();
                            TextState textState = new TextState();
                            tableCellState.row = tableBean.getRow();
                            tableCellState.col = tableBean.getCol();
                            tableCellState.colSpan = tableBean.getColSpan();
                            tableCellState.rowSpan = tableBean.getRowSpan();

                            // The content is read from every cell's text info, so each TableBean
                            // needs one; the save always writes one.
                            textState.content = tableBean.getTextInfo().getTextContent();
                            if (template.isLocal) {
                                // Local cell sizes are truncated with intValue, and the text size
                                // is parsed only for cells that have content.
                                tableCellState.width = tableBean.getWidth().intValue();
                                tableCellState.height = tableBean.getHeight().intValue();
                                if (!TextUtils.isEmpty(textState.content)) {
                                    textState.textSize = Float.valueOf(tableBean.getTextInfo().getFontSize());
                                }
                                if (!TextUtils.isEmpty(tableBean.getTextInfo().getHorizontalSpacing())) {
                                    textState.horizontalSpacing = Float.parseFloat(tableBean.getTextInfo().getHorizontalSpacing());
                                }
                                if (!TextUtils.isEmpty(tableBean.getTextInfo().getVerticalSpacingMul())) {
                                    textState.verticalSpacingMul = Float.parseFloat(tableBean.getTextInfo().getVerticalSpacingMul());
                                }
                                if (!TextUtils.isEmpty(tableBean.getTextInfo().getVerticalSpacingExtra())) {
                                    textState.verticalSpacingExtra = Float.parseFloat(tableBean.getTextInfo().getVerticalSpacingExtra());
                                }
                            } else {
                                // Remote cell sizes are converted with mm2px, and the text size is
                                // parsed for every cell whether or not it has content, so each
                                // remote cell needs a numeric font size.
                                tableCellState.width = PrinterDimenUtil.mm2px(tableBean.getWidth());
                                tableCellState.height = PrinterDimenUtil.mm2px(tableBean.getHeight());

                                textState.textSize = Float.valueOf(tableBean.getTextInfo().getFontSize());
                                if (!TextUtils.isEmpty(tableBean.getTextInfo().getFontSpacing())) {
                                    textState.horizontalSpacing = Float.parseFloat(tableBean.getTextInfo().getFontSpacing()) * 5f;
                                }
                                if (!TextUtils.isEmpty(tableBean.getTextInfo().getLineSpacing())) {
                                    textState.verticalSpacingMul = Float.valueOf(tableBean.getTextInfo().getLineSpacing());
                                    textState.verticalSpacingExtra = 0f;
                                }
                            }

                            // A cell with empty content gets no text state, and any formatting in
                            // its bean is ignored.
                            if (!TextUtils.isEmpty(textState.content)) {
                                if (template.isLocal) {
                                    textState.aligmentType = Integer.parseInt(tableBean.getTextInfo().getFontAli());
                                } else switch (tableBean.getTextInfo().getFontAli()) {
                                    case "Left":
                                        textState.aligmentType = 0;
                                        break;
                                    case "Right":
                                        textState.aligmentType = 1;
                                        break;
                                    case "Center":
                                        textState.aligmentType = 2;
                                        break;
                                    default:
                                        break;
                                }

                                String tableFontId = tableBean.getTextInfo().getFontId();
                                if (TextUtils.isEmpty(tableFontId)) {
                                    textState.typefaceId = 0;
                                } else {
                                    textState.typefaceId = Long.valueOf(tableFontId);
                                }

                                textState.isBold = tableBean.getTextInfo().isIsBold();
                                textState.isItalic = tableBean.getTextInfo().isIsItalic();
                                textState.isUnderline = tableBean.getTextInfo().isIsUnderLine();
                                textState.isAutoLineFeed = tableBean.getTextInfo().isAutoWrap();
                                textState.isStirckout = tableBean.getTextInfo().isDeleteLine();
                                tableCellState.textState = textState;
                            }
                            tableCellStates.add(tableCellState);
                        }
                    }
                    ((TableState) dragViewState).tableCellStates = tableCellStates;
                    break;
                case "figure":
                    dragViewState = new FigureState();
                    ((FigureState) dragViewState).figureType = Integer.parseInt(metaDataBean.getFigureType());
                    ((FigureState) dragViewState).isInfill = Boolean.parseBoolean(metaDataBean.getIsInfill());
                    ((FigureState) dragViewState).lineWidth = Float.parseFloat(metaDataBean.getLineWidth());
                    break;
                case "line":
                    dragViewState = new LineState();
                    ((LineState) dragViewState).dashWidth = Float.parseFloat(metaDataBean.getDashWidth());
                    ((LineState) dragViewState).lineStyle = Integer.parseInt(metaDataBean.getLineStyle());
                    break;
                default:
                    continue;
            }
            Template.DataBean.ContentBean.LocationBean location = contentBean.getLocation();
            if (template.isLocal) {
                // Local edges use the saved x and y, with the width and height truncated: x 10.5
                // and width 60.7 give left 10.5 and right 70.5.
                dragViewState.left = Float.valueOf(location.getX().floatValue());
                dragViewState.top = Float.valueOf(location.getY().floatValue());
                dragViewState.right = Float.valueOf(location.getX().floatValue()) + Float.valueOf(location.getWidth().floatValue()).intValue();
                dragViewState.bottom = Float.valueOf(location.getY().floatValue()) + Float.valueOf(location.getHeight().floatValue()).intValue();
            } else {
                // Remote elements get only left and top converted here. Text, QR and barcode
                // elements get right and bottom in the switch below, and other remote types have
                // no right or bottom set by this method. isTemplet marks the state as loaded from
                // a remote template.
                dragViewState.left = PrinterDimenUtil.mm2px(location.getX());
                dragViewState.top = PrinterDimenUtil.mm2px(location.getY());
                dragViewState.isTemplet = true;
            }
            // The rotation is truncated, so 45.9 becomes 45.
            dragViewState.rotate = location.getRotate().intValue();
            // Only local templates restore the data source. It is set before the view is built
            // from the state, and an empty value is skipped because parseInt would throw on it.
            if (template.isLocal && !TextUtils.isEmpty(metaDataBean.getDataType()))
                dragViewState.dataType = Integer.parseInt(metaDataBean.getDataType());
            // Progress is restored only for local entries that have a text info with non-empty
            // progress. The Excel column is then parsed too and must be numeric, and the save
            // always writes both together.
            if (template.isLocal && metaDataBean.getTextInfo() != null && !TextUtils.isEmpty(metaDataBean.getTextInfo().getProgress())) {
                dragViewState.progress = Long.parseLong(metaDataBean.getTextInfo().getProgress());
                dragViewState.excelColIndex = Integer.parseInt(metaDataBean.getTextInfo().getExcelColIndex());
            }

            // Same object as dragViewState, so the edge changes below affect the state the view is
            // built from.
            DragViewState finalDrawState = dragViewState;
            switch (metaDataBean.getType()) {
                case "text":
                    if (!template.isLocal) {
                        finalDrawState.right = finalDrawState.left + PrinterDimenUtil.mm2px(location.getWidth());
                        finalDrawState.bottom = finalDrawState.top + PrinterDimenUtil.mm2px(location.getHeight());
                    }
                    // Built with the context of MainActivity.mEflContainer, not with the
                    // eflContainer argument.
                    DragTextView view = DragTextView.getViewByState(MainActivity.mEflContainer.getContext(), (TextState) finalDrawState);
                    eflContainer.addCopyView(view);
                    // Views whose data type is not 1 are also registered with addProgressView
                    // after being added.
                    if (view.getDataType() != 1)
                        eflContainer.addProgressView(view);
                    break;
                case "photo":
                case "facial":
                    // Photo and facial entries share the image view, since both were loaded into
                    // an ImageState.
                    eflContainer.addCopyView(DragImageView.getViewByState(mainActivity, (ImageState) finalDrawState));
                    break;
                case "figure":
                    eflContainer.addCopyView(DragFigureView.getViewByState(mainActivity, (FigureState) finalDrawState));
                    break;
                case "timeStamp":
                    eflContainer.addCopyView(DragTimeView.getViewByState(mainActivity, (TimeState) finalDrawState));
                    break;
                case "table":
                    DragFormView viewByState = DragFormView.getViewByState(mainActivity, (TableState) finalDrawState);
                    eflContainer.addCopyView(viewByState);
                    // After the form is added, each of its text views whose data type is not 1 is
                    // registered with addProgressView in the same way.
                    for (DragTextView dragTextView : viewByState.getAllDragTextView()) {
                        if (dragTextView.getDataType() != 1)
                            eflContainer.addProgressView(dragTextView);
                    }
                    break;
                case "QRCode":
                    if (!template.isLocal) {
                        finalDrawState.right = finalDrawState.left + PrinterDimenUtil.mm2px(location.getWidth());
                        finalDrawState.bottom = finalDrawState.top + PrinterDimenUtil.mm2px(location.getHeight());
                    }
                    DragQrcodeView viewByState2 = DragQrcodeView.getViewByState(mainActivity, (QrCodeState) finalDrawState);
                    eflContainer.addCopyView(viewByState2);
                    if (viewByState2.getDataType() != 1)
                        eflContainer.addProgressView(viewByState2);
                    break;
                case "barCode":
                    if (!template.isLocal) {
                        finalDrawState.right = finalDrawState.left + PrinterDimenUtil.mm2px(location.getWidth());
                        finalDrawState.bottom = finalDrawState.top + PrinterDimenUtil.mm2px(location.getHeight());
                    }
                    DragBarcodeView viewByState3 = DragBarcodeView.getViewByState(mainActivity, (BarCodeState) finalDrawState);
                    eflContainer.addCopyView(viewByState3);
                    if (viewByState3.getDataType() != 1)
                        eflContainer.addProgressView(viewByState3);
                    break;
                case "line":
                    eflContainer.addCopyView(DragLineView.getViewByState(mainActivity, (LineState) finalDrawState));
                    break;
                // Unknown types have already continued in the first switch, so every type that
                // reaches this point has a case above, and this default does nothing.
                default:
                    break;
            }
        }
    }
}
