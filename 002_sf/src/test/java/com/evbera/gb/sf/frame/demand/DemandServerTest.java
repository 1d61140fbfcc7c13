/*
 * Runs the Demand server as a separate JVM from a fresh copy of sf/ and checks it from outside.
 * Only servers with SERVICE ON are initialised at startup, a wait-mode request returns the task's
 * answer, and the shutdown tool leaves the end flag, runs finalMethod and lets the JVM exit. It
 * also checks that bad properties end the server with exit code 1. Finally, it checks that
 * CheckServerDefinition, run in this JVM against the latest copy, prints the expected messages.
 */
package com.evbera.gb.sf.frame.demand;

import static com.evbera.gb.sf.SfFixture.*;
import static org.junit.Assert.*;

import com.evbera.gb.sf.frame.demand.client.RequestForServer;
import com.evbera.gb.sf.frame.demand.util.CheckServerDefinition;
import com.evbera.gb.sf.frame.demand.util.RequestShutdownDemand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The Demand server started as its README command starts it, its shutdown tool and its
 * definition check.
 */
public class DemandServerTest {

    private static final String MARK = MarkTask.class.getName();

    @Test
    public void startsTasksAnswersAndShutsDown() throws Exception {
        // Each test uses its own copy name so that folders, ports and marks stay apart.
        File dir = copy("d1");
        writeServers(dir, server("A", MARK, "ON") + server("B", MARK, "OFF"));
        Process p = startDemand(dir);
        // The file is read right after the port accepts, so this relies on ON servers being
        // initialised before the server listens.
        assertEquals("init\n", read(new File(dir, "A.mark")));
        assertFalse(new File(dir, "B.mark").exists());

        // MarkTask answers "done", the request kind and the parameters; a plain request shows kind
        // 1.
        Object answer = new RequestForServer().request("A", new ArrayList(Arrays.asList("x")), true);
        assertEquals("done 1 [x]", answer);

        RequestShutdownDemand.main(new String[0]);
        // Asserted as soon as the tool's main returns, so the test expects the end flag and A's
        // final mark to exist by then.
        assertTrue(new File(dir, "flag/demandEnd.flg").exists());
        assertTrue(read(new File(dir, "A.mark")).endsWith("final\n"));
        assertTrue("the server JVM exits", p.waitFor(20, TimeUnit.SECONDS));
    }

    @Test
    public void badSettingsExitOne() throws Exception {
        File dir = copy("d1bad");
        // A queue size of 0 must be refused, with the bad value named in the log.
        setProperty(dir, "Demand", "MAX_QUEUE_NUM", "0");
        assertEquals(1, exitCode(dir, Demand.class.getName()));
        assertTrue(read(new File(dir, "log/demand.log")).contains("MAX_QUEUE_NUM=0"));

        setProperty(dir, "Demand", "MAX_QUEUE_NUM", "5");
        // A missing PORT must also give exit code 1.
        setProperty(dir, "Demand", "PORT", null);
        assertEquals(1, exitCode(dir, Demand.class.getName()));
    }

    private String check() {
        // Runs in this JVM and reads the definition through sf.path, which copy("d3") has set.
        return printed(() -> CheckServerDefinition.main(new String[0]));
    }

    @Test
    public void definitionCheckReportsOkAndErrors() throws Exception {
        File dir = copy("d3");
        assertTrue(check().contains("The server definition is OK."));

        writeServers(dir, server("A", MARK, "YES"));
        String bad = check();
        assertTrue(bad, bad.contains("SERVICE must be ON or OFF. (ID=A,SERVICE=YES)"));

        writeServers(dir, server("A", MARK, "ON") + server("A", MARK, "OFF"));
        String dup = check();
        assertTrue(dup, dup.contains("The server ID is defined twice. (ID=A)"));

        writeServers(dir, "<SERVER><NAME>" + MARK + "</NAME><ID>A</ID><SERVICE>ON</SERVICE></SERVER>");
        // The DTD fixes the element order, so this definition must not be reported as OK.
        assertFalse("the DTD refuses NAME before ID", check().contains("OK"));

        setProperty(dir, "Demand", "MAX_SERVER_TASK_NUM", "1");
        writeServers(dir, server("A", MARK, "ON") + server("B", MARK, "OFF"));
        assertTrue(check().contains("Too many servers. [servers=2, MAX_SERVER_TASK_NUM=1]"));
    }
}
