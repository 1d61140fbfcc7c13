/*
 * Starts an external adapter program as an operating-system process and then controls it by
 * sending text request frames over TCP. startup builds the command line from the definition's path
 * and parameter list and keeps the started Process in _process. execute and shutdown never touch
 * that process directly: they send a REQ, FIN or STP frame through sendRequest, which formats the
 * frame, and through sendStr, which delivers it to the configured host and port and requires a
 * reply starting with "ACK". shutdown then waits on a ShutdownThread for up to the configured
 * timeout. Each public method reports its outcome as the string form of _NORMAL_END or _ERROR_END.
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.util.DateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * TaskExecuteクラスのサーバ用派生クラス
 * 業務アダプタの実行、停止を行う
 */
public class TaskExecuteForSForProc extends TaskExecuteForS {

	/** GBSFロガー */
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();
	/** プロセス情報 */
	private Process _process = null;


	/**
	 * コンストラクタ
	 * @param programDef プログラム定義情報
	 */
	public TaskExecuteForSForProc(ServerTaskDef programDef) {
		super(programDef);
	}

	/**
	 * プロセス情報を取得する。
	 * @return プロセス情報
	 */
	protected Process getProcess() {
		// Protected accessor that gives subclasses and other classes in this package the process
		// started by startup; it stays null until startup succeeds.
		return _process;
	}

	/**
	 * 業務アダプタを起動する。
	 * @param param 引数
	 * @param stupTime 起動時刻
	 * @return Object 処理結果文字列（"0":正常、"-1":異常）
	 */
	public Object startup(List param, long stupTime) {
		long execTime = System.currentTimeMillis();

		// 本処理で定義ファイルのdb、port、host、pathを加味
		String hostName = getProgramDef().get_host();
		if ((hostName != null) && (hostName.length() != 0)
				&& (! isMyHost(getProgramDef().get_host()))) {
			// 自ホストではない
			_logger.debug(Messages.getString("TaskExecuteForSForProc.0")); //$NON-NLS-1$
			// A definition bound to another host counts as a normal end, so the caller sees
			// success even though no process was started here.
			return Integer.toString(_NORMAL_END);
		}

		String path = getProgramDef().get_path();


		List paramList = getProgramDef().get_param();
		// The command line is built from the definition's own parameter list, with the program
		// path in slot 0. For example, path "/opt/a" with parameters ["x","y"] gives an array of
		// length 3: path, x, y.
		String[] cmnd = new String[1 + paramList.size()];
		cmnd[0] = path;
		for (int i = 0; i < paramList.size(); i++) {
			String strParam = (String)paramList.get(i);
			// Each configured parameter goes through reserved-word replacement with execTime, the
			// caller's stupTime and the program ID before it is placed in the array.
			strParam = ServerTaskDef.reservedParamReplase(strParam,
					0L, execTime, stupTime, getProgramDef().get_prog_id());
			cmnd[i + 1] = strParam;
		}
		try {
			// The adapter's output is discarded, since nothing reads it and a full pipe would
			// block the adapter.
			_process = new ProcessBuilder(cmnd).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

			_logger.info(Messages.getString("TaskExecuteForSForProc.1") + "id["  //$NON-NLS-1$//$NON-NLS-2$
					+ getProgramDef().get_prog_id() + "] "  //$NON-NLS-1$
					+ "path[" + path + "]");  //$NON-NLS-1$//$NON-NLS-2$
		} catch (IOException e) {
			// When the launch fails, the error entry and one log line for each array element
			// record the exact command that could not be started.
			_logger.error(Messages.getString("TaskExecuteForSForProc.6") + cmnd[0] + "]" + ":" + e.toString() + ":" + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < cmnd.length; i++) {
				_logger.error("param[" + i + "]=" + cmnd[i]); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return Integer.toString(_ERROR_END);
		}
		return Integer.toString(_NORMAL_END);
	}


	/**
	 * 業務アダプタを停止する。
	 * @param param 引数
	 * @param stupTime 停止時刻
	 * @return Object 処理結果文字列（"0":正常、"-1":異常）
	 */
	public Object shutdown(List param, long stupTime) {

		String hostName = getProgramDef().get_host();
		int portNo = getProgramDef().get_port();
		String progID = getProgramDef().get_prog_id();
		// プロセス終了要求送信
		try {
			// The STP frame goes to the host and port from the definition. If it cannot be sent or
			// is not acknowledged, shutdown returns an error without waiting for the process.
			sendRequest(hostName, portNo, "STP", progID, null); //$NON-NLS-1$
		} catch (TaskExecuteException e) {
			_logger.error(e.getErrMsg());
			if (e.getE() != null) {
				_logger.error(e);
			}
			return Integer.toString(_ERROR_END);
		}

		/*
		 * 待ち合わせ時間[msec]を取得
		 */
		long shutdownTimeout = ProgramProperties.getShutdownTimeout();
		/*
		 * プロセスが終了するまで待ち合わせる。
		 * タイムアウトは、ProgramPropertiesで設定した時間
		 */
		// 終了待ちスレッドをキックして終了するまで待ち合わせる
		ShutdownThread waitThread = new ShutdownThread(this);
		// The loop below polls isAlive without sleeping until the thread ends or the timeout
		// passes. For example, with a timeout of 5000 and START_TIME 1000, it stops once now
		// exceeds 6000.
		waitThread.start();
		long START_TIME = System.currentTimeMillis();
		_logger.info(Messages.getString("TaskExecuteForSForProc.12") + "id["  //$NON-NLS-1$//$NON-NLS-2$
				+ getProgramDef().get_prog_id() + "] ");  //$NON-NLS-1$
		while (waitThread.isAlive()) {
			long now = System.currentTimeMillis();
			if (START_TIME + shutdownTimeout < now) {
				_logger.debug(getProgramDef().get_prog_id() + " shutdown timeout."); //$NON-NLS-1$
				// After a timeout the loop stops waiting and tells the thread, and shutdown still
				// returns a normal end.
				waitThread.notifyTimeout();
				System.out.println(Messages.getString("TaskExecuteForSForProc.16")); //$NON-NLS-1$
				break;
			}
		}
		_logger.info(Messages.getString("TaskExecuteForSForProc.17") + "id["  //$NON-NLS-1$//$NON-NLS-2$
				+ getProgramDef().get_prog_id() + "] ");  //$NON-NLS-1$

		return Integer.toString(_NORMAL_END);
	}

	/**
	 * 業務アダプタを実行する。
	 * @param reqKind リクエスト種別
	 * @param param 業務アダプタに対する要求：引数に対する文字列の形態をとる
	 * @return Object 処理結果文字列（"0":正常、"-1":異常）
	 */
	public Object execute(String reqKind, List param) {

		String hostName = getProgramDef().get_host();
		int portNo = getProgramDef().get_port();
		String progID = getProgramDef().get_prog_id();
		// Every element of param is cast to String, so the list must hold only strings. The array
		// is passed on only for REQ.
		String[] params = new String[param.size()];
		for (int i = 0; i < param.size(); i++) {
			params[i] = (String)param.get(i);
		}
		try {
			//kindにあわせて、それぞれのリクエストを送信
			String sendReqKind = null;
			// Only the three known kinds send a frame, and only REQ carries parameters. Any other
			// kind is logged and returns an error without opening a socket.
			if (reqKind.equals(_REQ_KIND_REQ)) {
				// リクエスト送信
				sendRequest(hostName, portNo, "REQ", progID, params); //$NON-NLS-1$
			} else if (reqKind.equals(_REQ_KIND_FIN)) {
				// ファイナライズ要求送信
				sendRequest(hostName, portNo, "FIN", progID, null); //$NON-NLS-1$
			} else if (reqKind.equals(_REQ_KIND_STP)) {
				// プロセス終了要求送信
				sendRequest(hostName, portNo, "STP", progID, null); //$NON-NLS-1$
			} else {
				_logger.error(Messages.getString("TaskExecuteForSForProc.20")); //$NON-NLS-1$
				_logger.error(Messages.getString("TaskExecuteForSForProc.21") + reqKind + "]");  //$NON-NLS-1$ //$NON-NLS-2$
				return Integer.toString(_ERROR_END);
			}

		} catch (TaskExecuteException e) {
			_logger.error(e.getErrMsg());
			if (e.getE() != null) {
				_logger.error(e.getE());
			}
			return Integer.toString(_ERROR_END);
		}
		return Integer.toString(_NORMAL_END);
	}

	/**
	 * 指定された対象にデータを送信する。
	 * @param hostName 対象ホスト名
	 * @param portNo 対象ポート番号
	 * @param sendStr 送信データ
	 * @throws TaskExecuteException データの送信に失敗した場合
	 */
	private static void sendStr(String hostName, int portNo, String sendStr)
	throws TaskExecuteException {
		byte[] sendBuf = sendStr.getBytes();
		int sendSize = sendBuf.length;

		Socket socket = null;
		BufferedOutputStream os = null;
		BufferedInputStream is = null;

		try {
			socket = new Socket(hostName, portNo);
			// The read timeout comes from ProgramProperties. A read that exceeds it raises an
			// IOException, which is reported below as a send failure.
			socket.setSoTimeout((int) ProgramProperties.getSocketTimeout());

			os = new BufferedOutputStream(socket.getOutputStream());
			_logger.debug(Messages.getString("TaskExecuteForSForProc.23") + sendStr + "]"); //$NON-NLS-1$ //$NON-NLS-2$
			os.write(sendBuf, 0, sendSize);
			os.flush();

			// Closing the output half signals the end of the frame to the peer while the socket
			// stays open to read the reply.
			socket.shutdownOutput();

			is = new BufferedInputStream(socket.getInputStream());
			byte[] recvBuf = new byte[CPMSDefine._ACK_FRAME_MAXLEN];

			String ackFrameStr = ""; //$NON-NLS-1$
			int recvSize = 0;
			int ret = 0;
			// Reading continues until end of stream or until _ACK_FRAME_MAXLEN bytes have arrived,
			// so a longer reply is cut short at roughly that size.
			while ((ret = is.read(recvBuf)) > 0) {
				ackFrameStr += new String(recvBuf, 0, ret);
				recvSize += ret;
				if (recvSize >= CPMSDefine._ACK_FRAME_MAXLEN) {
					break;
				}
			}
			// Only the first three characters are checked. A reply shorter than "ACK", or one
			// starting with anything else, is treated as a refusal.
			if (ackFrameStr.length() < "ACK".length() //$NON-NLS-1$
					|| (! ackFrameStr.substring(0, "ACK".length()).equals( //$NON-NLS-1$
							"ACK"))) { //$NON-NLS-1$
				throw new TaskExecuteException(Messages.getString("TaskExecuteForSForProc.26") + ackFrameStr + "]");  //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (TaskExecuteException e) {
			throw e;
		} catch (IOException e) {
			throw new TaskExecuteException(Messages.getString("TaskExecuteForSForProc.28") + sendStr + "]", e);  //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					throw new TaskExecuteException(Messages.getString("TaskExecuteForSForProc.30"), e);  //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * データを送信する。
	 * @param hostName 対象ホスト名
	 * @param portNo 対象ポート番号
	 * @param reqKind リクエスト種別
	 * @param progID プログラムID
	 * @param params パラメータ
	 * @throws TaskExecuteException データの送信に失敗した場合
	 */
	private static void sendRequest(String hostName, int portNo, String reqKind,
			String progID, String[] params)
	throws TaskExecuteException {

		// プログラムID設定
		StringBuffer progIDBuf = new StringBuffer(progID);
		// The program ID is right-padded with spaces to _PROGID_MAXLEN. A longer ID is kept whole,
		// not truncated.
		while (progIDBuf.length() < ServerTaskDef._PROGID_MAXLEN) {
			progIDBuf.append(" "); //$NON-NLS-1$
		}
		progID = progIDBuf.toString();

		// パラメータ部作成
		String param = ""; //$NON-NLS-1$
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				if (params[i] != null) {
					if (i != 0) {
						param += " "; //$NON-NLS-1$
					}
					param += params[i];
				}
			}
		}
		// Only REQ frames end with the " /END" marker after their parameters.
		if (reqKind.equals("REQ")) { //$NON-NLS-1$
			param += " /END"; //$NON-NLS-1$
		}
		// パラメータ長設定
		String paramSize = param.length() + ""; //$NON-NLS-1$
		// The length is zero-padded to three digits. For example, parameters ["a","bc"] on a REQ
		// give "a bc /END", length 9, written as "009". Lengths of 1000 or more keep all their
		// digits.
		while (paramSize.length() < 3) {
			paramSize = "0" + paramSize; //$NON-NLS-1$
		}
		// リクエスト時刻設定
		String reqDateTime = DateUtil.getNowYYYYMMDDhhmmss();
		// １フレーム化
		String reqText = reqKind + " " //$NON-NLS-1$
				+ progID
				+ " " //$NON-NLS-1$
				+ paramSize
				+ " " //$NON-NLS-1$
				+ reqDateTime
				+ " " //$NON-NLS-1$
				+ param;

		// The resulting frame is the kind, the padded ID, the length, the request time and the
		// parameters, separated by single spaces. It is sent over one new connection per request.
		sendStr(hostName, portNo, reqText);
	}
}
