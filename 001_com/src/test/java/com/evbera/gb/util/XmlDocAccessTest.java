/*
 * Writes small XML files with rows as attributes on ROW elements under a DATA root. It then walks,
 * edits, extends and saves them through XmlDocAccess and MstXmlDocAccess and reads them back from
 * disk. MstXmlDocAccess walks rows in order of a key attribute instead of file order, and takes
 * its folder from the gbgf.dir system property.
 */
package com.evbera.gb.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * XML files as data through XmlDocAccess and MstXmlDocAccess.
 */
public class XmlDocAccessTest {

    private static final File GBGF = new File("target/gbgf").getAbsoluteFile();

    static {
        // MstXmlDocAccess fixes gbgf.dir/mst when it loads
        System.setProperty("gbgf.dir", GBGF.getPath());
    }

    private static File xml(File file, String rows) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATA>" + rows + "</DATA>")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void xmlDocAccessReadsWalksUpdatesAddsAndWrites() throws Exception {
        File f = xml(new File("target/xml/users.xml"), "<ROW ID=\"1\" NAME=\"Ann\"/><ROW ID=\"2\" NAME=\"Bob\"/>");
        XmlDocAccess access = new XmlDocAccess(f.getPath());
        access.createDocument();
        // createDocument must run before the element list is built, and next before each
        // getProperty, which reads the current row.
        access.createElementList("ROW");
        StringBuilder names = new StringBuilder();
        while (access.hasNext()) {
            access.next();
            names.append(access.getProperty("NAME")).append(' ');
            if ("2".equals(access.getProperty("ID"))) {
                // The name is read before it is changed, so "Bob" is what gets appended.
                access.setProperty("NAME", "Bea");
            }
        }
        assertEquals("Ann Bob ", names.toString());
        Element row = access.getDoc().createElement("ROW");
        row.setAttribute("ID", "3");
        row.setAttribute("NAME", "Cy");
        // The new element comes from this same document and is appended after the existing rows,
        // so it reads back at index 2.
        access.addElement(row);
        access.writeDocument();

        XmlDocAccess again = new XmlDocAccess(f.getPath());
        again.createDocument();
        again.createElementList("ROW");
        assertEquals(3, again.getNodeList().getLength());
        assertEquals("Bea", again.getDocElementForSubNode(1).getAttribute("NAME"));
        assertEquals("Cy", again.getDocElementForSubNode(2).getAttribute("NAME"));
    }

    @Test
    public void mstWalksInAttributeOrderAndWritesBack() throws Throwable {
        xml(new File(GBGF, "mst/codes.xml"), "<ROW CODE=\"b\" V=\"2\"/><ROW CODE=\"c\" V=\"3\"/><ROW CODE=\"a\" V=\"1\"/>");
        // The arguments name the file codes.xml under gbgf.dir/mst, the row element and the
        // attribute that orders the walk.
        MstXmlDocAccess mst = new MstXmlDocAccess("codes", "ROW", "CODE");
        StringBuilder order = new StringBuilder();
        while (mst.hasNext()) {
            mst.next();
            order.append(mst.getProperty("CODE"));
            if ("a".equals(mst.getProperty("CODE"))) {
                mst.setProperty("V", "10");
            }
            if ("b".equals(mst.getProperty("CODE"))) {
                // Removing the current row mid-walk must leave the walk intact, and it still goes
                // on to reach c.
                mst.removeElement();
            }
        }
        assertEquals("abc", order.toString());
        Element row = mst.getDoc().createElement("ROW");
        row.setAttribute("CODE", "0");
        row.setAttribute("V", "0");
        mst.addElement(row);
        mst.writeDocument();

        MstXmlDocAccess again = new MstXmlDocAccess(GBGF.getPath() + "/mst", "codes", "ROW", "CODE");
        StringBuilder read = new StringBuilder();
        while (again.hasNext()) {
            again.next();
            read.append(again.getProperty("CODE")).append('=').append(again.getProperty("V")).append(' ');
        }
        // Sorted by CODE, "0" comes before "a"; b is gone and a's V now reads 10.
        assertEquals("0=0 a=10 c=3 ", read.toString());
    }
}
