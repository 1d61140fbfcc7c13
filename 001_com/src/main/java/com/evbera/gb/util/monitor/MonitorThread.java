package com.evbera.gb.util.monitor;

import javax.management.MXBean;

/**
 * スレッドを使用してなにかを監視するためのインターフェースです。<br>
 * 
 * {@link MXBean}アノテーションを付与していますので、接頭辞が'get,set'のJavaBeansの
 * 規約に準ずるインターフェースを定義することで、本インターフェースを実装した
 * クラスに対してJMX経由でのアクセスが可能です。<br>
 * 
 * {@link MonitorThread}を継承したインターフェースを実装する場合は、
 * 接頭辞が'get'となるインターフェースのメソッドを参照することができます。<br>
 * 
 * 実装クラスが{@link NotificationBroadcasterSupport}を継承している場合、通知対象の事象について
 * リスナークラスを実装して加えることで{@link Notification}クラスのオブジェクトを
 * 受け取ることができます。<br>
 * 
 *
 */
@MXBean
public interface MonitorThread
{

    // ---------------------------------------------------------------------------------//
    // JavaBeans定義のアクセッサーメソッド
    // ---------------------------------------------------------------------------------//

    /**
     * スレッドの実行間隔を取得します。<br>
     * 
     * @return スレッドの実行間隔
     */
    public abstract long getThreadRunInterval();

    /**
     * スレッドの実行間隔をセットします。<br>
     * 
     * @param value スレッドの実行間隔の値
     */
    public abstract void setThreadRunInterval(long value);

    // ---------------------------------------------------------------------------------//
    // 通常のメソッド
    // ---------------------------------------------------------------------------------//

    /**
     * スレッドの監視処理を開始します。<br>
     *
     * @see Thread#start()
     */
    public abstract void startThread();

    /**
     * スレッドの監視処理を停止します。<br>
     *
     * @see Thread#join(long)
     */
    public abstract void stopThread();

}
