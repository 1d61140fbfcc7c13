/*
 * Starts a Demand server for each test with a queue size of 1, two ON MarkTask servers A and B,
 * and a chosen SFResourceListener class or none, then shows how a task failure is handled. With no
 * listener, or with a class name that cannot be loaded, the failing request is answered and A
 * keeps serving. With AbortDemandErrorListener, A stops taking requests while B still answers. The
 * last test compiles a task class at run time and checks that the server loads it through a
 * URLClassLoader from the folder given by -Ddynamic.class.
 */
package com.evbera.gb.sf.frame.demand;

import static com.evbera.gb.sf.SfFixture.*;
import static org.junit.Assert.*;

import com.evbera.gb.sf.frame.demand.client.RequestForServer;
import com.evbera.gb.sf.util.ModifyFlagFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The SFResourceListener setting, and task classes from -Ddynamic.class.
 */
public class ErrorListenerTest {

    private static final String MARK = MarkTask.class.getName();

    private Process start(String name, String listener, String... jvmArgs) throws Exception {
        File dir = copy(name);
        setProperty(dir, "Demand", "MAX_QUEUE_NUM", "1");
        // Passing null removes the setting, as the default-listener test needs.
        setProperty(dir, "Demand", "SFResourceListener", listener);
        writeServers(dir, server("A", MARK, "ON") + server("B", MARK, "ON"));
        return startDemand(dir, jvmArgs);
    }

    private void stop(Process p) throws Exception {
        // Stops the server through its stop flag under sf.path, which still points at this test's
        // copy.
        new ModifyFlagFile(System.getProperty("sf.path") + "/flag/demandStop.flg").execute();
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
    }

    private Object request(String id, boolean wait, String... values) throws Exception {
        return new RequestForServer().request(id, new ArrayList(Arrays.asList(values)), wait);
    }

    @Test
    public void defaultListenerKeepsTheTaskThread() throws Exception {
        Process p = start("c6default", null);
        // A failing task is answered with "-1001" even without a listener, and the next request
        // still gets an answer.
        assertEquals("-1001", request("A", true, "fail"));
        assertEquals("done 1 []", request("A", true));
        stop(p);
    }

    @Test
    public void abortListenerStopsTheTaskThread() throws Exception {
        Process p = start("c6abort", AbortDemandErrorListener.class.getName());
        // The failure is still answered before A's worker stops.
        assertEquals("-1001", request("A", true, "fail"));
        // nothing takes A's requests any more, so its queue fills
        assertEquals("0", request("A", false));
        assertEquals("0", request("A", false));
        // With no worker left on A and MAX_QUEUE_NUM 1, the test expects two non-wait requests to
        // be accepted and the third refused.
        assertEquals("-1004", request("A", false));
        assertEquals("other tasks still run", "done 1 []", request("B", true));
        stop(p);
    }

    @Test
    public void badListenerClassIsLogged() throws Exception {
        Process p = start("c6bad", "no.such.Listener");
        assertEquals("-1001", request("A", true, "fail"));
        assertEquals("done 1 []", request("A", true));
        stop(p);
        // The missing listener class only produces a log line; requests keep working.
        assertTrue(read(new File(System.getProperty("sf.path"), "log/demand.log"))
                .contains("The SFResourceListener class was not found."));
    }

    @Test
    public void dynamicClassesLoadFromTheirPath() throws Exception {
        File classes = new File("target/sfdirs/dynclasses").getAbsoluteFile();
        File src = new File(classes, "DynTask.java");
        // The class is in the default package, so its SERVER NAME is just DynTask; it is compiled
        // against the test class path so that AbstractServerTask resolves.
        write(src, "public class DynTask extends com.evbera.gb.sf.frame.demand.servertask.AbstractServerTask {\n"
                + " public Object execute(java.util.List l) { return \"dyn \" + get_id() + \" \" + getClass().getClassLoader().getClass().getSimpleName(); } }\n");
        // Needs a JDK: getSystemJavaCompiler returns null on a plain runtime, and run returns 0 on
        // success.
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(), src.getPath()));
        File dir = copy("c7");
        // A uses the normal class path, showing that dynamic.class does not stop ordinary task
        // classes from loading.
        writeServers(dir, server("D", "DynTask", "ON") + server("A", MARK, "ON"));
        Process p = startDemand(dir, "-Ddynamic.class=" + classes.getPath());
        // The answer names the task's ID and the simple class name of its loader.
        assertEquals("dyn D URLClassLoader", request("D", true));
        assertEquals("done 1 []", request("A", true));
        stop(p);
    }
}
