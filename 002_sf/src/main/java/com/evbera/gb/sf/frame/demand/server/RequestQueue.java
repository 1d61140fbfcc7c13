/*
 * Holds the pending execution requests of one server task as a first-in first-out list. Request
 * threads append at the tail under a size limit while holding a private lock. A consumer takes
 * from the head, polling every 10 ms until an entry exists.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.frame.demand.DemandConstants;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.util.LinkedList;

/**
 * 非同期処理のキューを保管するクラスです。<br>
 * ServerInfoForExecクラスを要素としてもつLinkedListをカプセル化し、キューのメソッドを提供します。<br>
 * 
 * @see ServerInfoForExec
 * @see TableForExecServer
 * @see ServerTaskFactory
 */
public class RequestQueue {

    /** GB/SFロガー。 */
    private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

    /**
     * <code>_lockObj</code> フィールド。（キューの変更メソッドでロックするためのLockObject）
     */
    private Object _lockObj = new Object();

    /** 待ちキューLinkedList。ServerInfoForExecインスタンスのみを要素に持つ。 */
    private final LinkedList queue = new LinkedList();

    /**
     * コンストラクタ。
     */
    public RequestQueue() {
    }

    /**
     * キューの末尾に要素を追加します。<br>
     * キューの長さが上限を超えている場合は追加しません。<br>
     *
     * @param serverInfoForExec ServerInfoForExecコンポーネント。
     * @return 追加した場合true、追加しなかった場合false
     */
    
    public boolean add(ServerInfoForExec serverInfoForExec) {
        boolean isAdd = false;
        synchronized( _lockObj ) {
            // 上限を越したら、要求は受けない。
            if( (queue.size()>DemandConstants.getMaxExecServerQueueNum() ) ) {
                _logger.warn(Messages.getString("RequestQueue.0")+ serverInfoForExec.getServerTask().getClass().getName() + " PARAMETER=" + serverInfoForExec.getParameterList() + "]");
            } else {
                queue.addLast(serverInfoForExec);
                isAdd = true;
            }
        }
        return isAdd;
    }

    /**
     * 先頭に追加された要素を切り出しゲットします。<br>
     * キューが空の場合は、要素が追加されるまで10ミリ秒間隔で待ち続けます。<br>
     *
     * @return  キューLinkedList先頭に追加されていたServerInfoForExecインスタンスオブジェクト
     * @exception InterruptedException  スリープ中に割り込まれた場合
     */
    public ServerInfoForExec get() throws InterruptedException {
        // The size is polled without the lock; only the removal of the head holds it. An interrupt
        // during the sleep propagates to the caller.
        while( queue.size() <= 0 ) { 
            Thread.sleep(10);
        }

        ServerInfoForExec o;
        synchronized(_lockObj) {
            o = (ServerInfoForExec)queue.removeFirst();
        }
        return o;
    }

    /**
     * キューの現在保持されている長さを取得します。<br>
     *
     * @return 現在キューに溜まっている要求の数
     */
    public int getQueueSize() {
        // Read without the lock, so the value is a snapshot used for logging.
        return queue.size();
    }

}
