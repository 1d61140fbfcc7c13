/*
 * Shares one Demand server across all tests in the class, started from copy c1 with a queue size
 * of 1, servers A, 7 and Q ON and B OFF, and stopped through its stop flag. Tests call
 * RequestForServer in this JVM and read MarkTask's mark files in the copy to see when init,
 * execute and finalMethod ran. Because JUnit fixes no method order and the tests share the server,
 * queue-filling work goes to Q, and the reload check compares A's marks against a snapshot taken
 * just before.
 */
package com.evbera.gb.sf.frame.demand;

import static com.evbera.gb.sf.SfFixture.*;
import static org.junit.Assert.*;

import com.evbera.gb.sf.frame.demand.client.DemandInfo;
import com.evbera.gb.sf.frame.demand.client.RequestForServer;
import com.evbera.gb.sf.frame.demand.util.SSLUtils;
import com.evbera.gb.sf.util.ModifyFlagFile;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A caller's RequestForServer calls against a running Demand server.
 */
public class RequestForServerTest {

    private static final String MARK = MarkTask.class.getName();

    private static File dir;

    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = copy("c1");
        setProperty(dir, "Demand", "MAX_QUEUE_NUM", "1");
        // The ID 7 lets the int overload of request be checked.
        writeServers(dir, server("A", MARK, "ON") + server("B", MARK, "OFF") + server("7", MARK, "ON")
                + server("Q", MARK, "ON"));
        server = startDemand(dir);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Uses the stored copy path rather than sf.path, which other test classes may have
        // changed.
        new ModifyFlagFile(new File(dir, "flag/demandStop.flg").getPath()).execute();
        assertTrue(server.waitFor(20, TimeUnit.SECONDS));
    }

    private static List list(String... values) {
        return new ArrayList(Arrays.asList(values));
    }

    private String marks(String id) throws Exception {
        return read(new File(dir, id + ".mark"));
    }

    @Test
    public void executeAnswersEachWay() throws Exception {
        RequestForServer client = new RequestForServer();
        // Reset in each test because a copy made by another test class moves sf.path elsewhere.
        System.setProperty("sf.path", dir.getPath());
        assertEquals("done 1 [a, b]", client.request("A", list("a", "b"), true));
        assertEquals("done 1 [n]", client.request(7, list("n"), true));
        // This is the overload that takes a host and port, given this copy's port explicitly.
        assertEquals("done 1 [h]", client.request("localhost", port(dir), "A", list("h"), true));
        // The kind passed to requestForProcess comes back in the answer, here 2 instead of 1.
        assertEquals("done 2 [p]", client.requestForProcess("A", "2", list("p"), true));

        // A non-wait request answers "0" at once and the task runs later, so the test polls the
        // mark file.
        assertEquals("0", client.request("A", list("later"), false));
        assertTrue(waitFor(new File(dir, "A.mark"), "execute [later]"));

        // An unknown ID answers "-1003"; after a failing task ("-1001") the same server still
        // answers.
        assertEquals("-1003", client.request("NONE", list(), true));
        assertEquals("-1001", client.request("A", list("fail"), true));
        assertEquals("the thread goes on after a failure", "done 1 []", client.request("A", list(), true));
    }

    @Test
    public void unparsableRequestIsAnsweredAsAnObject() throws Exception {
        // Bypasses RequestForServer to send a broken request over TLS, using the copy's PKCS12
        // store.
        SSLSocket socket = SSLUtils.createSSLSocket("PKCS12", new File(dir, "conf/sf.p12").getPath(), "sfdemand",
                "SunX509", "TLSv1.2", "localhost", port(dir));
        try {
            // The PARAMETER element is never closed before the END line ends the request, so the
            // XML cannot be parsed.
            socket.getOutputStream().write("<PARAMETER><ID>A</ID>\nEND\n".getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            // No RETURN_OBJ was read, so the answer comes as a serialized object rather than text.
            assertEquals("-1002", new ObjectInputStream(socket.getInputStream()).readObject());
        } finally {
            socket.close();
        }
    }

    @Test
    public void fullQueueAnswersOverflow() throws Exception {
        RequestForServer client = new RequestForServer();
        System.setProperty("sf.path", dir.getPath());
        List answers = new ArrayList();
        for (int i = 0; i < 4; i++) {
            // Each Q task sleeps 1500 ms, so the four requests arrive while Q is busy; only the
            // first and last answers are asserted.
            answers.add(client.request("Q", list("sleep", "1500"), false));
        }
        assertEquals("0", answers.get(0));
        assertEquals("-1004", answers.get(3));
    }

    @Test
    public void appendReloadDeleteAndService() throws Exception {
        RequestForServer client = new RequestForServer();
        System.setProperty("sf.path", dir.getPath());

        DemandInfo info = new DemandInfo();
        // append registers a new server N and runs its init right away.
        info.setKindJava("N", MARK, "added", true);
        assertEquals("0", client.append("N", info));
        assertEquals("init\n", marks("N"));
        assertEquals("done 1 [x]", client.request("N", list("x"), true));

        // delete runs finalMethod and unregisters N, so later requests answer "-1003".
        assertEquals("0", client.delete("N"));
        assertTrue(marks("N").endsWith("final\n"));
        assertEquals("-1003", client.request("N", list(), true));

        // The snapshot makes earlier marks on A irrelevant; reload must add exactly final and then
        // init.
        String before = marks("A");
        assertEquals("0", client.reload("A"));
        assertEquals(before + "final\ninit\n", marks("A"));
        assertEquals("done 1 []", client.request("A", list(), true));

        // B is OFF in the definition, so it is unknown until service turns it on, and turning it
        // off again runs finalMethod.
        assertEquals("-1003", client.request("B", list(), true));
        assertEquals("0", client.service("B", true));
        assertEquals("init\n", marks("B"));
        assertEquals("done 1 []", client.request("B", list(), true));
        assertEquals("0", client.service("B", false));
        assertTrue(marks("B").endsWith("final\n"));
        assertEquals("-1003", client.request("B", list(), true));
    }
}
