/*
 * Starts the Scheduler as its own JVM over a copied fixture directory, rewrites the job definition
 * with writeJobs, and watches the mark files that jobs append to with waitFor. The status,
 * definition-change and shutdown tools run in-process through main, and their effects show up in
 * that JVM's files. Every test that starts processes ends with a shutdown request and waits up to
 * 20 s for each JVM to exit. The remaining tests run CheckSchedulerDefinition and
 * SchedulerDefinition edits without a running scheduler.
 */
package com.evbera.gb.sf.frame.scheduler;

import static com.evbera.gb.sf.SfFixture.*;
import static org.junit.Assert.*;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.frame.demand.MarkTask;
import com.evbera.gb.sf.frame.demand.util.RequestShutdownDemand;
import com.evbera.gb.sf.frame.scheduler.task.TaskParameter;
import com.evbera.gb.sf.frame.scheduler.util.CheckSchedulerDefinition;
import com.evbera.gb.sf.frame.scheduler.util.RequestSchedulerDefinitionChange;
import com.evbera.gb.sf.frame.scheduler.util.RequestSchedulerStatus;
import com.evbera.gb.sf.frame.scheduler.util.RequestShutdownScheduler;
import com.evbera.gb.sf.frame.scheduler.util.SchedulerDefinition;
import com.evbera.gb.sf.tools.ExecDemand;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The Scheduler started as its README command starts it, its tools, and SchedulerDefinition.
 */
public class SchedulerTest {

    /**
     * MarkJob appends its parameters after the first to sf.path/<first>.mark, so "java", "v1"
     * appends "[v1]" to java.mark.
     */
    private static final String MARK = MarkJob.class.getName();

    /**
     * An empty SCHEDATE with a 1-second cycle and no offset, so the job runs about once a second.
     */
    private static final String CYCLE1 = "<SCHEDATE></SCHEDATE><CYCLE>1</CYCLE><OFFSET>0</OFFSET>";

    @Test
    public void runsJobsReloadsReportsAndStops() throws Exception {
        File dir = copy("s1");
        File script = new File(dir, "bin/args.sh");
        // more output than a pipe holds comes first
        write(script, "#!/bin/sh\nhead -c 300000 /dev/zero\necho \"$@\" >> \"$(dirname \"$0\")/../args.mark\"\n");
        // The script must be executable because job J2 names it directly as a KIND 2 entry.
        script.setExecutable(true);
        // J3 is OFF and must never create off.mark. J4 has a one-hour cycle and is only changed
        // later through SchedulerDefinition.
        writeJobs(dir, job("J1", MARK, 1, CYCLE1, "ON", "java", "v1")
                + job("J2", script.getPath(), 2, CYCLE1, "ON", "p1", "p 2")
                + job("J3", MARK, 1, CYCLE1, "OFF", "off")
                + job("J4", MARK, 1, "<CYCLE>3600</CYCLE><OFFSET>0</OFFSET>", "ON", "edit"));
        Process p = start(dir, Scheduler.class.getName());

        assertTrue(waitFor(new File(dir, "java.mark"), "[v1]"));
        assertTrue(waitFor(new File(dir, "args.mark"), " p1 p 2"));
        // Each args.mark line must start with two yyyy/MM/dd HH:mm:ss stamps before the defined
        // parameters. (?s) lets the trailing .* span later lines from further runs.
        assertTrue(read(new File(dir, "args.mark"))
                .matches("(?s)\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d p1 p 2\n.*"));
        assertFalse(new File(dir, "off.mark").exists());

        // The status request writes status/schedulerStatus.txt, which must list both the ON and
        // the OFF MarkJob entries under job group 1.
        RequestSchedulerStatus.main(new String[0]);
        assertTrue(waitFor(new File(dir, "status/schedulerStatus.txt"), "[Job group 1]\n[NAME=" + MARK + ", SERVICE=ON, NEXT="));
        assertTrue(waitFor(new File(dir, "status/schedulerStatus.txt"), "[NAME=" + MARK + ", SERVICE=OFF, NEXT="));

        // a new timing is taken; an invalid file leaves it running
        writeJobs(dir, job("J1", MARK, 1, CYCLE1, "ON", "java", "v2"));
        RequestSchedulerDefinitionChange.main(new String[0]);
        assertTrue(waitFor(new File(dir, "java.mark"), "[v2]"));
        // CYCLE 0 fails the definition check, as definitionCheckReportsOkAndErrors shows. After
        // this reload request the test expects J1 to keep its v2 timing. The 2.5 s sleep covers
        // more than two 1-second cycles, so a v3 run would have shown up.
        writeJobs(dir, job("J1", MARK, 1, "<CYCLE>0</CYCLE>", "ON", "java", "v3")
                + job("J4", MARK, 1, "<CYCLE>3600</CYCLE><OFFSET>0</OFFSET>", "ON", "edit"));
        RequestSchedulerDefinitionChange.main(new String[0]);
        Thread.sleep(2500);
        String marks = read(new File(dir, "java.mark"));
        assertFalse(marks.contains("[v3]"));
        // The file must still end with a v2 run, which shows J1 kept running after the rejected
        // file.
        assertTrue(marks.endsWith("[v2]\n"));

        // SchedulerDefinition rewrites the file and raises the reload flag
        writeJobs(dir, job("J4", MARK, 1, "<SCHEDATE></SCHEDATE><CYCLE>3600</CYCLE><OFFSET>0</OFFSET>", "ON", "edit"));
        SchedulerDefinition def = new SchedulerDefinition();
        // J4 is cut from 3600 s to 1 s. Its only parameter is the mark name, so each run appends
        // "[]" to edit.mark.
        def.setCycle("J4", 1);
        def.requestReload();
        assertTrue(waitFor(new File(dir, "edit.mark"), "[]"));

        RequestShutdownScheduler.main(new String[0]);
        // waitFor with a timeout returns false if the JVM is still alive after 20 s.
        assertTrue("the scheduler JVM exits", p.waitFor(20, TimeUnit.SECONDS));
    }

    @Test
    public void scheduledDemandReachesTheServer() throws Throwable {
        File dir = copy("t4");
        // The Demand server hosts entry A as a MarkTask. The scheduled ExecDemand job targets it
        // with "A" and "0" and forwards the remaining reserved words and "plain".
        writeServers(dir, server("A", MarkTask.class.getName(), "ON"));
        writeJobs(dir, job("J1", ExecDemand.class.getName(), 1, CYCLE1, "ON",
                "A", "0", "$PTIME", "$ETIME_SP", "$PROG", "plain"));
        Process demand = startDemand(dir);
        Process scheduler = start(dir, Scheduler.class.getName());
        assertTrue(waitFor(new File(dir, "A.mark"), ", A, plain]"));
        // Index 1 is the first execute record: the file's first line is written before any
        // request.
        String line = read(new File(dir, "A.mark")).split("\n")[1];
        // $PTIME arrives without a space between date and time, $ETIME_SP with one, and $PROG as
        // "A".
        assertTrue(line, line.matches("execute \\[\\d{4}/\\d\\d/\\d{4}:\\d\\d:\\d\\d, \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d, A, plain\\]"));
        RequestShutdownScheduler.main(new String[0]);
        assertTrue(scheduler.waitFor(20, TimeUnit.SECONDS));

        // These calls run ExecDemand inside the test JVM against the Demand server, which is still
        // running. With "2" as the second value execute returns -1 and nothing reaches A; with "1"
        // it returns 0 and "[sent]" is recorded.
        List params = new ArrayList(Arrays.asList("A", "2", "never"));
        assertEquals(-1, new ExecDemand().execute(new TaskParameter("x", 1L, 1L, params)));
        assertEquals(0, new ExecDemand().execute(new TaskParameter("x", 1L, 1L, list("A", "1", "sent"))));
        assertTrue(read(new File(dir, "A.mark")).contains("[sent]"));
        assertFalse(read(new File(dir, "A.mark")).contains("never"));
        RequestShutdownDemand.main(new String[0]);
        assertTrue(demand.waitFor(20, TimeUnit.SECONDS));
    }

    /**
     * Returns a resizable ArrayList copy, unlike the fixed-size Arrays.asList view.
     */
    private static List list(String... values) {
        return new ArrayList(Arrays.asList(values));
    }

    @Test
    public void badSettingsExitOne() throws Exception {
        File dir = copy("s1bad");
        // Both settings, MAX_JOB_NUM 0 and then MAX_JOB_NUM 3 with MAX_QUEUE_NUM set to null, must
        // make the scheduler JVM exit with status 1.
        setProperty(dir, "Scheduler", "MAX_JOB_NUM", "0");
        assertEquals(1, exitCode(dir, Scheduler.class.getName()));
        setProperty(dir, "Scheduler", "MAX_JOB_NUM", "3");
        setProperty(dir, "Scheduler", "MAX_QUEUE_NUM", null);
        assertEquals(1, exitCode(dir, Scheduler.class.getName()));
    }

    private String check() {
        // Captures what CheckSchedulerDefinition.main prints, so its messages can be matched as
        // text.
        return printed(() -> CheckSchedulerDefinition.main(new String[0]));
    }

    @Test
    public void definitionCheckReportsOkAndErrors() throws Exception {
        File dir = copy("s5");
        writeJobs(dir, job("J1", MARK, 1, "<CYCLE>5</CYCLE>", "ON"));
        assertTrue(check().contains("The scheduler definition is OK."));
        writeJobs(dir, job("J1", MARK, 1, "<CYCLE>0</CYCLE>", "ON"));
        assertTrue(check().contains("CYCLE must be 1 or more. (NAME=" + MARK + ",CYCLE=0)"));
        writeJobs(dir, job("J1", MARK, 1, "<SCHEDATE>* * * 10 0</SCHEDATE>", "ON"));
        // Five fields are refused, and the message echoes NAME and the rejected SCHEDATE.
        assertTrue(check().contains("SCHEDATE must have 6 fields. (NAME=" + MARK + ",SCHEDATE=* * * 10 0)"));
        writeJobs(dir, job("J1", MARK, 1, "<OFFSET>0</OFFSET><CYCLE>5</CYCLE>", "ON"));
        // Only the element order differs from the accepted CYCLE-then-OFFSET form.
        assertFalse("the DTD refuses OFFSET before CYCLE", check().contains("OK"));
    }

    @Test
    public void scheduleEditsKeepTheFileValid() throws Exception {
        File dir = copy("c8");
        writeJobs(dir, job("J1", MARK, 1, "<SCHEDATE>* * * 10 0 *</SCHEDATE><CYCLE></CYCLE><OFFSET>0</OFFSET>", "ON"));
        SchedulerDefinition def = new SchedulerDefinition();
        // SCHEMONTHLY takes four fields and SCHEDATE takes six. After each edit and reload request
        // the file must contain the new element and still pass the check.
        def.setScheMonthly("J1", new String[] {"*", "3", "0", "0"});
        def.setOffset("J1", Integer.valueOf(5));
        def.requestReload();
        String text = read(new File(dir, "conf/ScheDef.xml"));
        assertTrue(text, text.contains("<SCHEMONTHLY>* 3 0 0</SCHEMONTHLY>"));
        assertTrue(check().contains("OK"));

        def = new SchedulerDefinition();
        def.setScheDate("J1", new String[] {"*", "*", "*", "*", "30", "*"});
        def.requestReload();
        assertTrue(read(new File(dir, "conf/ScheDef.xml")).contains("<SCHEDATE>* * * * 30 *</SCHEDATE>"));
        assertTrue(check().contains("OK"));
        // requestReload raises the reload flag as the file flag/schedulerDefinition.flg.
        assertTrue(new File(dir, "flag/schedulerDefinition.flg").exists());

        SchedulerDefinition edit = new SchedulerDefinition();
        // Five fields; a fixed year with a "*" month; month 13. The same shapes are refused by the
        // parser in SchedulerRulesTest.
        String[][] bad = {{"*", "*", "*", "10", "0"}, {"2030", "*", "1", "9", "0", "*"}, {"*", "13", "1", "9", "0", "*"}};
        for (String[] b : bad) {
            try {
                edit.setScheDate("J1", b);
                fail("accepted " + String.join(" ", b));
            } catch (GBDefinitionParseException e) {
                // refused
            }
        }
        try {
            edit.setCycle("J1", 0);
            fail("accepted CYCLE 0");
        } catch (GBDefinitionParseException e) {
            // refused
        }
        try {
            edit.setCycle("NOPE", 5);
            fail("accepted an unknown ID");
        } catch (GBDefinitionParseException e) {
            // An unknown job id is reported as "(ID=NOPE)" in the exception message.
            assertTrue(e.getMessage().contains("(ID=NOPE)"));
        }
    }
}
