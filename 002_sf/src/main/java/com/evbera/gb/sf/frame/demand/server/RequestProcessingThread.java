/*
 * Handles one client connection from start to finish. It reads request lines up to END, parses
 * them, and then either changes the registry of server tasks (add, change, delete, service start
 * or stop) or queues an execution request onto that task's RequestQueue. It answers with a numeric
 * result code and closes the socket. Registry changes and execution lookups share the static
 * thread map and table, and all of them take the RequestProcessingThread.class monitor. That
 * monitor is the one the static synchronized add and delete methods use, so no request sees a
 * half-done registration. run always goes through parsing, request dispatch, task lookup, queue
 * insertion, reply and close, in that order.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.frame.demand.client.ReturnValue;
import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.thread.ShutdownRequest;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * フロントから受け取った要求の処理を行うクラスです。<br><br>
 * 要求は以下の種類です。
 * <ul>
 *   <li>ExecServer追加</li>
 *   <li>ExecServer変更</li>
 *   <li>ExecServer削除</li>
 *   <li>サービス開始／停止</li>
 *   <li>ExecServer実行</li>
 * </ul>
 * 実行要求の場合は対象のRequestQueueに登録し、処理結果コードをクライアントに返却します。
 *
 * @see ParameterForServerParser
 * @see TableForExecServer
 * @see ServerInfoForExec
 */
public class RequestProcessingThread implements Runnable {

    /** GB/SFロガー。 */
    private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

    /** ExecServer Thread管理テーブル。コンストラクタで渡される。 */
    private static HashMap _execServerThreadMap;

    /** ExecServer情報管理テーブル。コンストラクタで渡される。 */
    private static TableForExecServer _tableForExecServer;

    /** 
     * <code>_socket</code> フィールド。（クライアントとのサーバの接続に使用する）
     */
    private Socket _socket = null;

    /**
     * コンストラクタ。
     *
     * @param execServerThreadMap テーブル登録用のHashMap
     * @param tableForExecServer テーブル
     * @param socket ソケットオブジェクト
     */
    public RequestProcessingThread(HashMap execServerThreadMap, TableForExecServer tableForExecServer, Socket socket) {
        // The constructor writes the two tables into static fields, so every instance and both
        // static add/delete methods use whichever references were passed most recently.
        _execServerThreadMap = execServerThreadMap;
        _tableForExecServer  = tableForExecServer;
        _socket = socket;
    }

    /**
     * RequestProcessingThread実行処理メソッド。<br>
     */
    public void run() {
        // The parser is declared outside the inner try so the error handlers can still ask it for
        // the reply format after a partial parse.
        ParameterForServerParser parser = null;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(_socket.getInputStream(), StandardCharsets.UTF_8));

            // Matches the value parseParameter returns when the stream carried a SHUTDOWN line;
            // such a connection is closed without any reply.
            final int SHUTDOWN   = 1;

            // パラメータ読み込み
            parser = new ParameterForServerParser();
            try {
                int ret = parseParameter(br, parser);
                if( SHUTDOWN == ret ) {
                    _socket.close();
                    return;
                }
            } catch( GBDefinitionParseException e ) {
                // Parse failures answer ReturnValue.SF_EXCEPTION in whatever format the partly
                // filled parser reports; if writing that reply throws an IOException, the outer
                // handler logs it and closes the socket.
                _logger.error("", e);
                // 例外発生時はisReturnEQObjの設定に従ってクライアントに-1002を返す。
                returnToClient( _socket, ReturnValue.SF_EXCEPTION, parser.isReturnEQObj() );
                try {
                    // 今後はサーバから読み出さないためここでクローズする。
                    _socket.close();
                } catch( IOException ie ) {
                    _logger.warn("", ie);
                }
                return;
            } catch( Throwable e ) {
                _logger.error("", e);
                // 例外発生時はisReturnEQObjの設定に従ってクライアントに-1002を返す。
                returnToClient(_socket, ReturnValue.SF_EXCEPTION, parser.isReturnEQObj() );
                try {
                    // 今後はサーバから読み出さないためここでクローズする。
                    _socket.close();
                } catch( IOException ie ) {
                    _logger.warn("", ie);
                }
                return;
            }

            // リクエスト処理
            boolean isExec = request(parser);

            ServerTask      serverTask           = null;
            RequestQueue    requestQueue         = null;
            ServerInfoForExec serverInfoForExec = null;
            if( isExec ) {
                // 追加・削除・変更の途中を見ないよう、それらと同じロックで取得する
                synchronized( RequestProcessingThread.class ) {
                    serverTask  = _tableForExecServer.getServerTask( parser.getId() );
                    requestQueue= _tableForExecServer.getRequestQueue( parser.getId() );
                }
                // An execution request for an id with no registered task is answered with
                // ID_NOT_FOUND and handling ends here.
                if( serverTask == null ) {
                    _logger.warn(Messages.getString("RequestProcessingThread.4")+parser.getId()+')');
                    returnToClient( _socket, ReturnValue.ID_NOT_FOUND, parser.isReturnEQObj() );
                    try {
                        _socket.close();
                    } catch( IOException ie ) {
                        _logger.warn("", ie);
                    }
                    return;
                }
                // The open socket travels with the request, so whatever takes it from the queue
                // has the same connection.
                serverInfoForExec = new ServerInfoForExec(_socket, serverTask, parser.getReqKind(), parser.getParameterList(), parser.isWait(), parser.isReturnEQObj());
            }

            // RequestQueueに要求を登録する
            boolean addQueue = true;
            // addQueue starts true, so non-execution requests, and execution requests with no
            // queue outside wait mode, fall through to the NORMAL reply.
            if( isExec ) {
                if( requestQueue != null ) {
                    // add returns false when the queue is already past its limit, which selects
                    // the overflow code further down.
                    addQueue = requestQueue.add(serverInfoForExec);
                    _logger.debug(Messages.getString("RequestProcessingThread.6")+parser.getId()+Messages.getString("RequestProcessingThread.7")+requestQueue.getQueueSize());
                } else {
                    // In wait mode a missing queue gets ID_NOT_FOUND here; addQueue stays true, so
                    // the wait-mode check below returns without sending a second reply.
                    if( parser.isWait() ) {
                        _logger.warn(Messages.getString("RequestProcessingThread.8")+parser.getId()+')');
                        returnToClient( _socket, ReturnValue.ID_NOT_FOUND, parser.isReturnEQObj() );
                        _logger.debug(Messages.getString("RequestProcessingThread.9")+parser.getId()+')');
                        try {
                            _socket.close();
                        } catch( IOException ie ) {
                            _logger.warn("", ie);
                        }
                    }
                }
            }

            // A queued wait-mode request returns with its socket open and unanswered, since the
            // ServerInfoForExec in the queue now holds that socket.
            if( isExec && addQueue && parser.isWait() ) {
                // 待ちモードの実行要求の場合、ここではクライアントに返却せずに処理を終了する
                return;
            }

            int returnValue;
            // For example, a queued non-wait request and every add/change/delete/service command
            // get NORMAL, while a request refused by a full queue gets _QUEUE_OVER_FLOW.
            if( false == addQueue ) {
                // 待ちリストが超過しているため溢れているメッセージを返却
                returnValue = ReturnValue._QUEUE_OVER_FLOW;
            } else {
                // 待ちリストに正しく追加された場合、正常終了コードをクライアントに返す。
                returnValue = ReturnValue.NORMAL;
            }
            
            // returnToClient closes its output stream, and closing a java.net.Socket output stream
            // also closes the socket itself.
            returnToClient( _socket, returnValue, parser.isReturnEQObj() );
            _logger.debug(Messages.getString("RequestProcessingThread.11")+parser.getId()+')');

            try {
                // 今後はサーバから読み出さないためここでクローズする。
                if( serverInfoForExec == null || !serverInfoForExec.getSocket().isClosed() ) {
                    _socket.close();
                }
            } catch( IOException e ) {
                _logger.warn("", e);
            }

        } catch( Throwable e ) {
            _logger.error("", e);

            // Any unexpected error ends here, including a failure from request or an IOException
            // while replying; the socket is closed if still open.
            if( _socket != null && !_socket.isClosed() ) {
                try {
                    _socket.close();
                } catch( IOException e1 ) {
                    _logger.warn(e1);
                }
            }
        }

    }

    // 以下の処理に関してメソッドを同期化する（原子性を持たせる）

    /**
     * ServerTaskを追加します。
     *
     * @param id ServerTask識別子
     * @param taskName 登録を行うServerTaskの名前
     * @throws Throwable 汎用エラー
     */
    private synchronized static void appendRequested(String id, String taskName) throws Throwable {
        // A second add for an id that is already registered is ignored without error, so the
        // client still receives NORMAL.
        ServerTask serverTask = _tableForExecServer.getServerTask(id);
        if( serverTask != null ) {
            // 既に同じidのコンポーネントが登録済みの場合
            return;
        }

        // A null from the factory also returns quietly and leaves nothing registered.
        serverTask = ServerTaskFactory.createServerTask(taskName, id);
        if( serverTask == null ) return;

        // 初期化に失敗した場合はテーブルに登録せず、要求元にエラーを返すため例外を投げる
        try {
            // init runs before anything is stored, so a task whose init throws is never put in the
            // table or given a thread. The exception passes through request to run's outer
            // handler.
            serverTask.init();
        } catch( Throwable e ) {
            _logger.warn(e);
            throw e;
        }

        // キューをまず用意する
        RequestQueue queue = new RequestQueue();

        // ServerTaskインスタンスとQueueインスタンスを格納
        _tableForExecServer.put(id, serverTask, queue);
        _logger.debug(Messages.getString("RequestProcessingThread.14")+id);

        // 非同期実行スレッドの用意
        ExecServerThread execServerThread = new ExecServerThread("ExecServerThread-ADD-"+id, queue);

        // HashMapに登録
        _logger.debug(Messages.getString("RequestProcessingThread.16") + _execServerThreadMap);
        // The map entry is made before start, and the whole method holds the class lock, so a
        // delete for this id sees either no entry or the table entry, the map entry and a started
        // thread together.
        _execServerThreadMap.put(id, execServerThread);
        _logger.debug(Messages.getString("RequestProcessingThread.17") + _execServerThreadMap);

        // スレッドの起動
        execServerThread.start();
    }

    /**
     * ServerTaskを削除します。
     *
     * @param id ServerTask識別子ＩＤ
     */
    private synchronized static void deleteRequested(String id) {
        // Unknown ids are ignored, so deleting or stopping an id that is not registered has no
        // effect.
        ServerTask serverTask = _tableForExecServer.getServerTask(id);
        if( serverTask == null ) {
            // 削除対象となるServerTaskが見つからない場合は特に処理は行わない。
            return;
        }

        // The same map value is used as a ShutdownRequest and then as a Thread, so every value
        // stored in the map must be both.
        ShutdownRequest stopRequest = (ShutdownRequest) _execServerThreadMap.get(id);
        // ExecServerThreadのstopを行う。
        stopRequest.shutdownRequest();
        _logger.debug(Messages.getString("RequestProcessingThread.18")+((Thread)_execServerThreadMap.get(id)).getName());

        try {
            // The thread is asked to stop before the task's finalMethod runs; a failing
            // finalMethod is only logged, and both entries are still removed.
            serverTask.finalMethod();
        } catch( Throwable e ) {
            _logger.warn(e);
        }

        _logger.debug(Messages.getString("RequestProcessingThread.19") + _execServerThreadMap);
        // HashMapからも削除する。
        _execServerThreadMap.remove(id);
        _logger.debug(Messages.getString("RequestProcessingThread.20") + _execServerThreadMap);

        // The table entry is removed last, after the thread map entry.
        _tableForExecServer.remove(id);
    }

    /**
     * パラメータ解析処理のメソッドです。<br>
     * ソケットから受け取った文字列を"END"行まで読み込み、ParameterForServerParserで解析します。<br>
     *
     * @param br ソケットから受け取った文字列ストリーム
     * @param parser 解析結果を保持するパーサ
     * @return 正常の場合0、シャットダウン要求の場合1
     * @throws Throwable 汎用例外
     */
    private int parseParameter(BufferedReader br, ParameterForServerParser parser) throws Throwable {

        // Lines before END are collected into a string, each followed by the platform line
        // separator, so the parser reads the whole body from one reader.
        StringWriter  sw = new StringWriter();
        BufferedWriter bws = new BufferedWriter(sw);

        // 文字列に一旦読み込んでからパーサに渡す
        final String EOF_TAG = "END";
        String line = null;
        while( true ) {
            line = br.readLine();

            // A null line means the peer closed its side; whatever was read up to then is parsed
            // as it is.
            if( null == line || line.equals(EOF_TAG) ) {
                break;
            }

            // SHUTDOWN is recognized only as a whole line before END, and it returns before any
            // parsing, leaving the parser unfilled.
            if( line.equals("SHUTDOWN") ) return 1;

            bws.write(line);
            bws.newLine();
        }
        bws.flush();

        StringReader sr = new StringReader( sw.toString() );
        parser.demandParse(sr);

        return 0;
    }

    /**
     * パーサによる構文解析の後、要求種別に応じた処理を行います。<br>
     *
     * @param parser 解析済みのパラメータ
     * @return 実行要求の場合true、それ以外false
     * @throws Throwable 汎用エラー
     */
    private boolean request(ParameterForServerParser parser) throws Throwable {
        boolean isExec = false;
        try {

            ServerDefinitionParser deparser = new ServerDefinitionParser();
            ServerInfo serverInfo = null;

            // The numeric kind from getKindMap selects the action: 1 add, 2 change, 3 delete, 4
            // service start or stop, anything else an execution request for parser.getId().
            switch( parser.getKindMap(parser.getKind()) ) {
                case  3:
                    // 削除処理
                    _logger.debug(Messages.getString("RequestProcessingThread.22")+parser.getId()+')');
                    deleteRequested(parser.getId());
                    break;

                case  1:
                    // 追加処理
                    _logger.debug(Messages.getString("RequestProcessingThread.21")+parser.getId()+')');
                    appendRequested(parser.getId(), parser.getName());
                    break;

                case  2:
                    // 変更処理の基本はまず削除してから再作成。
                    _logger.debug(Messages.getString("RequestProcessingThread.23"));
                    try {
                        // Change and service commands take the task name from the server
                        // definition for the id, not from the request text.
                        serverInfo = deparser.demandParse(parser.getId());
                    } catch( Throwable e ) {
                        _logger.error(Messages.getString("RequestProcessingThread.24"), e);
                        throw e;
                    }

                    // ログ出力用に変更前のメモリ情報を取得
                    long totalMemery = Runtime.getRuntime().totalMemory();
                    long freeMemery  = Runtime.getRuntime().freeMemory();

                    // 削除と再作成の間に他の要求が割り込まないよう、同じロックでまとめて行う
                    synchronized( RequestProcessingThread.class ) {
                        _logger.debug(Messages.getString("RequestProcessingThread.25")+serverInfo.getId()+')');
                        deleteRequested(serverInfo.getId());
                        _logger.debug(Messages.getString("RequestProcessingThread.26")+serverInfo.getId()+"/NAME="+serverInfo.getServerTaskName()+')');
                        // If the new task's init throws, the old task has already been removed and
                        // the id stays unregistered.
                        appendRequested(serverInfo.getId(), serverInfo.getServerTaskName());
                    }

                    StringBuffer strBuf = new StringBuffer();
                    // 変更ログにはメモリ使用量の変化も出力する
                    strBuf.append(Messages.getString("RequestProcessingThread.28")+serverInfo.getId()+Messages.getString("RequestProcessingThread.29")+serverInfo.getServerTaskName());
                    strBuf.append(Messages.getString("RequestProcessingThread.30"));
                    strBuf.append(freeMemery);
                    strBuf.append("/");
                    strBuf.append(totalMemery);
                    strBuf.append(Messages.getString("RequestProcessingThread.32"));
                    strBuf.append(Runtime.getRuntime().freeMemory());
                    strBuf.append("/");
                    strBuf.append(Runtime.getRuntime().totalMemory());
                    strBuf.append("］");
                    _logger.debug(strBuf.toString());

                    break;

                case  4:
                    // サービスコマンド（サービス開始／サービス停止）
                    _logger.debug(Messages.getString("RequestProcessingThread.35"));

                    try {
                        serverInfo = deparser.demandParse( parser.getId() );
                    } catch( Throwable e ) {
                        _logger.error(Messages.getString("RequestProcessingThread.36"), e);
                        throw e;
                    }


                    // isService true registers the task the same way as an add; false removes it
                    // the same way as a delete.
                    if( parser.isService() ) {
                        // サービス開始コマンド
                        _logger.debug(Messages.getString("RequestProcessingThread.37")+serverInfo.getId()+')');
                        appendRequested(serverInfo.getId(), serverInfo.getServerTaskName());
                    } else {
                        // サービス停止コマンド
                        _logger.debug(Messages.getString("RequestProcessingThread.38")+serverInfo.getId()+')');
                        deleteRequested(serverInfo.getId());
                    }
                    break;

                default:
                    // 上記以外は実行要求として扱う
                    _logger.debug(Messages.getString("RequestProcessingThread.39")+parser.getId()+')');
                    isExec = true;
                    break;
            }

        } catch( Throwable e ) {
            // Every failure is logged with the id and rethrown, so run's outer handler closes the
            // connection.
            _logger.error(Messages.getString("RequestProcessingThread.40")+parser.getId()+')', e);
            throw e;
        }
        return isExec;
    }

    /**
     * 返却値送信用メソッドです。<br>
     * isReturnEQObjの設定値に基づき、Stringオブジェクトまたは文字列で送信します。<br>
     *
     * @param socket 返却値送信のあて先のソケット
     * @param returnValue 返却値
     * @param isReturnEQObj 送信形式の選択に寄与します。
     * @throws IOException 汎用例外
     */
    private void returnToClient(Socket socket, int returnValue, boolean isReturnEQObj) throws IOException {
        try {
            // Both formats send the code as its decimal text, so a code of -1002 goes out as
            // "-1002". The object form wraps it in Java serialization; the plain form writes UTF-8
            // bytes with no line ending.
            if( isReturnEQObj ) {
                // オブジェクトで送信。
                ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
                oos.writeObject(String.valueOf(returnValue)); // String値を送る
                oos.flush();
                // Closing either stream closes the socket too, so only one reply can be sent per
                // connection.
                oos.close();
            } else {
                // String型文字返却
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                bw.write(String.valueOf(returnValue)); // String値を送る
                bw.flush();
                bw.close();
            }
        } catch( IOException e ) {
            throw e;
        }
    }
}
