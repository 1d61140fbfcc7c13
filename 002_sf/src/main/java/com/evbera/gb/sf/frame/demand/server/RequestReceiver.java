/*
 * Runs the accept loop for demand requests on an SSL server socket built from DemandConstants
 * settings. Each accepted connection is handed to a RequestProcessingThread in a thread pool,
 * together with the shared task table and thread map. Accept errors go to an optional
 * DemandErrorListener, and the loop pauses one second after each error. shutdownRequest sets a
 * volatile flag, shuts the pool down, and connects to the receiver's own address and port with a
 * SHUTDOWN line so that a blocked accept returns and the loop can see the flag.
 */
package com.evbera.gb.sf.frame.demand.server;

import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.evbera.gb.sf.frame.demand.DemandConstants;
import com.evbera.gb.sf.frame.demand.DemandErrorListener;
import com.evbera.gb.sf.frame.demand.exception.EngineAbortException;
import com.evbera.gb.sf.frame.demand.util.SSLUtils;
import com.evbera.gb.sf.thread.ShutdownRequest;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.net.ssl.SSLServerSocket;

/**
 * SSLサーバソケットで要求を受け付け、RequestProcessingThreadに処理を渡すスレッドです。
 */
public class RequestReceiver extends Thread implements ShutdownRequest {

    /** GB/SFロガー。 */
    private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

    /** TableForExecServer */
    private TableForExecServer _tableForExecServer;

    /** ExecServer Thread管理テーブル。コンストラクタで渡される。 */
    private HashMap   _execServerThreadMap;
    /** Shutdownフラグ */
    private volatile boolean    _shutdownRequested = false;

    /** シャットダウン要求文字列。 */
    static final String _SHUTDOWN = "SHUTDOWN";

    /**
     * <code>_executor</code> フィールド。（要求処理スレッドを実行するスレッドプール）
     */
    private PooledExecutor _executor;

    public RequestReceiver(String name, TableForExecServer table, HashMap map) {
        super(name);
        _tableForExecServer = table;
        _execServerThreadMap= map;
        // The pool that runs RequestProcessingThread instances is sized from
        // DemandConstants.getMaxServerTaskNum().
        _executor = new PooledExecutor(DemandConstants.getMaxServerTaskNum()); // RequestProcessingThread用
    }

    /**
     * 継承したrunメソッドです。<br>
     * サーバソケットのリスンを開始し、シャットダウン要求まで要求を受け続けます。<br>
     */
    public void run() {
        SSLServerSocket ss = SSLUtils.createSSLServerSocket(
            DemandConstants.getKeyStoreType(),
            DemandConstants.getKeyStoreFileName(),
            DemandConstants.getKeyStorePassword(),
            DemandConstants.getAlgorithm(),
            DemandConstants.getProtocol(),
            DemandConstants.getInetAddress(),
            DemandConstants.getPort()
        );

        Socket socket = null;
        try {
            while( !_shutdownRequested ) {
                try {
                    // 前回受け付けたソケットは処理スレッドに渡したため、ここでは持たない
                    socket = null;
                    // accept blocks until a client connects, and the flag is checked only between
                    // connections. That is why shutdownRequest wakes this call by connecting to
                    // itself.
                    socket = ss.accept();
                    // Linger enabled with 5 seconds makes close wait up to that long for unsent
                    // data.
                    socket.setSoLinger(true, 5);
                    RequestProcessingThread thread = new RequestProcessingThread(_execServerThreadMap, _tableForExecServer, socket);
                    // The socket now belongs to the processing thread. Clearing socket at the top
                    // of each pass keeps the error handler from closing a socket handed off in an
                    // earlier pass.
                    _executor.execute(thread);
                } catch( Throwable e ) {
                    _logger.error(Messages.getString("RequestReceiver.2"), e);
                    // Any failure from accept through hand-off goes to the optional listener; an
                    // EngineAbortException from it stops only this receiver.
                    DemandErrorListener listener = DemandConstants.getDemandErrorListener();
                    if( listener != null ) {
                        try {
                            listener.execute(e);
                        } catch( EngineAbortException e1 ) {
                            // ここではRequestReceiverのみ停止する。
                            shutdownRequest();
                        } catch( Throwable e1 ) {
                            _logger.error(Messages.getString("RequestReceiver.3"), e1);
                        }
                    }
                    
                    // Only a socket accepted during this pass is closed. The one-second sleep then
                    // limits how fast repeated errors loop.
                    if( socket != null ) {
                        try {
                            socket.close();
                        } catch( IOException e1 ) {
                            _logger.error("", e1);
                        }
                    }
                    try {
                        // エラー発生時の再実行時にシステム負荷軽減のためスリープする
                        Thread.sleep(1000);
                    } catch( InterruptedException e1 ) {
                    }
                }
            }
        } finally {
            // However the loop ends, the server socket is closed.
            if( ss != null ) {
                try {
                    ss.close();
                } catch( IOException e ) {
                    _logger.error("", e);
                }
            }

            _logger.debug(getName()+" shutdown");
        }

    }

    /**
     * サーバの動作終了要求を受け付けます。
     */
    public void shutdownRequest() {
        // The flag is set first so the loop ends after the wake-up connection below; shutdownNow
        // is called on the pool before that connection is made.
        _shutdownRequested = true;
        _executor.shutdownNow();

        // acceptで待機している受付ループを抜けさせるため、自身に接続してSHUTDOWNを送る
        Socket socket = null;
        try {
            _logger.info("InetAddress:["+DemandConstants.getInetAddress().getHostAddress()+"]");
            // If connecting fails, the flag stays set, but the loop only sees it after accept next
            // returns.
            socket = new Socket( DemandConstants.getInetAddress().getHostAddress(), DemandConstants.getPort() );
        } catch( Throwable e ) {
            _logger.error("", e);
            return;
        }
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            // Sends the same SHUTDOWN line that RequestProcessingThread treats as a request to
            // close without replying.
            bw.write(_SHUTDOWN);
            bw.newLine();
            bw.flush();
        } catch( IOException e ) {
            _logger.error("", e);
            return;
        } finally {
            try {
                socket.close();
            } catch( IOException e ) {
            }
        }
    }

}
