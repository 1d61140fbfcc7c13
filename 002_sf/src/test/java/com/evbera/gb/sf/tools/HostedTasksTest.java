/*
 * Starts a Demand server JVM whose server definition lists StartupManager, ProcessExecWrapper
 * program entries and DBAccessManager, then sends requests with RequestForServer. Results are
 * checked from the answers, the mark files, the Adapter frame log and process liveness. program()
 * builds one KIND 2 entry per program, and the Adapter processes that StartupManager launches all
 * append to frames.log. Server tests end with RequestShutdownDemand and a 20 s wait. The last two
 * tests call ProcessExecWrapper, StartupManager and the static helpers of ServerTaskDefDAI and
 * ServerTaskDef directly in the test JVM.
 */
package com.evbera.gb.sf.tools;

import static com.evbera.gb.sf.SfFixture.*;
import static org.junit.Assert.*;

import com.evbera.gb.sf.frame.demand.MarkTask;
import com.evbera.gb.sf.frame.demand.client.RequestForServer;
import com.evbera.gb.sf.frame.demand.util.RequestShutdownDemand;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * ProcessExecWrapper, StartupManager and DBAccessManager in a running Demand server.
 */
public class HostedTasksTest {

    private static final String MARK = MarkTask.class.getName();

    private static final String WRAPPER = ProcessExecWrapper.class.getName();

    /** A KIND 2 program entry, reached through ProcessExecWrapper. */
    private static String program(String id, String service, String progKind, String path, int port,
            String execKind, String wait, String... params) {
        // Values are inserted without escaping, so they must not contain XML markup characters.
        // Elements follow the order written here.
        StringBuilder b = new StringBuilder("<SERVER><ID>" + id + "</ID><NAME>" + WRAPPER + "</NAME><SERVICE>" + service
                + "</SERVICE><KIND>2</KIND><DESCRIPTION>test</DESCRIPTION><PROG_KIND>" + progKind + "</PROG_KIND><PATH>"
                + path + "</PATH><HOST>localhost</HOST><PORT>" + port + "</PORT><EXEC_KIND>" + execKind
                + "</EXEC_KIND><WAIT>" + wait + "</WAIT>");
        for (String p : params) {
            b.append("<PARAM>").append(p).append("</PARAM>");
        }
        return b.append("</SERVER>\n").toString();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick a free port, which is read and released so that an Adapter can
        // bind it later.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    private static Object request(String id, String... values) throws Exception {
        // The true flag is passed through, and the answer object is returned unconverted for
        // assertEquals.
        return new RequestForServer().request(id, new ArrayList(Arrays.asList(values)), true);
    }

    @Test
    public void programsStartAnswerAndStop() throws Exception {
        File dir = copy("t1");
        // One-second timeouts keep the no-answer case and the ending of the adapter that stays
        // short.
        setProperty(dir, "Program", "program.ServiceDownTimeout", "1000");
        setProperty(dir, "Program", "program.SockTimeout", "1000");
        File frames = new File(dir, "frames.log");
        String java = System.getProperty("java.home") + "/bin/java";
        String cp = System.getProperty("java.class.path");
        int p1 = freePort();
        int p2 = freePort();
        // an adapter that takes the connection and never answers
        ServerSocket mute = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
        // OJ and OFFP run MarkTask before the requests. OF runs /bin/sh per request. SF and SF2
        // launch Adapter JVMs on their ports, and only SF passes $PROG. SJ is an S entry with a
        // Java class. SM points at the mute socket. NOPROG has no program fields.
        writeServers(dir, server("STARTUP", StartupManager.class.getName(), "ON")
                + program("OJ", "ON", "O", MARK, 0, "B", "true", "start")
                + program("OF", "ON", "O", "/bin/sh", 0, "R", "false")
                + program("SF", "ON", "S", java, p1, "R", "false", "-cp", cp, Adapter.class.getName(), "" + p1,
                        frames.getPath(), "go", "$PROG")
                + program("SF2", "ON", "S", java, p2, "R", "false", "-cp", cp, Adapter.class.getName(), "" + p2,
                        frames.getPath(), "stay")
                + program("SJ", "ON", "S", MARK, 0, "R", "false")
                + program("SM", "ON", "S", "/bin/true", mute.getLocalPort(), "R", "false")
                + program("OFFP", "OFF", "O", MARK, 0, "B", "true")
                + server("NOPROG", WRAPPER, "ON")
                + server("DBACCESS", DBAccessManager.class.getName(), "ON"));
        Process p = startDemand(dir, "-Dgbgf.dir=" + new File("gbgf").getAbsolutePath());

        // StartupManager at start: WAIT true has run by now; OFF is not started; the adapters are launched
        assertEquals("init\nexecute [start]\nfinal\n", read(new File(dir, "OJ.mark")));
        assertFalse(new File(dir, "OFFP.mark").exists());
        // $PROG reaches the adapter's arguments already replaced by the entry id SF.
        assertTrue(waitFor(frames, "START " + p1 + " " + frames.getPath() + " go SF pid="));
        assertTrue(waitFor(frames, "START " + p2));
        assertTrue(waitFor(new File(dir, "SJ.mark"), "init\n"));

        // ProcessExecWrapper answers requests
        assertEquals("done null [q]", request("OJ", "q"));
        // The shell's exit status comes back as a string, and a large output must not stop the
        // call from returning.
        assertEquals("0", request("OF", "-c", "exit 0"));
        assertEquals("3", request("OF", "-c", "exit 3"));
        assertEquals("more output than a pipe holds", "0", request("OF", "-c", "head -c 300000 /dev/zero"));
        assertEquals("0", request("SF", "a", "b"));
        // The frame is "REQ SF", 15 spaces, "008", a timestamp, the request values and "/END".
        assertTrue(read(frames).matches("(?s).*\nREQ SF {15}008 \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d a b /END\n.*"));
        assertEquals("NCK answer", "-1", request("SF", "nck"));
        // An NCK answer and a socket that never answers both give -1.
        assertEquals("no answer", "-1", request("SM"));
        assertEquals("the started task gets the request", "done null [s]", request("SJ", "s"));
        assertEquals("init\nexecute [s]\n", read(new File(dir, "SJ.mark")));
        assertEquals("-1", request("NOPROG"));
        // DBAccessManager loaded the GB directory
        assertNull(request("DBACCESS"));

        // StartupManager at shutdown: reverse order, STP frames, the adapter that stays is ended after the timeout
        RequestShutdownDemand.main(new String[0]);
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
        mute.close();
        String log = read(frames);
        // The trailing space in "STP SF " keeps it from matching "STP SF2".
        assertTrue(log, log.indexOf("STP SF2") < log.indexOf("STP SF "));
        assertTrue(read(new File(dir, "SJ.mark")).endsWith("final\n"));
        assertTrue(read(new File(dir, "OJ.mark")).endsWith("execute [start]\nfinal\n"));
        Matcher m = Pattern.compile("START " + p2 + ".* pid=(\\d+)").matcher(log);
        assertTrue(m.find());
        // The pid comes from the START line the staying adapter logged. It is polled for up to 10
        // s, and the process must be gone by then.
        long pid = Long.parseLong(m.group(1));
        long end = System.currentTimeMillis() + 10000;
        while (ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false));
    }

    @Test
    public void dbAccessManagerIsSkippedWithoutItsFiles() throws Exception {
        File dir = copy("t3");
        File gbgf = new File(dir, "gbgf");
        // A Config.xml holding only "<CONFIG>" makes DBACCESS answer -1003, while the MarkTask
        // entry A still works.
        write(new File(gbgf, "conf/Config.xml"), "<CONFIG>");
        writeServers(dir, server("DBACCESS", DBAccessManager.class.getName(), "ON") + server("A", MARK, "ON"));
        Process p = startDemand(dir, "-Dgbgf.dir=" + gbgf.getPath());
        assertEquals("-1003", request("DBACCESS"));
        assertEquals("done 1 []", request("A"));
        RequestShutdownDemand.main(new String[0]);
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
    }

    @Test
    public void unreadableDefinitionsStartNothingAndAnswerMinusOne() throws Exception {
        File dir = copy("t2bad");
        new File(dir, "conf/ServerTaskDef.xml").delete();
        // first its own list, as no StartupManager has been made in this JVM yet
        ProcessExecWrapper wrapper = new ProcessExecWrapper();
        wrapper.set_id("ECHO");
        assertEquals("-1", wrapper.execute(Arrays.asList("a", null)));
        StartupManager startup = new StartupManager();
        startup.init();
        startup.finalMethod();
        assertEquals("-1", wrapper.execute(Arrays.asList("a")));
    }

    @Test
    public void execKindsAndReservedWords() {
        int init = ServerTaskDefDAI._EXEC_KIND_NUM_INIT;
        int fin = ServerTaskDefDAI._EXEC_KIND_NUM_FINAL;
        int req = ServerTaskDefDAI._EXEC_KIND_NUM_REQ;
        String[] kinds = {"I", "F", "B", "R", "b"};
        // Rows are init, final and request, and columns follow kinds. At init I, B and b run; at
        // final F, B and b; on request every kind.
        boolean[][] expected = {
            {true, false, true, false, true},
            {false, true, true, false, true},
            {true, true, true, true, true}};
        int[] nums = {init, fin, req};
        for (int n = 0; n < nums.length; n++) {
            for (int k = 0; k < kinds.length; k++) {
                assertEquals(n + "/" + kinds[k], expected[n][k], ServerTaskDefDAI.isExecProgram(nums[n], kinds[k]));
            }
        }

        java.util.Calendar c = java.util.Calendar.getInstance();
        // Calendar months start at 0, so this is 2 January 2031, 03:04:05.
        c.set(2031, 0, 2, 3, 4, 5);
        long t = c.getTimeInMillis();
        List params = new ArrayList(Arrays.asList("$ETIME", "$ptime_sp", "$PROG", "x$PROG", "$STIME", "", "$ETIME"));
        ServerTaskDef.reservedParamsReplase(params, t, t, 0L, "ID1");
        // $ETIME becomes the date and time with no space, and $ptime_sp is matched in lower case
        // and gets the spaced form. $PROG becomes the id. "x$PROG", "$STIME" and "" stay
        // unchanged, and a repeated word is replaced each time.
        assertEquals(Arrays.asList("2031/01/0203:04:05", "2031/01/02 03:04:05", "ID1", "x$PROG", "$STIME", "", "2031/01/0203:04:05"),
                params);
    }
}
