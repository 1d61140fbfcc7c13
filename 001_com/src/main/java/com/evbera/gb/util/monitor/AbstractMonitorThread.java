package com.evbera.gb.util.monitor;

import java.util.List;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;

/**
 * スレッドを使用してなにかを監視するための抽象クラスです。<br>
 * 
 * 直接継承して使用することを想定しています。<br>
 * 
 * <b>通知を行う必要がある場合は、このクラスを継承して</b>ください。<br>
 * 
 */
public abstract class AbstractMonitorThread
    extends NotificationBroadcasterSupport
    implements com.evbera.gb.util.monitor.MonitorThread
{

    /** このクラスで使用するスレッドのインスタンス */
    private volatile Thread thread;
    /** スレッドが実行中かどうかを判定するフラグ変数 */
    private volatile boolean running;
    /** スレッドのインターバル実行時間(ms) */
    private volatile long interval;

    /**
     * コンストラクタ。<br>
     */
    public AbstractMonitorThread()
    {

        // インターバルの初期値をデフォルトの10000[ms]とする
        this.interval = 10000L;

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
     * スレッドで実行する処理を行います。<br>
     * 
     * 本メソッドでは、スレッドで行う独自のタスクを実行して対応する任意の通知イベントを
     * 返却してください。該当するタスクが無い場合は空のリストを返してください。<br>
     * 
     * 必要に応じて{@link #sendNotification(Notification)}を使用して通知を行ってください。
     * 
     * 
     * @return 通知イベント ※{@code null}は返さないでください
     */
    protected abstract List<Notification> doThreadTask();

    /**
     * スレッドのロジック。<br>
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

            // stopThread clears this flag, but it is checked only after the current task and
            // sleep.
            while (running)
            {

                // スレッドの独自タスクを実行
                List<Notification> notifications = doThreadTask();

                // 通知対象のしきい値判定があれば通知タスクを実行する
                // |--> 本クラスを継承した通知タスクで任意の処理を追加してください。
                for (Notification n : notifications)
                {
                    // Sent in list order on this thread, outside any lock. With the default
                    // executor, listeners run before the sleep starts.
                    sendNotification(n);
                }

                // スレッドのシーケンスを停止し、指定されたインターバル実行時間を待つ
                try
                {
                    // The interval is reread on every pass, so a new value applies after the
                    // current sleep. A negative value makes sleep throw and ends the thread.
                    Thread.sleep(interval);
                } catch (InterruptedException ie)
                {
                    // An interrupt only cuts the sleep short; the loop ends solely when running is
                    // cleared.
                    System.out.println(getClass().getName() + ":スレッドのスリープでエラーが発生しました。");
                    ie.printStackTrace(System.out);
                }

            }

        }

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

        if (thread == null)
        {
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
            running = false;
            try
            {
                // A timeout of 0 waits without limit.
                // It holds no lock, so a pass that needs this object's lock can finish. It is
                // skipped when the monitor thread itself, e.g. a listener, stops the thread.
                if (thread != Thread.currentThread())
                    thread.join(0L);
            } catch (InterruptedException ie)
            {
                System.out.println(getClass().getName() + ":スレッドの終了待機でエラーが発生しました。");
                ie.printStackTrace(System.out);
            }
            // Cleared so that a later startThread creates a new thread.
            this.thread = null;
        }

    }

}
