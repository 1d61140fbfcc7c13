/*
 * Builds workbooks through ExcelOperator, saves them under target/excel and reads them back with
 * POI's WorkbookFactory to check which cell got what. The no-argument operator must produce an
 * .xls (HSSF) workbook, while the path constructor opens a template, and those checks run against
 * both an .xls and an .xlsx template. Sheets are named by string on each call and come into being
 * on first write. Row and column arguments are 1-based, so row 2, column 1 reads back from POI row
 * index 1, cell index 0.
 */
package com.evbera.gb.util;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * A caller fills workbooks through ExcelOperator, new or from .xls/.xlsx templates.
 */
public class ExcelOperatorTest {

    private static File dir() {
        File d = new File("target/excel");
        d.mkdirs();
        return d;
    }

    /** A template with a named cell TITLE (Form!$C$5), a print area and a formula. */
    private static File template(Workbook wb, String file) throws Exception {
        // Row 0 gets A1=2 and B1=A1*10, so the template carries a formula that depends on A1,
        // which the operator later overwrites.
        Sheet form = wb.createSheet("Form");
        form.createRow(0).createCell(0).setCellValue(2);
        form.getRow(0).createCell(1).setCellFormula("A1*10");
        Name name = wb.createName();
        name.setNameName("TITLE");
        name.setRefersToFormula("Form!$C$5");
        wb.setPrintArea(0, "$A$1:$F$30");
        File f = new File(dir(), file);
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        // The template workbook is closed once saved, because the operator reads the template from
        // the file path.
        wb.close();
        return f;
    }

    private static Workbook read(File f) throws Exception {
        try (InputStream in = new FileInputStream(f)) {
            return WorkbookFactory.create(in);
        }
    }

    private static File png() throws Exception {
        File f = new File(dir(), "dot.png");
        // A 4x4 RGB image, written again on each call, is enough for a picture to be embedded.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void newWorkbookCellsAndSheets() throws Exception {
        ExcelOperator op = new ExcelOperator();
        op.writeCell("S", 1, 1, "text");
        // Row 0 and column -3 are both below 1, yet the value reads back at A1 and replaces "text"
        // written at (1,1), so indexes under 1 are raised to the first row and column.
        op.writeCell("S", 0, -3, "clamped");
        op.writeCellLong("S", 2, 1, 1234567890123L);
        op.writeCellDouble("S", 2, 2, 1.5);
        Date date = new Date(1700000000000L);
        op.writeCellDate("S", 3, 1, date);
        op.writeCellAndLine("S", 4, 2, "boxed");
        // The arguments are row 5, column 1, then a height factor of 3, so row index 4 must end up
        // three default row heights tall.
        op.writeCellRowHight("S", 5, 1, 3, "tall");
        op.writeSheetLine("S");
        op.setImage("S", png().getPath(), 6, 0, 8, 2);
        assertEquals("clamped", op.readCell("S", 0, 0));
        op.cloneSheet("S", "Copy");
        op.writeCell("Gone", 1, 1, "x");
        op.deleteSheet("Gone");
        op.hiddenSheet("Copy");
        File f = new File(dir(), "new.xls");
        try (FileOutputStream out = new FileOutputStream(f)) {
            op.writeWorkbook(out);
        }

        Workbook wb = read(f);
        assertTrue(wb instanceof HSSFWorkbook);
        Sheet s = wb.getSheet("S");
        assertEquals("clamped", s.getRow(0).getCell(0).getStringCellValue());
        assertEquals(1234567890123.0, s.getRow(1).getCell(0).getNumericCellValue(), 0);
        assertEquals(1.5, s.getRow(1).getCell(1).getNumericCellValue(), 0);
        assertEquals(date, s.getRow(2).getCell(0).getDateCellValue());
        Cell boxed = s.getRow(3).getCell(1);
        assertEquals(BorderStyle.THIN, boxed.getCellStyle().getBorderBottom());
        assertEquals(BorderStyle.THIN, boxed.getCellStyle().getBorderLeft());
        assertEquals(3 * s.getDefaultRowHeightInPoints(), s.getRow(4).getHeightInPoints(), 0.01);
        assertTrue(s.isPrintGridlines());
        assertEquals(1, ((HSSFWorkbook) wb).getAllPictures().size());
        assertEquals("boxed", wb.getSheet("Copy").getRow(3).getCell(1).getStringCellValue());
        assertTrue(wb.isSheetHidden(wb.getSheetIndex("Copy")));
        assertNull(wb.getSheet("Gone"));
    }

    @Test
    public void largeBorderedTableStaysWithinTheStyleLimit() throws Exception {
        ExcelOperator op = new ExcelOperator();
        // 2500 rows with two styled cells each give 5000 styled cells, and an .xls workbook holds
        // at most 4000 cell styles, so this passes only when cells share styles instead of each
        // getting its own.
        for (int r = 1; r <= 2500; r++) {
            op.writeCellAndLine("T", r, 1, "a" + r);
            op.writeCellRowHight("T", r, 2, 2, "b" + r);
        }
        File f = new File(dir(), "table.xls");
        try (FileOutputStream out = new FileOutputStream(f)) {
            op.writeWorkbook(out);
        }
        Sheet s = read(f).getSheet("T");
        assertEquals("a2500", s.getRow(2499).getCell(0).getStringCellValue());
        assertEquals(BorderStyle.THIN, s.getRow(2499).getCell(0).getCellStyle().getBorderTop());
    }

    @Test
    public void templatesKeepNamesPrintAreasAndFormulas() throws Exception {
        String[] files = {"form.xls", "form.xlsx"};
        Workbook[] templates = {new HSSFWorkbook(), new XSSFWorkbook()};
        for (int i = 0; i < files.length; i++) {
            ExcelOperator op = new ExcelOperator(template(templates[i], files[i]).getPath());
            // TITLE refers to Form!$C$5, which is row index 4, cell index 2; the Long write that
            // follows replaces "Report", so 7 is the value read back.
            op.writeCellToName("Form", "TITLE", "Report");
            op.writeCellToNameLong("Form", "TITLE", 7);
            // A name that the workbook lacks must be ignored without an exception, since nothing
            // here catches one.
            op.writeCellToName("Form", "NO_SUCH_NAME", "ignored");
            op.writeCell("Form", 1, 1, "5");
            op.writeCellLong("Form", 1, 1, 5);
            op.setImage("Form", png().getPath(), 2, 2, 4, 4);
            op.cloneSheetPrintarea("Form", "Form2");
            File out = new File(dir(), "out-" + files[i]);
            try (FileOutputStream o = new FileOutputStream(out)) {
                // A1 changed under the B1 formula; for .xlsx the saved workbook must carry the
                // force-recalculation flag, and the assertion below checks this only for XSSF.
                op.recalcwriteWorkbook(o);
            }

            Workbook wb = read(out);
            assertEquals(7.0, wb.getSheet("Form").getRow(4).getCell(2).getNumericCellValue(), 0);
            // HSSF and XSSF may give the copied print area with or without quotes around the sheet
            // name, so the unquoted form is rewritten before comparing.
            assertEquals("'Form2'!$A$1:$F$30", wb.getPrintArea(wb.getSheetIndex("Form2")).replace("Form2!", "'Form2'!"));
            if (wb instanceof XSSFWorkbook) {
                assertTrue(wb.getForceFormulaRecalculation());
            }
            int shapes = 0;
            // Counting the shapes in Form's drawing shows that setImage placed exactly one picture
            // in both formats.
            for (Object shape : wb.getSheet("Form").getDrawingPatriarch()) {
                shapes++;
            }
            assertEquals(files[i] + ": the picture is placed", 1, shapes);
            wb.close();
        }
    }
}
