/*
 * Forwards a scheduled run to another program. The scheduler calls execute with a parameter list
 * holding the target program ID, a wait flag and that program's arguments. execute turns the flag
 * into a boolean, replaces reserved tokens in each argument through
 * ServerTaskDef.reservedParamReplase, and sends the request through RequestForServer. The task
 * list sits in a static field shared by all instances and is loaded by the first constructor call
 * that succeeds. Failures return -1 and a completed send returns 0.
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.sf.frame.demand.client.RequestForServer;
import com.evbera.gb.sf.frame.scheduler.task.Task;
import com.evbera.gb.sf.frame.scheduler.task.TaskParameter;
import com.evbera.gb.sf.util.GBSFLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 要求実行エージェント <p>
 * 自エージェントへの要求を他エージェントに対して送信する場合のエージェントです。 <p>
 */
public class ExecDemand implements Task {

	// ↓ メンバ変数の定義 ==================================================

	/** インスタンス：例外ログ出力用クラス */
	private static GBSFLogger _logger = GBSFLogger.getSFSchedulerLogger();
	/** メンバ変数：プログラム管理情報リスト */
	private static TaskExecute[] _taskExecuteList = null;

	// ↑ メンバ変数の定義 ==================================================

	// ↓ コンストラクタ ====================================================================================

	/**
	 * 空のコンストラクタです。
	 */
	public ExecDemand() {
		thisInit() ;
	}

	// ↑ コンストラクタ ====================================================================================

	// ↓ 各種処理メソッド ====================================================================================

	/**
	 * 初期化処理メソッド<br>
	 * 　・メンバー変数：プログラム管理情報リストの設定 <p>
	 */
	private void thisInit() {
			
		try {
			// The list is loaded only while it is still null, so the first successful load is
			// kept; after a failed load the field stays null and the next construction tries
			// again.
			if (_taskExecuteList == null) {
				_taskExecuteList = ServerTaskDefDAI.getTaskExecuteList();
			}
		}
		catch(Throwable e) {
			_logger.error("thisInit() Error.", e);
		}
	}

	/**
	 * 要求実行処理を行います。 <p>
	 * <ol>
	 * <li>引数からパラメータを取得します。
	 * <pre>
	 *     引数が 0 から順に、 
	 *     　１：要求先のプログラムID  (String)
	 *     　２：要求の待ち受け        (String) [0:即復帰する(false)、1:最後まで待ち受ける(true)]
	 *     　３以降：要求先の入力パラメータ   (String)
	 * </pre>
	 * </li>
	 * <li>入力パラメータの予約文字列を置換し、要求先のプログラムIDに対して要求をリクエストします。</li>
	 * </ol>
	 * @param taskParameter 実行プログラム別固有のパラメータ
	 * @return int スレッドのステータス。正常終了時は 0 、異常終了時は -1 。
	 * @throws Throwable 例外
	 */
	public int execute(TaskParameter taskParameter) throws Throwable {

		try {
			// *** ParameterListの取得
			List scheParam = taskParameter.getParameterList();
			if (scheParam != null) {
				_logger.debug(Messages.getString("ExecDemand.1"));
				for (int i=0; i < scheParam.size(); i++) {
					_logger.debug("ExecDemand scheParam["+i+"]="+scheParam.get(i));
				}
			}
			
			// *** 要求先のプログラムID取得
			String id = (String)scheParam.get(0);

			// *** 要求の待ち受け取得
			Integer buff = new Integer((String)scheParam.get(1));
			boolean isWait;
			// Only "0" and "1" are accepted. "2" takes the default branch and returns -1 without
			// logging, and a non-numeric string such as "x" throws NumberFormatException, which
			// the catch turns into -1.
			switch(buff.intValue()) {
				case 0:
					isWait = false;
					break;
				case 1:
					isWait = true;
					break;
				default:
					return -1 ;
			}

			// *** 渡すパラメータセットアップ
			ArrayList dmndParam = new ArrayList(0);
			
			// *** 要求先プログラムの定義情報の検索
			ServerTaskDef programDef = null;
			for (int i=0; i < _taskExecuteList.length; i++) {
				if (id.equals(_taskExecuteList[i].getProgramDef().get_prog_id())) {
					programDef = _taskExecuteList[i].getProgramDef();
				}
			}

			// 予約文字列の置換
			for (int i=2; i < scheParam.size(); i++) {
				// Arguments start at index 2, after the ID and the flag. Because the start time
				// passed is 0, $STIME and $STIME_SP are forwarded literally, while $PROG becomes
				// the target ID.
				String param = (String)scheParam.get(i);
				param = ServerTaskDef.reservedParamReplase(
							param, 
							taskParameter.getScheTime(), 
							taskParameter.getExecTime(), 
							0,	// stupTime は使用しないため 0 を指定
							id);
				dmndParam.add(param);
			}

			_logger.debug(Messages.getString("ExecDemand.4"));
			_logger.debug("id="+id);

			for (int i=0; i < dmndParam.size(); i++) {
				_logger.debug("param["+i+"]="+dmndParam.get(i));	
			}

			_logger.debug("isWait="+isWait);
			
			// *** 要求のリクエスト
			RequestForServer req = new RequestForServer();
			Object ret = null;
			// The value returned by the request is only logged, so any reply still makes execute
			// return 0.
			ret = req.request(id, dmndParam,isWait);

			_logger.debug(Messages.getString("ExecDemand.9"));
			_logger.debug("ret="+ret);

			// *** 正常起動後は０を返す。
			return 0 ;
		}
		catch (Throwable e) {
			_logger.error(Messages.getString("ExecDemand.11"), e);
			return -1;
		}

	}

	// ↑ 各種処理メソッド ====================================================================================

}
