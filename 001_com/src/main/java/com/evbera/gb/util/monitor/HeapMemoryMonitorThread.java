package com.evbera.gb.util.monitor;

import javax.management.MXBean;

/**
 * ヒープメモリの使用量を監視するスレッドのインターフェースです。<br>
 *
 * 本インターフェースを実装した監視スレッドを用いることで、ヒープ使用量の上限・下限のしきい値に達した場合に通知タスクを実行できます。<br>
 * また、JMXの{@link MXBean}アノテーションを付与していますので、
 * ヒープメモリの容量等の各パラメタはJMX経由で参照できます。<br>
 * 
 * 本インターフェースを実装する場合は、{@link MonitorThread}を継承した
 * インターフェースを用い、メソッド名の接頭辞を'get'～とするJavaBeansとして定義してください。<br>
 * 
 * 監視ログ等から通知対象を検知する場合、{@link Notification}クラスのメッセージと同条件で
 * {@link Notification#getUserData()}で取得できる通知時のヒープ使用率値をしきい値に
 * 使用することができます。<br>
 * 
 * 
 */
@MXBean
public interface HeapMemoryMonitorThread
    extends MonitorThread
{

    // ---------------------------------------------------------------------------------//
    // JavaBeans定義のGetterメソッド
    // ---------------------------------------------------------------------------------//

    /**
     * ヒープメモリの初期容量を取得します。<br>
     * 
     * @return ヒープメモリの初期容量
     */
    public abstract long getHeapMemoryInit();

    /**
     * ヒープメモリの使用量を取得します。<br>
     * 
     * @return ヒープメモリの使用量
     */
    public abstract long getHeapMemoryUsed();

    /**
     * ヒープメモリの割当済容量を取得します。<br>
     * 
     * @return ヒープメモリの割当済容量
     */
    public abstract long getHeapMemoryCommitted();

    /**
     * ヒープメモリの最大容量を取得します。<br>
     * 
     * @return ヒープメモリの最大容量
     */
    public abstract long getHeapMemoryMax();

    /**
     * ヒープメモリの使用率を取得します。<br>
     * 
     * @return ヒープメモリの使用率
     */
    public abstract float getHeapMemoryUsageRatio();

    /**
     * ヒープメモリ使用量の上限閾値を取得します。<br>
     * 
     * @return ヒープメモリの上限閾値
     */
    public abstract int getUsageUpperThreshold();

    // ---------------------------------------------------------------------------------//
    // JavaBeans定義のSetterメソッド
    // ---------------------------------------------------------------------------------//

    /**
     * ヒープメモリ使用量の上限閾値をセットします。<br>
     * 
     * @param value 上限閾値の値
     */
    public abstract void setUsageUpperThreshold(int value);

    /**
     * ヒープメモリ使用量の下限閾値を取得します。<br>
     * 
     * @return ヒープメモリの下限閾値
     */
    public abstract int getUsageLowerThreshold();

    /**
     * ヒープメモリ使用量の下限閾値をセットします。<br>
     * 
     * @param value 下限閾値の値
     */
    public abstract void setUsageLowerThreshold(int value);

}
