/*
 * The first two tests write one MarkJob entry per timing string into a shared fixture directory,
 * parse it with SchedulerDefinitionParser, and either read back the JobForScheduler values or
 * expect GBDefinitionParseException. The other tests build JobForScheduler objects directly and
 * check calcNextExecTime and createTaskParameter against the current clock. Scheduler.init runs
 * once with MAX_JOB_NUM set to 2, the limit that the three-job parse must exceed.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import static com.evbera.gb.sf.SfFixture.*;
import static org.junit.Assert.*;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.frame.scheduler.MarkJob;
import com.evbera.gb.sf.frame.scheduler.Scheduler;
import com.evbera.gb.sf.frame.scheduler.task.TaskParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The definition rules the Scheduler rests on, and JobForScheduler's run-time arithmetic.
 */
public class SchedulerRulesTest {

    private static final String MARK = MarkJob.class.getName();

    /**
     * Set once in settings. Every parse call overwrites the job file in this same directory.
     */
    private static File dir;

    @BeforeClass
    public static void settings() throws Exception {
        dir = copy("rules");
        setProperty(dir, "Scheduler", "MAX_JOB_NUM", "2");
        // Runs after MAX_JOB_NUM is written, so the parser sees the limit of 2.
        Scheduler.init();
    }

    private List parse(String... timings) throws Throwable {
        StringBuilder jobs = new StringBuilder();
        for (int i = 0; i < timings.length; i++) {
            // Jobs are named J0, J1, … in the order of the timing strings.
            jobs.append(job("J" + i, MARK, 1, timings[i], "ON"));
        }
        writeJobs(dir, jobs.toString());
        SchedulerDefinitionParser parser = new SchedulerDefinitionParser();
        parser.parseForFile();
        List all = new ArrayList();
        // jobListIterator yields lists of jobs, and they are flattened into one list in iteration
        // order.
        for (Iterator it = parser.jobListIterator(); it.hasNext();) {
            all.addAll((List) it.next());
        }
        return all;
    }

    /**
     * Only GBDefinitionParseException counts as refusal; any other throwable propagates and fails
     * the test.
     */
    private void refused(String timing) throws Throwable {
        try {
            parse(timing);
            fail("accepted " + timing);
        } catch (GBDefinitionParseException e) {
            // refused
        }
    }

    @Test
    public void scheDateChainAndRanges() throws Throwable {
        // Fields are year, month, day, hour, minute, weekday: day 15 is kept and the "*" month
        // becomes -1.
        JobForScheduler job = (JobForScheduler) parse("<SCHEDATE>* * 15 9 30 *</SCHEDATE>").get(0);
        assertEquals(15, job.getDay());
        assertEquals(-1, job.getMonth());
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Each refused string varies one thing: a fixed year with "*" month; a weekday with "*"
        // time fields; 30 February; month 13; hour 24; weekday 8; a past year; a non-number.
        refused("<SCHEDATE>" + nextYear + " * 1 9 0 *</SCHEDATE>");
        refused("<SCHEDATE>* * * * * 3</SCHEDATE>");
        refused("<SCHEDATE>" + nextYear + " 2 30 10 0 *</SCHEDATE>");
        refused("<SCHEDATE>* 13 1 9 0 *</SCHEDATE>");
        refused("<SCHEDATE>* * * 24 0 *</SCHEDATE>");
        refused("<SCHEDATE>* * * * 0 8</SCHEDATE>");
        refused("<SCHEDATE>2000 1 1 0 0 *</SCHEDATE>");
        refused("<SCHEDATE>* * * * x *</SCHEDATE>");
    }

    @Test
    public void scheMonthlyCycleOffsetAndLimit() throws Throwable {
        JobForScheduler every = (JobForScheduler) parse("<SCHEMONTHLY>* 3 0 0</SCHEMONTHLY>").get(0);
        // A "*" in the first SCHEMONTHLY field becomes the current month, counted from 1.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, every.getMonth());
        // Refused: 13 in the first field, only three fields, 60 in the last field, a negative
        // cycle, SCHEDATE combined with CYCLE, OFFSET without CYCLE, and a non-numeric offset.
        refused("<SCHEMONTHLY>13 3 0 0</SCHEMONTHLY>");
        refused("<SCHEMONTHLY>* 3 0</SCHEMONTHLY>");
        refused("<SCHEMONTHLY>* 3 0 60</SCHEMONTHLY>");
        refused("<CYCLE>-1</CYCLE>");
        refused("<SCHEDATE>* * * * 5 *</SCHEDATE><CYCLE>5</CYCLE>");
        refused("<OFFSET>5</OFFSET>");
        refused("<CYCLE>5</CYCLE><OFFSET>x</OFFSET>");
        // A negative offset is accepted and kept as -5.
        assertEquals(-5, ((JobForScheduler) parse("<CYCLE>5</CYCLE><OFFSET>-5</OFFSET>").get(0)).getOffset());
        try {
            parse("<CYCLE>5</CYCLE>", "<CYCLE>5</CYCLE>", "<CYCLE>5</CYCLE>");
            fail("more jobs than MAX_JOB_NUM");
        } catch (GBDefinitionParseException e) {
            // Three jobs against MAX_JOB_NUM 2; the message carries both counts.
            assertTrue(e.getMessage().contains("[jobs=3, MAX_JOB_NUM=2]"));
        }
    }

    /**
     * Builds a job with no parameters and only the given starting cycle, for the timing tests that
     * bypass the parser.
     */
    private JobForScheduler newJob(String startingCycle) {
        JobForScheduler job = new JobForScheduler();
        job.setStartingCycle(startingCycle);
        job.setParameterList(new ArrayList());
        return job;
    }

    @Test
    public void cycleRunsOnTheNextStepAfterNow() {
        JobForScheduler job = newJob("SECOND");
        job.setCycle(7);
        job.setOffset(3);
        long now = System.currentTimeMillis();
        job.calcNextExecTime();
        long next = job.getNextExecTime();
        // The next run falls within one 7 s step of now, plus a 1 s margin.
        assertTrue(next > now && next <= now + 7000 + 1000);
        Calendar hour = Calendar.getInstance();
        hour.setTimeInMillis(next);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        // Runs fall on the hour plus 3 s plus a multiple of 7 s. If now is 10:00:20.5, the
        // candidates are :03, :10, :17, :24, so next is 10:00:24 and (24 − 3) % 7 = 0.
        assertEquals("steps of 7 s from the hour plus 3 s", 0, (next - hour.getTimeInMillis() - 3000) % 7000);

        TaskParameter param = job.createTaskParameter();
        // The schedule time is the run time minus the 3 s offset; the exec time is the run time
        // itself.
        assertEquals(next - 3000, param.getScheTime());
        assertEquals(next, param.getExecTime());
    }

    @Test
    public void dateTypesGiveTheirNextTime() {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();

        // Only minute and second are set, so the next run is at minute 30 within the coming hour.
        JobForScheduler hourly = newJob("MINUTE");
        hourly.setMin(30);
        hourly.setSec(0);
        hourly.calcNextExecTime();
        c.setTimeInMillis(hourly.getNextExecTime());
        assertEquals(30, c.get(Calendar.MINUTE));
        assertTrue(hourly.getNextExecTime() > now && hourly.getNextExecTime() <= now + 3600000L);

        // Hour, minute and weekday are set, so the next run is a Monday at 9:15 after now.
        JobForScheduler daily = newJob("MINUTE");
        daily.setHour(9);
        daily.setMin(15);
        daily.setSec(0);
        daily.setWeekday(Calendar.MONDAY);
        daily.calcNextExecTime();
        c.setTimeInMillis(daily.getNextExecTime());
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertTrue(daily.getNextExecTime() > now);

        JobForScheduler once = newJob("MINUTE");
        int year = c.get(Calendar.YEAR) + 1;
        once.setYear(year);
        once.setMonth(2);
        once.setDay(3);
        once.setHour(4);
        once.setMin(5);
        once.setSec(0);
        // With starting cycle MINUTE the offset of 10 moves 4:05 to 4:15. With SECOND, in the test
        // above, an offset of 3 is 3000 ms.
        once.setOffset(10);
        once.calcNextExecTime();
        c.setTimeInMillis(once.getNextExecTime());
        assertEquals(year + "/2/3 4:15", c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1) + "/"
                + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        // A second calculation for a fixed date turns execution off.
        once.calcNextExecTime();
        assertFalse("a one-off date runs once", once.isEnableExecution());
    }

    @Test
    public void monthlyRunsOnTheLastDayOfThisMonth() {
        Calendar now = Calendar.getInstance();
        JobForScheduler monthly = newJob("MINUTE");
        // Zero year, month, day and weekday with monthly set give a run at 23:59:58 on the last
        // day of the current month.
        monthly.setYear(0);
        monthly.setMonth(0);
        monthly.setDay(0);
        monthly.setHour(23);
        monthly.setMin(59);
        monthly.setSec(58);
        monthly.setWeekday(0);
        monthly.setMonthly(true);
        monthly.calcNextExecTime();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monthly.getNextExecTime());
        assertEquals(now.getActualMaximum(Calendar.DATE), c.get(Calendar.DATE));
        assertEquals(now.get(Calendar.MONTH), c.get(Calendar.MONTH));
        assertTrue("this month's run is allowed", monthly.IsSystemDate());
        monthly.calcNextExecTime();
        // After the next calculation the run moves to next month, so the system-date check is
        // false.
        assertFalse("the next run is next month's", monthly.IsSystemDate());
    }
}
