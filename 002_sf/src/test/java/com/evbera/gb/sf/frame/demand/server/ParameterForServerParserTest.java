/*
 * Round-trips each request form: ParameterXMLCreator writes into a StringWriter, and the text
 * before the last "END" goes to ParameterForServerParser.demandParse, whose getters are then
 * checked. written() sets up the writer and a fresh creator, each test's Form lambda picks which
 * creator method runs, and parse() trims and parses. The malformed-text test skips the creator and
 * feeds raw text, expecting an exception for broken XML and for a wrong root element.
 */
package com.evbera.gb.sf.frame.demand.server;

import static org.junit.Assert.*;

import com.evbera.gb.sf.frame.demand.client.DemandInfo;
import com.evbera.gb.sf.frame.demand.client.ParameterXMLCreator;

import java.io.BufferedWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Each request form ParameterXMLCreator writes, read back the way RequestProcessingThread does.
 */
public class ParameterForServerParserTest {

    /** Writes with the creator, then hands the parser the text before the END line. */
    private ParameterForServerParser parse(String xmlWithEnd) throws Exception {
        // The creator's output must contain "END": lastIndexOf would return -1 and substring(0,
        // -1) would throw. Taking the last occurrence means an "END" inside a parameter value
        // cannot cut the text short.
        String text = xmlWithEnd.substring(0, xmlWithEnd.lastIndexOf("END"));
        ParameterForServerParser parser = new ParameterForServerParser();
        parser.demandParse(new StringReader(text));
        return parser;
    }

    /**
     * Lets each test pass a single creator call as a lambda, so the write-then-parse steps in
     * written() are shared by every request form.
     */
    private interface Form { void write(ParameterXMLCreator c, BufferedWriter bw) throws Exception; }

    private ParameterForServerParser written(Form form) throws Exception {
        StringWriter sw = new StringWriter();
        BufferedWriter bw = new BufferedWriter(sw);
        form.write(new ParameterXMLCreator(), bw);
        return parse(sw.toString());
    }

    @Test
    public void executionRequestSplitsIdAndKindFromParameters() throws Exception {
        // The first two values are expected to come back as the id and the request kind, and the
        // rest as parameters. The empty string and the space in "c d" check that such values
        // survive the round trip unchanged.
        final List values = new ArrayList(Arrays.asList(new String[] {"ECHO", "1", "a", "", "c d"}));
        ParameterForServerParser p = written((c, bw) -> c.create(bw, "ECHO", values, true));
        // An execution request carries no KIND, so getKind is null and getKindMap maps that null
        // to 0.
        assertNull(p.getKind());
        assertEquals(0, p.getKindMap(p.getKind()));
        assertEquals("ECHO", p.getId());
        assertTrue(p.isWait());
        assertTrue(p.isReturnEQObj());
        assertEquals("1", p.getReqKind());
        assertEquals(Arrays.asList(new String[] {"a", "", "c d"}), p.getParameterList());
    }

    @Test
    public void demandKindsMapToTheirCases() throws Exception {
        final DemandInfo info = new DemandInfo();
        info.setKindForkExec("P1", "desc", true, "/bin/true", "", "R", true);
        ParameterForServerParser app = written((c, bw) -> c.appendCreate(bw, info));
        // Kind codes checked by this test: append maps to 1, reload to 2, delete to 3 and service
        // to 4.
        assertEquals(1, app.getKindMap(app.getKind()));
        assertEquals("P1", app.getId());
        assertEquals(DemandInfo._PROCESS_NAME, app.getName());
        assertTrue(app.isService());
        assertTrue(app.isWait());

        ParameterForServerParser rel = written((c, bw) -> c.reloadCreate(bw, "P2"));
        assertEquals(2, rel.getKindMap(rel.getKind()));
        assertEquals("P2", rel.getId());

        ParameterForServerParser del = written((c, bw) -> c.deleteCreate(bw, "P3"));
        assertEquals(3, del.getKindMap(del.getKind()));
        assertEquals("P3", del.getId());

        // The boolean passed to serviceCreate comes back as isService, both true and false.
        ParameterForServerParser on = written((c, bw) -> c.serviceCreate(bw, "P4", true));
        assertEquals(4, on.getKindMap(on.getKind()));
        assertTrue(on.isService());
        ParameterForServerParser off = written((c, bw) -> c.serviceCreate(bw, "P4", false));
        assertFalse(off.isService());
        assertTrue(off.isReturnEQObj());
    }

    @Test
    public void malformedTextIsRefusedAndStillAnsweredAsObject() {
        ParameterForServerParser parser = new ParameterForServerParser();
        try {
            // The PARAMETER element is never closed, so the text is not well-formed XML.
            parser.demandParse(new StringReader("<PARAMETER><ID>1</ID>"));
            fail("malformed text parsed");
        } catch (Exception e) {
            // refused
        }
        // Even after a refused parse the parser reports that its answer should be returned as an
        // object.
        assertTrue(parser.isReturnEQObj());
        try {
            // Well-formed XML, but the root is not PARAMETER.
            new ParameterForServerParser().demandParse(new StringReader("<OTHER/>"));
            fail("a root other than PARAMETER parsed");
        } catch (Exception e) {
            // refused
        }
    }
}
