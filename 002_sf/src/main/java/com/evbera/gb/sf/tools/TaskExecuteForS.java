package com.evbera.gb.sf.tools;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * SF実行クラスインターフェース実装クラス。
 * 各SFサーバータスク起動などの共通処理を実装する。
 * ターゲットとなるSFがプロセス実行対応かJava実行対応かは
 * 当クラスを継承したクラスにて実装する。
 */
public abstract class TaskExecuteForS implements TaskExecute	 {
	
	private ServerTaskDef _programDef = null;
	
	/**
	 * コンストラクタ
	 * @param programDef サーバータスク定義情報
	 */
	public TaskExecuteForS(ServerTaskDef programDef) {
		_programDef = programDef;
	}
	
	/**
	 * サーバータスク定義情報を返す。
	 * @return サーバータスク定義情報
	 */
	public ServerTaskDef getProgramDef() {
		return _programDef;
	}
	
	/**
	 * 初期化処理を実行する。
	 * 対象プログラム毎の例外は当クラスを継承したクラスにて実装する。
	 *
	 * @param parameterList パラメータリスト
	 * @param stupTime 起動時刻
	 * @return 初期化処理の実行結果
	 */
	abstract public Object startup(List parameterList, long stupTime);
	
	/**
	 * 終了処理を実行する。
	 * 対象プログラム毎の例外は当クラスを継承したクラスにて実装する。
	 * 
	 * @param parameterList パラメータリスト
	 * @param stupTime 起動時刻
	 * @return 終了処理の実行結果(当メソッドの_NORMAL_END、_ERROR_ENDの返却は必須とする)
	 */
	abstract public Object shutdown(List parameterList, long stupTime);
	
	/**
	 * 通常要求処理を実行する。
	 * 対象プログラム毎の例外は当クラスを継承したクラスにて実装する。
	 * 
	 * @param reqKind 要求種別
	 * @param parameterList パラメータリスト
	 * @return 通常要求処理の実行結果
	 */
	abstract public Object execute(String reqKind, List parameterList);
	
	/**
	 * 自ノードがチェックされている場合はtrue、
	 * それ以外の場合はfalseを返す。
	 * @param checkHostName DNSにて登録されているホスト名
	 * @return 判定結果
	 */
	public static boolean isMyHost(String checkHostName) {
		// A null or empty name never matches.
		if (checkHostName == null || checkHostName.length() == 0) {
			return false;
		}
		try {
			String localIP = "127.0.0.1"; //$NON-NLS-1$
			// The loopback address is never treated as this node, while the name "localhost" below
			// is accepted.
			if (checkHostName.equals(localIP)) {
				// 127.0.0.1が指定された場合は
				// 自ノードとは判定しない。
				return false;
			}
			String myIP = InetAddress.getLocalHost().getHostAddress();
			// Exact text comparison with the local address, so the same address written
			// differently does not match.
			if (checkHostName.equals(myIP)) {
				return true;
			} else {
				String localhost = "localhost"; //$NON-NLS-1$
				if (checkHostName.toLowerCase().equals(localhost)) {
					return true;
				} else {
					// Host names compare without case, so "HOSTA" matches "hosta".
					String myHost = InetAddress.getLocalHost().getHostName();
					if (checkHostName.toLowerCase().equals(myHost.toLowerCase())) {
						return true;
					} else {
						return false;
					}
				}
			}
		} catch (UnknownHostException e) {
			// If the local host cannot be resolved, the name is not treated as this node.
			return false;
		}
	}
}
