/*
 * Reads the first sheet of an .xls or .xlsx file into a list of rows, each row a list of cell
 * strings. readExcel opens the file and picks the workbook class from the extension. The first row
 * fixes the column count, and getCellFormatValue turns every cell into text. Numbers and a fixed
 * set of date formats become formatted strings, and any other cell becomes an empty string. I/O
 * failures are printed and yield null, and the workbook and stream are closed on every path.
 */
package com.project.aimotech.basiclib.excel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.UnsupportedFileFormatException;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelParser {

    /**
     * 读取excel文件
     *
     * @param filePath 文件路径
     */
    public static List<List<String>> readExcel(String filePath) {
        if (filePath == null) {
            return null;
        }
        Workbook wb = null;
        List<List<String>> result = null;
        // The extension is the text from the last dot on, so "data.XLSX" gives ".XLSX". That
        // matches neither branch below, because the comparison is case-sensitive. A path with no
        // dot returns null at once.
        int dotIndex = filePath.lastIndexOf(".");
        if (dotIndex < 0) {
            return null;
        }
        String extString = filePath.substring(dotIndex);
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            if (".xls".equals(extString)) {
                wb = new HSSFWorkbook(is);
            } else if (".xlsx".equals(extString)) {
                wb = new XSSFWorkbook(is);
            } else {
                wb = null;
            }
            if (wb != null) {
                // result is only created once a workbook has opened, so every failure before this
                // point returns null.
                result = new ArrayList<List<String>>();
                // Only the first sheet is read.
                Sheet sheet = wb.getSheetAt(0);
                int rowNum = sheet.getPhysicalNumberOfRows();
                Row row = sheet.getRow(0);
                // An absent first row gives null rather than an empty list; the finally block
                // still closes the workbook and stream.
                if (row == null) {
                    return null;
                }
                // The first row's physical cell count fixes the width of every row. Cells to the
                // right of it in later rows are dropped, and missing cells become empty strings.
                int colNum = row.getPhysicalNumberOfCells();
                for (int i = 0; i < rowNum; i++) {
                    List<String> rowList = new ArrayList<String>();
                    row = sheet.getRow(i);
                    // Reading stops at the first missing row, so rows after a blank gap are lost
                    // even when rowNum counts them.
                    if (row == null) {
                        break;
                    }
                    for (int j = 0; j < colNum; j++) {
                        Cell cell = row.getCell(j);
                        // The cast holds because every branch of getCellFormatValue stores a
                        // String.
                        rowList.add((String)getCellFormatValue(cell));
                    }
                    result.add(rowList);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | UnsupportedFileFormatException e) {
            e.printStackTrace();
        } finally {
            // Workbook and stream are closed in separate try blocks, so a failure closing one
            // still lets the other close.
            if (wb != null) {
                try {
                    wb.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 根据cell得到的类型来返回对应的值
     *
     * @param cell 单元格
     */
    private static Object getCellFormatValue(Cell cell) {
        Object cellValue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                case Cell.CELL_TYPE_NUMERIC: {
                    // 判断当前的cell是否为Date
                    short format = cell.getCellStyle().getDataFormat();
                    String dateString = null;
                    // A fixed set of style format indices is treated as dates and mapped to an
                    // output pattern. Any other index falls through to plain number formatting.
                    switch (format) {
                        case 14:
                            dateString = "yyyy-MM-dd";
                            break;
                        case 31:
                            dateString = "yyyy年MM月d日";
                            break;
                        case 57:
                            dateString = "yyyy年MM月";
                            break;
                        case 20:
                            dateString = "HH:mm";
                            break;
                        case 32:
                            dateString = "h时mm分";
                            break;
                        case 58:
                            dateString = "M月d日";
                            break;
                        case 179:
                            dateString = "yyyy/MM月/d日";
                            break;
                        default:
                            break;
                    }
                    if (dateString != null) {
                        // SimpleDateFormat formats with the default locale and time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat(dateString);
                        cellValue = sdf.format(cell.getDateCellValue());
                    } else {
                        double value = cell.getNumericCellValue();
                        long intValue = (long)value;
                        // Whole numbers lose the trailing .0, so 3.0 gives "3", while 2.5 fails
                        // the check and gives "2.5".
                        cellValue = value - intValue == 0 ? String.valueOf(intValue) : String.valueOf(value);
                    }
                    break;
                }
                case Cell.CELL_TYPE_STRING: // 字符串类型
                    cellValue = cell.getRichStringCellValue().getString();
                    break;
                // Boolean, formula, blank and error cells all become an empty string, as does a
                // null cell below.
                default:
                    cellValue = "";
            }
        } else {
            cellValue = "";
        }
        return cellValue;
    }

}
