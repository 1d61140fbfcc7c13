/*
 * Subclasses the monitor threads with automatic start turned off, so each test can attach a
 * listener and set the interval and thresholds before calling startThread. Listeners gather
 * notifications into synchronized lists, and the tests poll those lists and copy them before
 * checking order.
 */
package com.evbera.gb.util.monitor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.management.Notification;

import org.junit.Test;

/**
 * A caller's monitors send JMX notifications.
 */
public class MonitorThreadTest {

    /** A caller's heap monitor, started by the caller. */
    static class HeapMonitor extends AbstractHeapMemoryMonitorThread {
        protected boolean startThreadAutomatically() {
            return false;
        }
    }

    /** A caller's monitor whose task reports each pass. */
    static class PassMonitor extends AbstractMonitorThread {
        private int pass;
        protected boolean startThreadAutomatically() {
            return false;
        }
        protected List<Notification> doThreadTask() {
            pass++;
            // The pass number serves as both sequence number and message, so the nth notification
            // reads "pass n".
            return Collections.singletonList(new Notification("caller.pass", "caller", pass, "pass " + pass));
        }
    }

    private static boolean waitFor(List<String> types, String type) throws InterruptedException {
        // Polls every 50 ms for up to 200 rounds, about 10 seconds, before giving up.
        for (int i = 0; i < 200 && !types.contains(type); i++) {
            Thread.sleep(50);
        }
        return types.contains(type);
    }

    @Test(timeout = 60000)
    public void heapThresholdsNotifyOverContinueRecoveryAndLower() throws Exception {
        final List<String> types = Collections.synchronizedList(new ArrayList<String>());
        HeapMonitor monitor = new HeapMonitor();
        monitor.addNotificationListener((n, handback) -> types.add(n.getType()), null, null);
        monitor.setThreadRunInterval(50);
        // Thresholds are percentages of the heap maximum: the upper one sits 2 points above
        // current use, and a lower threshold of 100 keeps usage under it for the whole run.
        int upper = (int) monitor.getHeapMemoryUsageRatio() + 2;
        monitor.setUsageUpperThreshold(upper);
        monitor.setUsageLowerThreshold(100);

        List<byte[]> load = new ArrayList<byte[]>();
        // Bytes needed to reach one point past the upper threshold; with a 1000 MiB maximum, upper
        // 12 and 100 MiB used, that is 130 - 100 = 30 MiB, filled in 16 MiB blocks.
        long need = (long) (monitor.getHeapMemoryMax() * (upper + 1) / 100.0) - monitor.getHeapMemoryUsed();
        for (long n = 0; n < need; n += 16 << 20) {
            load.add(new byte[16 << 20]);
        }
        monitor.startThread();
        assertTrue(waitFor(types, AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_OVER_CONTINUE));
        load.clear();
        // Dropping the blocks and asking for a collection brings usage back under the threshold,
        // which must produce the recovery notification.
        System.gc();
        assertTrue(waitFor(types, AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_OVER_RECOVERY));
        monitor.stopThread();

        List<String> seen = new ArrayList<String>(types);
        assertEquals(AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_OVER, seen.get(0));
        // Usage stays under 100 percent the whole time, so there is a single undershoot and
        // exactly one LOWER.
        assertEquals("lower is sent once per undershoot", 1,
                Collections.frequency(seen, AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_LOWER));
        assertTrue(seen.indexOf(AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_OVER_CONTINUE)
                < seen.indexOf(AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_OVER_RECOVERY));
    }

    @Test(timeout = 60000)
    public void taskNotificationsAreSent() throws Exception {
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        PassMonitor monitor = new PassMonitor();
        monitor.addNotificationListener((n, handback) -> messages.add(n.getMessage()), null, null);
        monitor.setThreadRunInterval(20);
        monitor.startThread();
        // Waits up to 200 rounds of 20 ms for three messages.
        for (int i = 0; i < 200 && messages.size() < 3; i++) {
            Thread.sleep(20);
        }
        monitor.stopThread();
        assertEquals("pass 1", messages.get(0));
        assertEquals("pass 3", messages.get(2));
    }

    @Test(timeout = 20000)
    public void aListenerCanStopItsMonitor() throws Exception {
        final List<String> types = Collections.synchronizedList(new ArrayList<String>());
        final HeapMonitor heap = new HeapMonitor();
        // Each listener stops its own monitor from inside the callback, and a hang there would
        // trip the 20-second timeout.
        heap.addNotificationListener((n, handback) -> {
            types.add(n.getType());
            heap.stopThread();
        }, null, null);
        heap.setThreadRunInterval(20);
        heap.setUsageLowerThreshold(100);
        heap.startThread();
        final PassMonitor pass = new PassMonitor();
        pass.addNotificationListener((n, handback) -> {
            types.add(n.getMessage());
            pass.stopThread();
        }, null, null);
        pass.setThreadRunInterval(20);
        pass.startThread();
        assertTrue(waitFor(types, AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_LOWER));
        assertTrue(waitFor(types, "pass 1"));
        // 200 ms is ten intervals, time enough for any pass after stopThread to add a second
        // entry.
        Thread.sleep(200);
        List<String> seen = new ArrayList<String>(types);
        // The two monitors run on separate threads, so sorting removes their order before
        // comparing.
        Collections.sort(seen);
        assertEquals(Arrays.asList(AbstractHeapMemoryMonitorThread.NOTIFICATION_TYPE_LOWER, "pass 1"), seen);
        // both have stopped and hold no lock, so they start again
        heap.startThread();
        heap.stopThread();
        pass.startThread();
    }
}
