/*
 * Worker loop for one request queue: it blocks on RequestQueue.get, gives the request kind to
 * tasks derived from AbstractServerTask, runs the task on the parameter list and, for wait-mode
 * requests, writes the result back on the request's socket. Any Throwable from the task is logged
 * and turned into the TASK_EXCEPTION value, and the configured DemandErrorListener then sees it.
 * An EngineAbortException from the listener stops only this thread, and only after the client has
 * been answered. shutdownRequest sets a volatile flag and interrupts, which ends the loop either
 * at the next check or inside the blocking get.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.frame.demand.DemandConstants;
import com.evbera.gb.sf.frame.demand.DemandErrorListener;
import com.evbera.gb.sf.frame.demand.client.ReturnValue;
import com.evbera.gb.sf.frame.demand.exception.EngineAbortException;
import com.evbera.gb.sf.frame.demand.servertask.AbstractServerTask;
import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.thread.ShutdownRequest;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * RequestQueueから実行要求を取り出し、ServerTaskを実行するスレッドです。<br>
 * 待ちモードの要求には、実行結果を要求元のソケットに返却します。<br>
 *
 * @see RequestQueue
 * @see ServerInfoForExec
 */
public class ExecServerThread extends Thread implements ShutdownRequest {

    /** GB/SFロガー。 */
    private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

    /** 実行要求のキュー */
    private RequestQueue _queue;

    /** Shutdownフラグ */
    private volatile boolean _shutdownRequested = false;

    public ExecServerThread(String name, RequestQueue queue) {
        super(name);
        _queue = queue;
    }

    /**
     * 停止要求までキューの要求を順に実行します。<br>
     */
    public void run() {
        try {
            // The flag is read once per request, so a stop requested while a task runs takes
            // effect only after that request is handled. The interrupt can still reach the task,
            // for example a Thread.sleep in it, and that InterruptedException is then treated like
            // any other task failure.
            while( !_shutdownRequested ) {
                // Blocks until a request arrives; an interrupt here throws InterruptedException,
                // which leaves the loop through the outer catch.
                ServerInfoForExec info = _queue.get();
                ServerTask serverTask = info.getServerTask();
                // Only AbstractServerTask subclasses receive the request kind; other ServerTask
                // implementations run without it. MarkTask shows it as the 1 or 2 in answers such
                // as "done 1 [x]".
                if( serverTask instanceof AbstractServerTask ) {
                    ((AbstractServerTask)serverTask).set_reqKind(info.getReqKind());
                }

                Object result;
                boolean abort = false;
                try {
                    result = serverTask.execute(info.getParameterList());
                } catch( Throwable e ) {
                    _logger.error(Messages.getString("ExecServerThread.0") + serverTask.getClass().getName(), e);
                    // A wait-mode client receives this value as a string; the tests expect "-1001"
                    // for a failing task.
                    result = String.valueOf(ReturnValue.TASK_EXCEPTION);
                    // The listener is looked up on each failure, and when it is null this step is
                    // skipped.
                    DemandErrorListener listener = DemandConstants.getDemandErrorListener();
                    if( listener != null ) {
                        try {
                            listener.execute(e);
                        } catch( EngineAbortException e1 ) {
                            // Only EngineAbortException stops the thread; any other Throwable from
                            // the listener is logged and the loop goes on.
                            abort = true;
                        } catch( Throwable e1 ) {
                            _logger.error(Messages.getString("RequestReceiver.3"), e1);
                        }
                    }
                }

                // Non-wait requests get no answer here, and this loop does not close their socket.
                if( info.isWait() ) {
                    returnToClient(info.getSocket(), result, info.isReturnEQObj());
                }
                // This runs after the answer is sent, so the client of the failing request still
                // gets its result.
                if( abort ) {
                    // ここではこのExecServerThreadのみ停止する。
                    shutdownRequest();
                }
            }
        } catch( InterruptedException e ) {
            // 停止要求による割り込み
        } finally {
            // Runs on every exit path, including a RuntimeException thrown out of the queue or the
            // request.
            _logger.debug(getName() + " shutdown");
        }
    }

    /**
     * 実行結果をisReturnEQObjの形式で送信し、ソケットを閉じます。<br>
     */
    private void returnToClient(Socket socket, Object result, boolean isReturnEQObj) {
        try {
            // Object mode writes a Java serialization stream, so the client must read it with
            // ObjectInputStream. Text mode writes String.valueOf(result) in UTF-8 (null becomes
            // "null") with no terminator, so closing the socket is what marks the end of the text.
            if( isReturnEQObj ) {
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                oos.writeObject(result);
                oos.flush();
            } else {
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                bw.write(String.valueOf(result));
                bw.flush();
            }
        } catch( IOException e ) {
            _logger.error(Messages.getString("ExecServerThread.1"), e);
        } finally {
            // The socket is closed even when writing failed, and a failure to close is only logged
            // at warn level.
            try {
                socket.close();
            } catch( IOException e ) {
                _logger.warn("", e);
            }
        }
    }

    /**
     * スレッドの停止要求を受け付けます。
     */
    public void shutdownRequest() {
        // The flag is set before the interrupt. If the thread is waiting between requests, the
        // interrupt breaks the blocking get; otherwise the flag stops the loop at its next check.
        // When run calls this itself on abort, the thread's interrupt status is left set.
        _shutdownRequested = true;
        interrupt();
    }
}
