/*
 * Exercises the shared string, date, file, property and debug utilities with fixed inputs and
 * exact expected outputs. Date checks use the default time zone. Properties are read both by full
 * path and relative to sf.path, and an XML loader is created from its class name.
 */
package com.evbera.gb.util;

import static org.junit.Assert.*;

import biz.tortavan.ex.util.Converter;
import biz.tortavan.ex.util.Validator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Conversion and validation, dates, files and properties, debug helpers.
 */
public class TextDateFileTest {

    @Test
    public void conversionAndValidation() {
        // Backward match puts "%" in front, and partial match with null still yields the bare "%%"
        // pattern.
        assertEquals("%ab", Converter.buildBackwardMatchStringInSQL("ab"));
        assertEquals("%%", Converter.buildPartialMatchStringInSQL(null));
        assertEquals(Integer.valueOf(12), Converter.convertStringToInteger("12"));
        assertNull(Converter.convertStringToLong(""));
        // The default separator is a comma and empty elements are kept, hence the trailing comma;
        // a null separator joins with nothing.
        assertEquals("a,b,", Converter.convertArrayToSeparatedString(new String[] {"a", "b", ""}));
        assertEquals("a|b", Converter.convertListToSeparatedString(Arrays.asList("a", "b"), "|"));
        assertEquals("ab", Converter.convertListToSeparatedString(Arrays.asList("a", "b"), null));
        assertNull(Converter.convertArrayToSeparatedString(null));
        assertArrayEquals(new String[] {"", "1"}, Converter.convertNullToEmpty(new Integer[] {null, 1}));
        assertNull(Converter.convertEmptyToNull(""));
        assertFalse(Validator.checkNonNullAndNonEmpty(""));
        try {
            Validator.requireNonNullAndNonEmpty("", "name");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("The validated name is empty", e.getMessage());
        }
        try {
            Validator.requireNonNull(null, "id");
            fail();
        } catch (NullPointerException e) {
            assertEquals("The validated id is null", e.getMessage());
        }

        assertEquals("a-b-c", StringUtil.construct(new String[] {"a", "b", "c"}, "-"));
        assertEquals("x1yx1", StringUtil.replace("x?yx?", "?", "1"));
        assertEquals("a=1,b=2", StringUtil.replaceStr("a=?,b=?", "?", new String[] {"1", "2"}));
        // Empty tokens, the trailing one included, are kept, unlike String.split, which drops
        // trailing empties.
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.split("a,,b,", ","));
        assertEquals("007", StringUtil.spaceToZeroLeft("7", 3));
        // Padding only lengthens, so a value longer than the width comes back unchanged.
        assertEquals("1234", StringUtil.spaceToZeroLeft("1234", 3));
        assertTrue(StringUtil.isNumber("-1.5e3"));
        assertFalse(StringUtil.isNumber(null));
        assertEquals("", StringUtil.nullConverter(null));
        assertTrue(StringUtil.chkNumOfInputChar("abc", 3));
        assertFalse(StringUtil.chkNumOfInputChar("abcd", 3));
        assertEquals("a\uff5eb\uff5e", StringUtil.replaceUnicdToStr("a\u301cb\u301c"));
        // The CRLF pair counts as one break: "ab" is padded with three spaces to the width of 5,
        // then "cd" follows.
        assertEquals("ab   cd", StringUtil.retToSpace("ab\r\ncd", 5));
        assertEquals("a   b", StringUtil.retToSpace("\nab\n\nb", 4));
        assertEquals("Xbc", StringUtil.replaceStringBuffer(new StringBuffer("abc"), "a", "X").toString());
        assertEquals("abc", StringUtil.replaceStringBuffer(new StringBuffer("abc"), "z", "X").toString());
    }

    @Test
    public void dates() throws ParseException {
        // Adding 5 days to day 28 of a 29-day February gives day 33, which rolls to day 4 of
        // March.
        assertEquals("2024/03/04 10:00:00", DateUtil.getNowYYYYMMDDhhmmss(DateUtil.addDate("2024/02/28 10:00", 5)));
        java.util.Date jan31 = DateUtil.convertStrToTimestamp("2024/01/31", "10:30");
        // Adding a month to the 31st rolls over instead of clamping: day 31 of a 29-day month is
        // two days past its end, hence day 2 of the month after.
        assertEquals("2024/03/02 10:30:00", DateUtil.getNowYYYYMMDDhhmmss(DateUtil.addMonth(jan31, 1)));
        assertEquals("2025/01/31 10:30:00", DateUtil.getNowYYYYMMDDhhmmss(DateUtil.addYear(jan31, 1)));
        // 10:30 plus 14 hours is 24:30, so the result is 00:30 on the next day.
        assertEquals("2024/02/01 00:30:00", DateUtil.getNowYYYYMMDDhhmmss(DateUtil.addHour(jan31, 14)));
        // The time may be an hour alone, hhmm or null, and null gives midnight.
        assertEquals("2024/01/31 09:00:00", DateUtil.getNowYYYYMMDDhhmmss(DateUtil.convertStrToTimestamp("2024/01/31", "9")));
        assertEquals("2024/01/31 09:30:00", DateUtil.getNowYYYYMMDDhhmmss(DateUtil.convertStrToTimestamp("2024/01/31", "0930")));
        assertEquals("2024/01/31 23:05:00",
                DateUtil.getNowYYYYMMDDhhmmss(DateUtil.convertStrToTimestamp("2024/01/31", "2305", false)));
        assertEquals("2024/01/31 00:00:00", DateUtil.getNowYYYYMMDDhhmmss(DateUtil.convertStrToTimestamp("2024/01/31", null)));
        // An out-of-range day rolls forward, so day 30 of a 29-day month becomes the 1st of the
        // next.
        assertEquals("2024/03/01", FormatDate.get_YYYYMMDD(DateUtil.convertStrToDate("2024/02/30")));
        try {
            // With the third argument false, an hour of 25 is refused with ParseException instead
            // of rolling over.
            DateUtil.convertStrToTimestamp("2024/01/31", "25:00", false);
            fail("hour 25 accepted");
        } catch (ParseException e) {
            // refused
        }
        // The epoch is earlier than now and gives -1, while the current time gives 0.
        assertEquals(-1, DateUtil.compareNowDate(new Timestamp(0)));
        assertEquals(0, DateUtil.compareNowDate(new java.util.Date()));

        long mills = DateConvert.dateToMill(2024, 2, 29, 23, 59, 58);
        // The six fields come back exactly as given, so both methods number the month the same
        // way.
        assertArrayEquals(new int[] {2024, 2, 29, 23, 59, 58}, DateConvert.millToDate(mills));
        assertEquals(mills, DateConvert.dateToMill(DateConvert.millToDate(mills)));
        assertEquals(-1, DateConvert.dateToMill("not a date", "yyyy/MM/dd"));

        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, so JULY is stored as 6 and formats as 07.
        c.set(2024, Calendar.JULY, 5, 8, 9, 10);
        java.util.Date d = c.getTime();
        assertEquals("2024/07/05 08:09", FormatDate.get_YYYYMMDDhhmm(d));
        assertEquals("07/05 08:09:10", FormatDate.get_MMDDhhmmss(d));
        assertEquals("2024年07月05日", FormatDate.get_YYYYMMDD_JP(d));
        assertEquals("2024/07/05（金）", FormatDate.get_YYYYMMDDwithDayOfWeek(d));
        assertEquals("07/05（金）", FormatDate.get_MMDDEE(new Timestamp(d.getTime())));
        assertEquals("20240705", FormatDate.get_YYYYMMDDwithoutSlash(d));
        assertEquals("", FormatDate.get_hhmm((java.util.Date) null));
    }

    /** A caller's XML loader. */
    public static class FileXMLLoader implements XMLLoader {
        /**
         * XMLLoaderFactory is given only this class's name below, so the class is public and
         * static and has the implicit no-argument constructor.
         */
        public Document getDocument(String path) throws Exception {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
        }
    }

    @Test
    public void filesAndProperties() throws Exception {
        File dir = new File("target/props").getAbsoluteFile();
        new File(dir, "conf").mkdirs();
        Path props = new File(dir, "conf/App.properties").toPath();
        // The file is written in ISO-8859-1, the encoding Properties.load uses for byte streams.
        Files.write(props, "name=gb\ncount=3\n".getBytes(StandardCharsets.ISO_8859_1));
        Properties p = PropertyResourceLoader.execute(props.toString());
        assertEquals("gb", p.getProperty("name"));
        assertTrue(PropertyResourceLoader.execute(dir + "/missing.properties").isEmpty());
        String old = System.getProperty("sf.path");
        // System properties are JVM-wide, so the earlier value is restored in finally for later
        // tests.
        System.setProperty("sf.path", dir.getPath());
        try {
            // With sf.path set to dir, "conf/App" resolves to dir/conf/App.properties.
            assertEquals("3", PropertyLoader.execute("conf/App").getProperty("count"));
        } finally {
            if (old == null) {
                System.clearProperty("sf.path");
            } else {
                System.setProperty("sf.path", old);
            }
        }

        assertTrue(FileUtil.exists(props.toString()));
        assertFalse(FileUtil.exists(""));
        assertEquals("App.properties", FileUtil.extractFilename(props.toString()));
        // The second path does not exist, and the quiet delete must not throw for it.
        FileUtil.deleteFileQuietly(props, new File(dir, "none").toPath());
        assertFalse(FileUtil.exists(props.toString()));

        Path xml = new File(dir, "a.xml").toPath();
        Files.write(xml, "<A><B/></A>".getBytes(StandardCharsets.UTF_8));
        XMLLoader loader = XMLLoaderFactory.createXMLLoader(FileXMLLoader.class.getName());
        assertEquals("A", loader.getDocument(xml.toString()).getDocumentElement().getNodeName());

        Hashtable table = new Hashtable();
        table.put("b", "2");
        table.put("c", "3");
        table.put("a", "1");
        SortedHashtable sorted = new SortedHashtable();
        sorted.set(table);
        StringBuilder keys = new StringBuilder();
        // Keys come out in sorted order whatever the insertion order, which gives a1b2c3.
        while (sorted.hasMoreElements()) {
            Object key = sorted.nextElement();
            keys.append(key).append(sorted.get(key));
        }
        assertEquals("a1b2c3", keys.toString());
    }

    @Test
    public void debugHelpersPrint() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(buf, true);
        CheckMemory.checkMemory(out, "here");
        CheckTime time = new CheckTime(out);
        time.start("go");
        Thread.sleep(20);
        // checkTime returns the milliseconds since start and prints them, so the 20 ms sleep gives
        // a result of 20 or more.
        long ms = time.checkTime("step");
        assertTrue(ms >= 20);
        String text = buf.toString();
        // \R matches any line terminator, so the check holds whichever separator println writes.
        assertTrue(text, text.matches("(?s)\\[here\\]FreeMemory=\\d+:TotalMemory=\\d+\\R"
                + "Start.check time.:go\\RCheckTime=" + ms + "ms:step\\R"));
    }
}
