/*
 * Holds what is needed to run one request: the client socket, the ServerTask to call, the request
 * kind, its parameters, and two flags. All of them are fixed at construction, with no setters.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.frame.demand.servertask.ServerTask;

import java.net.Socket;
import java.util.List;

/**
 * 実行するサーバ情報を格納するクラス
 *
 */
public class ServerInfoForExec {
	private Socket _socket;
	private ServerTask _serverTask;
	private String _reqKind;
	private List _parameterList;
	/**
	 * isReturnEQObj reports the second of these flags, _return_obj.
	 */
	private boolean _wait;
	private boolean _return_obj;

	public ServerInfoForExec(
			Socket socket
			, ServerTask serverTask
			, String reqKind
			, List parameterList
			, boolean wait
			, boolean return_obj
	) {
		this._socket = socket;
		this._serverTask = serverTask;
		this._reqKind = reqKind;
		this._parameterList = parameterList;
		this._wait = wait;
		this._return_obj = return_obj;
	}

	public List getParameterList() {
		return _parameterList;
	}

	public ServerTask getServerTask() {
		return _serverTask;
	}

	public Socket getSocket() {
		return _socket;
	}

	public boolean isWait() {
		return _wait;
	}

	public boolean isReturnEQObj() {
		return _return_obj;
	}

	public String getReqKind() {
		return _reqKind;
	}
}
