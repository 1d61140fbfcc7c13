package com.evbera.gb.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.IOUtils;

/**
 * <br>
 * 名前：ExcelOperator<br>
 */
public class ExcelOperator {
    /**
     * Every method works on this one workbook. Except for the delete, hide and clone methods, a
     * method given an unknown sheet name creates that sheet instead of failing.
     */
    private Workbook wb = null; // ワークブック
    private Font font = null; // デフォルトフォント
    private CellStyle lineStyle = null; // 罫線付きスタイル
    private CellStyle hightStyle = null; // 行高さ用スタイル

    /**
     * EXCEL操作クラス
     *
     */
    public ExcelOperator() {
        // A new workbook is in the .xls (HSSF) format.
        wb = new HSSFWorkbook();
        // This must follow the workbook assignment, because the font is created inside wb.
        // writeCellAndLine reads the font field directly rather than calling getFont.
        getFont();
    }

    /**
     * EXCEL操作クラス
     *
     * @param tmp_path ファイルパス
     */
    public ExcelOperator(String tmp_path) throws Exception {
        InputStream in = null;
        try {
            in = new FileInputStream(tmp_path);
            // WorkbookFactory detects .xls or .xlsx from the file content, not from the path.
            wb = WorkbookFactory.create(in);
            getFont();
        } catch (Exception e) {
            throw e;
        } finally {
            // If FileInputStream fails, in is still null. The NullPointerException from close is
            // swallowed here, so the original exception is the one that propagates.
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * (non Javadoc)<br>
     * デフォルトフォント作成 <br>
     *
     * @return デフォルトフォント
     */
    public Font getFont() {
        // The font is created once per instance and shared, so changing this Font changes every
        // style that uses it.
        if (font == null) {
            font = wb.createFont();
            font.setFontName("ＭＳ ゴシック");
            font.setFontHeightInPoints((short) 12);
        }
        return font;
    }

    /**
     * (non Javadoc)<br>
     * ワークブックに書式のないデータを設定<br>
     *
     * @param sSheetName シート名
     * @param row 行
     * @param col 列
     * @param sData 値
     */
    public void writeCell(String sSheetName, int row, int col, String sData) {
        // Row and column are 1-based here, while POI is 0-based. Values of 0 or less clamp to the
        // first row or column: (1,1) and (0,0) both write A1, and (3,2) writes B3.
        row = row - 1;
        col = col - 1;
        if (row < 0) row = 0;
        if (col < 0) col = 0;
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Row oRow = oSheet.getRow(row);
        if (oRow == null) {
            oRow = oSheet.createRow(row);
        }
        Cell oCell = oRow.getCell(col);
        if (oCell == null) {
            oCell = oRow.createCell(col);
        }
        // Only the value changes; an existing cell keeps its style, so template formatting
        // survives.
        oCell.setCellValue(sData);
    }

    /**
     * (non Javadoc)<br>
     * ワークブックに罫線付きデータを設定<br>
     *
     * @param sSheetName シート名
     * @param row 行
     * @param col 列
     * @param sData 値
     */
    public void writeCellAndLine(String sSheetName, int row, int col, String sData) {
        row = row - 1;
        col = col - 1;
        if (row < 0) row = 0;
        if (col < 0) col = 0;

        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Row oRow = oSheet.getRow(row);
        if (oRow == null) {
            oRow = oSheet.createRow(row);
        }
        Cell oCell = oRow.getCell(col);
        if (oCell == null) {
            oCell = oRow.createCell(col);
        }
        oCell.setCellValue(sData);
        // One style is created per workbook and reused, so large tables stay within the .xls
        // style limit. It replaces any style the cell had.
        if (lineStyle == null) {
            lineStyle = wb.createCellStyle();
            lineStyle.setFont(font);
            lineStyle.setBorderBottom(BorderStyle.THIN);
            lineStyle.setBorderLeft(BorderStyle.THIN);
            lineStyle.setBorderRight(BorderStyle.THIN);
            lineStyle.setBorderTop(BorderStyle.THIN);
        }
        oCell.setCellStyle(lineStyle);
    }

    /**
     * (non Javadoc)<br>
     * ワークブックからテキストを取得<br>
     *
     * @param sSheetName シート名
     * @param row 行
     * @param col 列
     * @return データ
     */
    public String readCell(String sSheetName, int row, int col) {
        // Unlike the write methods, row and col here are 0-based with no clamping, so (0,0) reads
        // A1. A missing sheet, row or cell is created as a side effect. A new cell reads as "",
        // and POI throws IllegalStateException for a cell holding a number.
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Row oRow = oSheet.getRow(row);
        if (oRow == null) {
            oRow = oSheet.createRow(row);
        }
        Cell oCell = oRow.getCell(col);
        if (oCell == null) {
            oCell = oRow.createCell(col);
        }
        return oCell.getStringCellValue();
    }

    /**
     * (non Javadoc)<br>
     * イメージ設定 <br>
     *
     * @param sSheetName シート名
     * @param sImgPath  イメージファイルパス
     * @param topRow 左上の行位置
     * @param topCol 左上カラム位置
     * @param underRow 右下の行位置
     * @param underCol 右下カラム位置
     */
    public void setImage(String sSheetName, String sImgPath, int topRow, int topCol, int underRow, int underCol) {
        // Positions are 0-based and go to the anchor unchanged, unlike the 1-based write methods.
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }

        try {
            FileInputStream in = new FileInputStream(sImgPath);
            byte[] bytes = IOUtils.toByteArray(in);
            in.close();
            // Only the suffixes jpg and png, in any case, register the image; any other suffix
            // leaves pictureIdx at 0.
            int pictureIdx = 0;
            if (getSuffix(sImgPath).equalsIgnoreCase("jpg")) {
                pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_JPEG);
            } else if (getSuffix(sImgPath).equalsIgnoreCase("png")) {
                pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
            }

            Drawing<?> patriarch = oSheet.createDrawingPatriarch();
            ClientAnchor anchor = wb.getCreationHelper().createClientAnchor();
            // The picture moves and resizes with the cells it is anchored to.
            anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_AND_RESIZE);
            // The offsets pull the picture in from the anchor cells. The top-left corner sits 100
            // units right and down from the start of (topRow, topCol), and the bottom-right sits
            // 100 units back from the start of (underRow, underCol).
            anchor.setDx1(100);
            anchor.setDy1(100);
            anchor.setDx2(-100);
            anchor.setDy2(-100);
            anchor.setRow1(topRow);
            anchor.setCol1(topCol);
            anchor.setRow2(underRow);
            anchor.setCol2(underCol);
            patriarch.createPicture(anchor, pictureIdx);
        } catch (Exception e) {
            // Failures are printed and not rethrown, so the caller cannot tell whether the picture
            // was added.
            e.printStackTrace();
        }
    }

    /**
     * (non Javadoc)<br>
     * 拡張子を取得 <br>
     *
     * @param fileName イメージファイルパス
     * @return 拡張子
     */
    public static String getSuffix(String fileName) {
        if (fileName == null) {
            return null;
        }
        // This returns the text after the last dot in the whole path, or the whole string when
        // there is no dot: "a/b.PNG" gives "PNG" and "image" gives "image".
        int point = fileName.lastIndexOf(".");
        if (point != -1) {
            return fileName.substring(point + 1);
        }
        return fileName;
    }

    /**
     * (non Javadoc)<br>
     * ワークブックを出力する<br>
     *
     * @param out 出力先ストリーム
     */
    public void writeWorkbook(OutputStream out) throws Exception {
        try {
            // The stream is not closed here; the caller owns it.
            wb.write(out);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * (non Javadoc)<br>
     * セル名を基準に値を設定する <br>
     *
     * @param sSheetName シート名
     * @param sCellName セル名
     * @param sData 設定値
     */
    public void writeCellToName(String sSheetName, String sCellName, String sData) {
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }

        // The name is looked up across the whole workbook, but the value goes to sSheetName, not
        // to the sheet named in the name's formula. An unknown name writes nothing, though the
        // sheet has already been created.
        Name name = wb.getName(sCellName);
        if (name == null) {
            return;
        }
        CellReference ref = new CellReference(name.getRefersToFormula());
        // CellReference is 0-based and writeCell subtracts one, hence the +1. A name referring to
        // Sheet1!$C$5 gives row 4 and col 2, which are passed as 5 and 3.
        writeCell(sSheetName, ref.getRow() + 1, ref.getCol() + 1, sData);
    }

    /**
     * (non Javadoc)<br>
     * セル名を基準に値を設定する <br>
     *
     * @param sSheetName シート名
     * @param sCellName セル名
     * @param sData 設定値
     */
    public void writeCellToNameLong(String sSheetName, String sCellName, long sData) {
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Name name = wb.getName(sCellName);
        if (name == null) {
            return;
        }
        CellReference ref = new CellReference(name.getRefersToFormula());
        // This uses the same +1 conversion as writeCellToName.
        writeCellLong(sSheetName, ref.getRow() + 1, ref.getCol() + 1, sData);
    }

    /**
     * (non Javadoc)<br>
     * ワークブックに書式のないデータを設定<br>
     *
     * @param sSheetName シート名
     * @param row 行
     * @param col 列
     * @param sData 値
     */
    public void writeCellLong(String sSheetName, int row, int col, long sData) {
        row = row - 1;
        col = col - 1;
        if (row < 0) row = 0;
        if (col < 0) col = 0;
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Row oRow = oSheet.getRow(row);
        if (oRow == null) {
            oRow = oSheet.createRow(row);
        }
        Cell oCell = oRow.getCell(col);
        if (oCell == null) {
            oCell = oRow.createCell(col);
        }
        // The long widens to double, the only numeric cell type, so values beyond 2^53 lose
        // precision.
        oCell.setCellValue(sData);
    }

    /**
     * (non Javadoc)<br>
     * ワークブックに書式のないデータを設定<br>
     *
     * @param sSheetName シート名
     * @param row 行
     * @param col 列
     * @param sData 値
     */
    public void writeCellDouble(String sSheetName, int row, int col, double sData) {
        row = row - 1;
        col = col - 1;
        if (row < 0) row = 0;
        if (col < 0) col = 0;
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Row oRow = oSheet.getRow(row);
        if (oRow == null) {
            oRow = oSheet.createRow(row);
        }
        Cell oCell = oRow.getCell(col);
        if (oCell == null) {
            oCell = oRow.createCell(col);
        }
        oCell.setCellValue(sData);
    }

    /**
     * (non Javadoc)<br>
     * シートをコピー<br>
     *
     * @param sFromSheetName コピー元シート名
     * @param sToSheetName コピー先シート名
     */
    public void cloneSheet(String sFromSheetName, String sToSheetName) {
        int pos = wb.getSheetIndex(sFromSheetName);
        // The clone is appended as the last sheet, which is why the last index is the one renamed.
        wb.cloneSheet(pos);
        pos = wb.getNumberOfSheets();
        wb.setSheetName(pos - 1, sToSheetName);
    }

    /**
     * (non Javadoc)<br>
     * 数式を再計算させてワークブックを出力する<br>
     *
     * @param out 出力先ストリーム
     */
    public void recalcwriteWorkbook(OutputStream out) throws Exception {
        try {
            // The flag is stored in the workbook, so it also applies to later writeWorkbook calls
            // on this instance.
            wb.setForceFormulaRecalculation(true);
            wb.write(out);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * (non Javadoc)<br>
     * シートを削除する<br>
     *
     */
    public void deleteSheet(String sSheetName) {
        int pos = wb.getSheetIndex(sSheetName);
        wb.removeSheetAt(pos);
    }

    /**
     * (non Javadoc)<br>
     * シートを非表示にする<br>
     *
     */
    public void hiddenSheet(String sSheetName) {
        int pos = wb.getSheetIndex(sSheetName);
        wb.setSheetHidden(pos, true);
    }

    /**
     * (non Javadoc)<br>
     * シートをコピー（印刷域つき）<br>
     *
     * @param sFromSheetName コピー元シート名
     * @param sToSheetName コピー先シート名
     */
    public void cloneSheetPrintarea(String sFromSheetName, String sToSheetName) {
        int pos = wb.getSheetIndex(sFromSheetName);
        wb.cloneSheet(pos);
        pos = wb.getNumberOfSheets();
        wb.setSheetName(pos - 1, sToSheetName);
        // The print area is read from the source after cloning; appending the clone leaves the
        // source index unchanged.
        String printArea = wb.getPrintArea(wb.getSheetIndex(sFromSheetName));
        if (printArea != null) {
            // The print area comes back with a sheet prefix, e.g. "'src'!$A$1:$F$30". Only
            // "$A$1:$F$30" is kept so it can be applied to the new sheet. Without a "!", nothing
            // is copied.
            int sheetPosition = printArea.indexOf("!");
            if (sheetPosition != -1) {
                printArea = printArea.substring(sheetPosition + 1); // シート名を含まない印刷域
            } else {
                printArea = null;
            }
        }
        if (printArea != null) {
            wb.setPrintArea(wb.getSheetIndex(sToSheetName), printArea);
        }
    }

    /**
     * (non Javadoc)<br>
     * ワークブックに書式のないデータ(日付型)を設定<br>
     *
     * @param sSheetName シート名
     * @param row 行
     * @param col 列
     * @param sData 値
     */
    public void writeCellDate(String sSheetName, int row, int col, Date sData) {
        row = row - 1;
        col = col - 1;
        if (row < 0) row = 0;
        if (col < 0) col = 0;

        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Row oRow = oSheet.getRow(row);
        if (oRow == null) {
            oRow = oSheet.createRow(row);
        }
        Cell oCell = oRow.getCell(col);
        if (oCell == null) {
            oCell = oRow.createCell(col);
        }
        // The date is stored as a serial number; without a date format on the cell, it shows as a
        // plain number.
        oCell.setCellValue(sData);
    }

    /**
     * (non Javadoc)<br>
     * ワークブックに書式のないデータを設定(行高さ)<br>
     *
     * @param sSheetName シート名
     * @param row 行
     * @param col 列
     * @param hight 行高さ
     * @param sData 値
     */
    public void writeCellRowHight(String sSheetName, int row, int col, int hight, String sData) {
        row = row - 1;
        col = col - 1;
        if (row < 0) row = 0;
        if (col < 0) col = 0;

        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        Row oRow = oSheet.getRow(row);
        if (oRow == null) {
            oRow = oSheet.createRow(row);
        }
        Cell oCell = oRow.getCell(col);
        if (oCell == null) {
            oCell = oRow.createCell(col);
        }
        oCell.setCellValue(sData);

        // Height and style change only for non-empty text. hight is a multiple of the sheet's
        // default row height: 3 with a 15 pt default gives 45 pt.
        if (!oCell.getStringCellValue().equals("")) {
            Row row1 = oSheet.getRow(row);
            row1.setHeightInPoints((hight * oSheet.getDefaultRowHeightInPoints()));
            // This style, created once per workbook, replaces the cell's whole style, including
            // any template font or borders, leaving only JUSTIFY vertical alignment.
            if (hightStyle == null) {
                hightStyle = wb.createCellStyle();
                hightStyle.setVerticalAlignment(VerticalAlignment.JUSTIFY);
            }
            oCell.setCellStyle(hightStyle);
        }
    }

    /**
     * (non Javadoc)<br>
     * シートに罫線を設定<br>
     *
     * @param sSheetName シート名
     */
    public void writeSheetLine(String sSheetName) {
        Sheet oSheet = wb.getSheet(sSheetName);
        if (oSheet == null) {
            oSheet = wb.createSheet(sSheetName);
        }
        // These are gridlines on screen and in print, not cell borders.
        oSheet.setDisplayGridlines(true);
        oSheet.setPrintGridlines(true);
    }
}
