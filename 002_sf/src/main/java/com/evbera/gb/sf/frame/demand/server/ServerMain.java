/*
 * Starts the on-demand server side and shuts it down on request. init reads the definition file
 * from the sf.path directory. For each entry with SERVICE ON, it creates and initialises the task,
 * registers it with a new request queue in a shared table, and starts one worker thread for it. It
 * then starts the request receiver over that table and thread map, plus a watcher on the stop flag
 * file that calls shutdownRequested.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.event.CheckEventFired;
import com.evbera.gb.sf.event.CheckShutdownRequested;
import com.evbera.gb.sf.event.SFEvent;
import com.evbera.gb.sf.event.SFEventListener;
import com.evbera.gb.sf.frame.demand.DemandConstants;
import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.thread.ShutdownRequest;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.ModifyFlagFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * サーバのメイン部分。サーバ定義ファイルの読み込み、サーバsocketStartを行う。
 * ServerTaskの生成・初期化に失敗したサーバは、止まらずに読み飛ばす。
 *
 */
public class ServerMain implements SFEventListener {
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

    private RequestReceiver requestReceiver;

    private CheckEventFired event;

    private HashMap _execServerThreadMap = new HashMap();
	/**
	 * サーバーテーブルオブジェクト
	 */
    private TableForExecServer tableForExecServer = new TableForExecServer();


	public void init() throws Throwable {
		ServerDefinitionParser parser = new ServerDefinitionParser();
		try {
		//サーバ定義ファイルをパースする。
			parser.parseForFile();
		} catch(GBDefinitionParseException e){
			_logger.error(e);
			throw e;
		}

		ServerTask serverTask = null;
		
		Iterator it = parser.serverInfoIterator();
        int i = 0;

        while(it.hasNext()) {
        	//サーバ情報を取得
            ServerInfo serverInfo = (ServerInfo)it.next();

            	//サービスはどうか
            	if(serverInfo.isService()){
            		//サービス中
            		serverTask = ServerTaskFactory.createServerTask(serverInfo.getServerTaskName(), serverInfo.getId());
            		
            		// A task that cannot be created, or whose init fails, gets no queue, table
            		// entry or thread, and the loop moves on.
            		if(null == serverTask) {
	            		i++;
            			continue;
	            	}
            		try {
            			serverTask.init();
	            	} catch(Throwable e){
					_logger.warn(e);
					i++;
					continue;
					}
                    RequestQueue queue = new RequestQueue();
                    tableForExecServer.put(serverInfo.getId(), serverTask, queue);
                    //スレッド生成
					ExecServerThread execServerThread = new ExecServerThread("ExecServerThread-" + i, queue);
                    _execServerThreadMap.put(serverInfo.getId(), execServerThread);
                    //スレッド起動
                    execServerThread.start();
            	}
				
				i++;
			}
        
        

		requestReceiver = new RequestReceiver("RequestReceiver", tableForExecServer, _execServerThreadMap);
		//スレッド起動
		requestReceiver.start();

		//シャットダウン検知
		event = new CheckShutdownRequested(DemandConstants.STOP_FLAG_FILE(), _logger);
		event.addEventListener(this);
		event.start();
	}

	/*
	 *
	 * @see com.evbera.gb.sf.event.SFEventListener#shutdownRequested(com.evbera.gb.sf.event.SFEvent)
	 */
	@Override
	public void shutdownRequested(SFEvent fEvent) throws Throwable {
		// Shutdown runs in this order: workers, then the receiver, then each task's finalMethod,
		// then the flag-file watcher, and finally the end flag file is written.
		Iterator iterator = _execServerThreadMap.values().iterator();

		while (iterator.hasNext()) {
			// The map holds ExecServerThread instances, so this cast requires that class to
			// implement ShutdownRequest.
			ShutdownRequest shutdownRequest = (ShutdownRequest) iterator.next();
			shutdownRequest.shutdownRequest();
		}

		_execServerThreadMap.clear();

		requestReceiver.shutdownRequest();

		ServerTask serverTask = null;

		//クラスを終了状態に
		Iterator it = tableForExecServer.serverTaskIterator();

		while(it.hasNext()) {
			serverTask = (ServerTask)it.next();

			try{
				// A failing finalMethod is logged, and the remaining tasks are still finalised.
				serverTask.finalMethod();
			} catch(Throwable e) {
				_logger.warn(e);
				continue;
			}
		}

		event.shutdownRequest();

		ModifyFlagFile mff = new ModifyFlagFile(DemandConstants.END_FLAG_FILE());

		try {
			mff.execute();
		} catch (IOException e) {
			_logger.error("", e);
		}
	}
}
