/*
 * Polls the JVM's heap usage on a background thread and sends JMX notifications when the usage
 * percentage crosses the configured upper or lower threshold. The constructor gets a MemoryMXBean,
 * takes a first reading and, if the subclass asks, starts the loop. Each pass of the loop
 * refreshes the readings and lets the upper and lower checks add notifications to a fresh list. It
 * then sends that list and sleeps for the interval. The loop and outside callers share the
 * readings, thresholds, counters and sequence number through this object's lock and volatile
 * fields, and the getters return the figures from the most recent reading.
 */
package com.evbera.gb.util.monitor;

import com.evbera.gb.util.SystemInformationConnection;

import java.io.IOException;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

/**
 * ヒープメモリの使用量を監視するスレッドの抽象クラスです。<br>
 * 
 * 直接継承して使用するか、ヒープ使用量の上限・下限のしきい値に達した場合に
 * 通知タスクを実行する場合は、{@link Notification}のリスナークラスを用いて
 * 処理してくだい。<br>
 * 
 */
public abstract class AbstractHeapMemoryMonitorThread
    extends NotificationBroadcasterSupport
    implements HeapMemoryMonitorThread
{

    /** システムの諸情報を取得するためのJMXのMXBeanインスタンス */
    private volatile MemoryMXBean mxBean;
    /** ヒープメモリの初期容量 */
    private volatile long heapMemoryInit;
    /** ヒープメモリの使用量 */
    private volatile long heapMemoryUsed;
    /** ヒープメモリの割当済容量 */
    private volatile long heapMemoryCommitted;
    /** ヒープメモリの最大容量 */
    private volatile long heapMemoryMax;
    /** ヒープメモリの使用率 */
    private volatile float heapMemoryUsageRatio;
    /** このクラスで使用するスレッドのインスタンス */
    private volatile Thread thread;
    /** スレッドが実行中かどうかを判定するフラグ変数 */
    private volatile boolean running;
    /** スレッドのインターバル実行時間(ms) */
    private volatile long interval;
    /** ヒープメモリ使用量の警告を出力する上限閾値(%) */
    private volatile int upperThreshold;
    /** ヒープメモリ使用量の警告を出力する下限閾値(%) */
    private volatile int lowerThreshold;
    /** ヒープメモリ使用量の上限閾値の連続超過回数 */
    private volatile int overUpperThresholdCount;
    /** ヒープメモリ使用量の下限閾値の連続低下回数 */
    private volatile int belowLowerThresholdCount;
    /** 本通知の一連のシーケンス番号 */
    private volatile long sequenceNumber;

    /** 上限閾値を超過した場合の通知メッセージ */
    private static final String FORMAT_MESSAGE_OVER = "heap memory usage over %d(%%).";
    /** 上限閾値を超過して継続している場合の通知メッセージ */
    private static final String FORMAT_MESSAGE_OVER_CONTINUE =
        "heap memory usage over continue %d(%%).";
    /** 上限閾値を超過から復旧した場合の通知メッセージ */
    private static final String FORMAT_MESSAGE_OVER_RECOVERY =
        "heap memory usage recovery from over upper threshold %d(%%).";
    /** 下限閾値を下回った場合の通知メッセージ */
    private static final String FORMAT_MESSAGE_LOWER = "heap memory usage under %d(%%).";
    /** 本通知のソースとなるMXBeanのオブジェクト名 */
    public static final String NOTIFICATION_SOURCE = "com.evbera.gb.util:type=monitor,name=HeapMemoryMonitor";
    /** {@code ヒープメモリ使用量が上限閾値を超過した場合}の通知タイプ定義 */
    public static final String NOTIFICATION_TYPE_OVER = "monitor.heap.over";
    /** {@code ヒープメモリ使用量が上限閾値を超過して継続している場合}の通知タイプ定義 */
    public static final String NOTIFICATION_TYPE_OVER_CONTINUE = "monitor.heap.over.continue";
    /** {@code ヒープメモリ使用量が上限閾値を超過から復旧した場合}の通知タイプ定義 */
    public static final String NOTIFICATION_TYPE_OVER_RECOVERY = "monitor.heap.over.recovery";
    /** {@code ヒープメモリ使用量が下限閾値を下回った場合}の通知タイプ定義 */
    public static final String NOTIFICATION_TYPE_LOWER = "monitor.heap.lower";

    /**
     * コンストラクタ。<br>
     * インスタンスの生成時に、スレッドの実行もあわせて行います。
     */
    public AbstractHeapMemoryMonitorThread()
    {
        // The default interval is 10000 ms, one pass every ten seconds plus the time the pass
        // takes; thresholds of 0 keep both checks switched off until a setter gives them a
        // positive value.
        this.interval = 10000L;
        this.upperThreshold = 0;
        this.lowerThreshold = 0;
        this.overUpperThresholdCount = 0;
        this.belowLowerThresholdCount = 0;
        // Notifications are numbered from 0, because incrementSequenceNumber hands out the value
        // before adding one.
        this.sequenceNumber = 0L;

        // MemoryMXBeanの取得
        try (SystemInformationConnection con = new SystemInformationConnection())
        {
            // The bean is kept after the connection's try block ends, and
            // checkCurrentHeapMemoryUsage reads it on every pass.
            this.mxBean = con.getMemoryMXBean();
        } catch (IOException ie)
        {
            // On IOException the message and stack trace go to standard output, and construction
            // carries on with mxBean still null.
            System.out.println(getClass().getName() + ":MemoryMXBeanの取得でエラーが発生しました。");
            ie.printStackTrace(System.out);
        }

        // 各ヒープ情報の設定
        checkCurrentHeapMemoryUsage();

        // スレッドの実行
        if (startThreadAutomatically())
            startThread();

    }

    /**
     * スレッドの自動開始設定を行います。
     *
     * @return true:スレッドをコンストラクタから自動開始する, false:スレッドを自動開始しない
     */
    protected abstract boolean startThreadAutomatically();

    /**
     * ヒープ使用量を監視するスレッドのロジックです。<br>
     */
    private class MonitorThread
        implements Runnable
    {

        /*
         * (非 Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {

            // running is volatile and is set false by stopThread, so the loop ends only after it
            // has finished its current pass and sleep.
            while (running)
            {

                // ヒープ使用量の状態の更新
                checkCurrentHeapMemoryUsage();

                // 各しきい値を判定する
                List<Notification> notifications = new ArrayList<Notification>();

                // 上限閾値を超えたかどうかを判定する
                checkUpperThreshold(notifications);

                // 下限閾値を下回ったかどうかを判定する
                checkLowerThreshold(notifications);

                // 通知対象のしきい値判定があれば通知タスクを実行する
                // |--> 本クラスを継承した通知タスクで任意の処理を追加してください。
                for (Notification n : notifications)
                {
                    // The check methods have already returned, so this runs without holding the
                    // lock; with the no-argument NotificationBroadcasterSupport constructor,
                    // listeners are called on this monitor thread, so a slow listener delays the
                    // next reading.
                    sendNotification(n);
                }

                // スレッドのシーケンスを停止し、指定されたインターバル実行時間を待つ
                try
                {
                    // interval is read again on every pass, so setThreadRunInterval takes effect
                    // at the next sleep; a negative value makes Thread.sleep throw
                    // IllegalArgumentException, which this block does not catch.
                    Thread.sleep(interval);
                } catch (InterruptedException ie)
                {
                    // An interrupt is only logged: the loop goes on to its next pass, and only
                    // running decides when it stops.
                    System.out.println(getClass().getName() + ":スレッドのスリープでエラーが発生しました。");
                    ie.printStackTrace(System.out);
                }

            }

        }

    }

    /**
     * ヒープメモリの使用量をMXBeanから取得する
     */
    private synchronized void checkCurrentHeapMemoryUsage()
    {

        // Each call returns a new MemoryUsage snapshot, so the four figures stored below all come
        // from one reading.
        MemoryUsage usage = mxBean.getHeapMemoryUsage();

        this.heapMemoryInit = usage.getInit();
        this.heapMemoryUsed = usage.getUsed();
        this.heapMemoryCommitted = usage.getCommitted();
        this.heapMemoryMax = usage.getMax();

        // MemoryUsage reports max as -1 when the maximum is undefined, and the ratio is then -1:
        // it never reaches a positive upper threshold but is below any positive lower one.
        // Otherwise the ratio is a percentage, e.g. 256 MB used of 1024 MB max gives 100 * 256 /
        // 1024 = 25.0.
        if (heapMemoryMax == -1L)
            this.heapMemoryUsageRatio = -1.0F;
        else
            this.heapMemoryUsageRatio = (100.0F * heapMemoryUsed / heapMemoryMax);

    }

    /**
     * ヒープメモリがしきい値の上限を超過したかどうかを判定する<br>
     * upperThresholdの値が0以下である場合は処理をスキップします。<br>
     * 
     * @param notifications 通知対象の{@link Notification}クラスの配列
     */
    private synchronized void checkUpperThreshold(List<Notification> notifications)
    {

        // 上限閾値が設定されていない場合は処理をスキップ
        if (upperThreshold <= 0)
            return;

        // ヒープメモリ使用量の使用率が閾値上限を超えている
        if (heapMemoryUsageRatio >= upperThreshold)
        {

            // 閾値を超えたのが初回の場合は必ず通知を発行
            Notification n;
            // The counter holds the number of consecutive passes at or above the threshold, so a
            // count of 0 marks the first pass of an excursion, which sends OVER.
            if (overUpperThresholdCount == 0)
            {
                String message = String.format(FORMAT_MESSAGE_OVER, upperThreshold);
                // The ratio is attached as user data, e.g. 91.5 against a threshold of 90, so
                // listeners can compare the actual value with the threshold named in the message.
                n = new Notification(NOTIFICATION_TYPE_OVER, NOTIFICATION_SOURCE, incrementSequenceNumber(), message);
                n.setUserData(heapMemoryUsageRatio);
                notifications.add(n);
            }

            // 閾値の超過が継続している場合(連続超過回数が10未満の間)
            else if (overUpperThresholdCount / 10 == 0)
            {
                // Counts 1 through 9 give overUpperThresholdCount / 10 == 0, so passes two to ten
                // of an excursion each send OVER_CONTINUE; from the eleventh pass on, nothing is
                // sent but the counter keeps rising.
                String message = String.format(FORMAT_MESSAGE_OVER_CONTINUE, upperThreshold);
                n = new Notification(NOTIFICATION_TYPE_OVER_CONTINUE, NOTIFICATION_SOURCE, incrementSequenceNumber(),
                    message);
                n.setUserData(heapMemoryUsageRatio);
                notifications.add(n);
            }
            // The counter is raised after the branch is chosen, so the next pass sees the higher
            // count; at 10000 ms this gives OVER at 0 s, CONTINUE from 10 s to 90 s, then no more
            // notices.
            incrementOverUpperThresholdCount();

        }

        // ヒープ使用率が閾値より小さい場合、回復通知を発行
        else if (overUpperThresholdCount > 0)
        {
            // Recovery is sent on the first pass below the upper threshold after one or more
            // passes at or above it, with no margin, so usage that hovers at the threshold can
            // alternate OVER and RECOVERY notices.
            String message = String.format(FORMAT_MESSAGE_OVER_RECOVERY, upperThreshold);
            Notification n =
                new Notification(NOTIFICATION_TYPE_OVER_RECOVERY, NOTIFICATION_SOURCE, incrementSequenceNumber(),
                    message);
            n.setUserData(heapMemoryUsageRatio);
            notifications.add(n);

            // 復旧したので上限閾値超過回数のリセット
            this.overUpperThresholdCount = 0;

        }

    }

    /**
     * ヒープメモリがしきい値の下限を下回ったかどうかを判定する。<br>
     * lowerThresholdの値が0以下である場合は処理をスキップします。<br>
     * 
     * @param notifications 通知対象の{@link Notification}クラスの配列
     */
    private synchronized void checkLowerThreshold(List<Notification> notifications)
    {

        // 下限閾値が設定されていない場合は処理をスキップ
        if (lowerThreshold <= 0)
            return;

        // ヒープメモリ使用量の使用率が閾値下限を下回っている
        if (heapMemoryUsageRatio < lowerThreshold)
        {

            // 閾値を下回ったのが初回の場合は必ず通知を発行
            if (belowLowerThresholdCount == 0)
            {
                // Only the first pass below the lower threshold sends LOWER; unlike the upper
                // check, this check sends no follow-up or recovery notices.
                String message = String.format(FORMAT_MESSAGE_LOWER, lowerThreshold);
                Notification n =
                    new Notification(NOTIFICATION_TYPE_LOWER, NOTIFICATION_SOURCE, incrementSequenceNumber(), message);
                n.setUserData(heapMemoryUsageRatio);
                notifications.add(n);
            }

            // The count keeps rising while usage stays low, which suppresses repeat notices; the
            // else branch resets it once the ratio is back at or above the threshold, so the next
            // drop sends LOWER again.
            incrementBelowLowerThresholdCount();

        }

        // 下限閾値を下回るの継続が解除された場合は、再度下限閾値を下回ったときに通知を発行するように回数をリセット
        else if (belowLowerThresholdCount > 0)
            this.belowLowerThresholdCount = 0;

    }

    /**
     * 通知のシーケンス番号を1つ加算する。<br>
     * 
     * @return 加算前のシーケンス番号
     */
    private synchronized long incrementSequenceNumber()
    {
        // The callers already hold this object's lock, and synchronized methods may enter it again
        // on the same thread.
        return this.sequenceNumber++;
    }

    /**
     * ヒープメモリ上限閾値の連続超過回数を1つ加算する。<br>
     * 
     * @return 加算前の回数
     */
    private synchronized int incrementOverUpperThresholdCount()
    {
        // The caller ignores the returned value; the lock makes the read and the add a single step
        // with respect to the other synchronized methods.
        return this.overUpperThresholdCount++;
    }

    /**
     * ヒープメモリ下限閾値の連続低下回数を1つ加算する。<br>
     * 
     * @return 加算前の回数
     */
    private synchronized int incrementBelowLowerThresholdCount()
    {
        return belowLowerThresholdCount++;
    }

    /**
     * ヒープメモリの初期容量を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#getHeapMemoryInit()
     */
    @Override
    public synchronized long getHeapMemoryInit()
    {
        // Like the other getters, this returns the value stored by the latest
        // checkCurrentHeapMemoryUsage rather than taking a new reading, and the lock keeps it from
        // mixing with a reading in progress.
        return heapMemoryInit;
    }

    /**
     * ヒープメモリの使用量を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#getHeapMemoryUsed()
     */
    @Override
    public synchronized long getHeapMemoryUsed()
    {
        return heapMemoryUsed;
    }

    /**
     * ヒープメモリの割当済容量を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#getHeapMemoryCommitted()
     */
    @Override
    public synchronized long getHeapMemoryCommitted()
    {
        return heapMemoryCommitted;
    }

    /**
     * ヒープメモリの最大容量を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#getHeapMemoryMax()
     */
    @Override
    public synchronized long getHeapMemoryMax()
    {
        return heapMemoryMax;
    }

    /**
     * ヒープメモリの使用率を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#getHeapMemoryUsageRatio()
     */
    @Override
    public synchronized float getHeapMemoryUsageRatio()
    {
        return heapMemoryUsageRatio;
    }

    /**
     * ヒープメモリ使用量の上限閾値を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#getUsageUpperThreshold()
     */
    @Override
    public synchronized int getUsageUpperThreshold()
    {
        return this.upperThreshold;
    }

    /**
     * ヒープメモリ使用量の上限閾値をセットします。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#setUsageUpperThreshold(int)
     */
    @Override
    public synchronized void setUsageUpperThreshold(int upperThreshold)
    {
        // A value of 0 or below switches the upper check off; a new value is used from the next
        // pass, and the consecutive-over count is left unchanged.
        this.upperThreshold = upperThreshold;
    }

    /**
     * ヒープメモリ使用量の下限閾値を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#getUsageLowerThreshold()
     */
    @Override
    public synchronized int getUsageLowerThreshold()
    {
        return this.lowerThreshold;
    }

    /**
     * ヒープメモリ使用量の下限閾値をセットします。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.HeapMemoryMonitorThread#setUsageLowerThreshold(int)
     */
    @Override
    public synchronized void setUsageLowerThreshold(int lowerThreshold)
    {
        // A value of 0 or below switches the lower check off; a positive value is compared with
        // the ratio as a percentage, e.g. 20 means usage under 20.0 %.
        this.lowerThreshold = lowerThreshold;
    }

    /**
     * スレッドの実行周期を取得します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.MonitorThread#getThreadRunInterval()
     */
    @Override
    public synchronized long getThreadRunInterval()
    {
        return this.interval;
    }

    /**
     * スレッドの実行周期をセットします。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.MonitorThread#setThreadRunInterval(long)
     */
    @Override
    public synchronized void setThreadRunInterval(long interval)
    {
        this.interval = interval;
    }

    /**
     * スレッドの監視処理を開始します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.MonitorThread#startThread()
     * @see Thread#start()
     */
    @Override
    public synchronized void startThread()
    {

        // A second start while a thread is recorded is ignored, so repeated starts do not create
        // extra loops; stopThread clears the field so that a later start can create a new thread.
        if (thread == null)
        {
            // running is set before start, so the new thread's first check sees true and the loop
            // does not exit at once.
            running = true;
            thread = new Thread(new MonitorThread());
            thread.start();
        }

    }

    /**
     * スレッドの監視処理を停止します。<br>
     * (非 Javadoc)
     * 
     * @see com.evbera.gb.util.monitor.MonitorThread#stopThread()
     * @see Thread#join(long)
     */
    @Override
    public void stopThread()
    {

        // Read once, since no lock is held here and another stop may clear the field.
        Thread thread = this.thread;
        if (thread != null)
        {
            // The loop reads this volatile flag at its next check, after its current pass and
            // sleep have finished.
            running = false;
            try
            {
                // A timeout of 0 waits without limit, until the loop has finished its current
                // sleep.
                // It holds no lock, so a pass that needs this object's lock can finish. It is
                // skipped when the monitor thread itself, e.g. a listener, stops the thread.
                if (thread != Thread.currentThread())
                    thread.join(0L);
            } catch (InterruptedException ie)
            {
                System.out.println(getClass().getName() + ":スレッドの終了待機でエラーが発生しました。");
                ie.printStackTrace(System.out);
            }
            // Clearing the field lets startThread create a new thread later, and that call also
            // sets running back to true.
            this.thread = null;
        }

    }

}
