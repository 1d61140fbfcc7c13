/*
 * Holds one program's definition as read from configuration and rewrites reserved argument tokens
 * for scheduled runs. Each setter validates its input and returns 0 when it stores the value, or
 * -1 when it rejects it and leaves the field unchanged. set_path also decides whether the path
 * names a Java class, which isJavaTask later reports. The static replace methods swap
 * whole-argument tokens such as $ETIME, $PTIME, $STIME and $PROG for formatted times or the
 * program ID.
 */
package com.evbera.gb.sf.tools;

import com.evbera.gb.util.FormatDate;

import java.util.Date;
import java.util.List;

/**
 * サーバータスク定義情報
 * 
 * サーバータスクとして動作するための定義情報を保持する。 <p>
 */
public class ServerTaskDef {

	// ↓ 定数の定義 ====================================================================================

	/** システム予約定数：予定実行時間 */
	public static final String _SF_PARAM_PTIME	= "$PTIME";
	/** システム予約定数：実行時間 */
	public static final String _SF_PARAM_ETIME	= "$ETIME";
	/** システム予約定数：プログラムＩＤ */
	public static final String _SF_PARAM_PROG	= "$PROG";
	/** システム予約定数：開始時間 */
	public static final String _SF_PARAM_STIME	= "$STIME";
	/** システム予約定数：予定実行時間（スペース区切り） */
	public static final String _SF_PARAM_PTIME_SP = "$PTIME_SP";
	/** システム予約定数：実行時間（スペース区切り） */
	public static final String _SF_PARAM_ETIME_SP = "$ETIME_SP";
	/** システム予約定数：開始時間（スペース区切り） */
	public static final String _SF_PARAM_STIME_SP = "$STIME_SP";
	
	/** システム経由種別定数 JAVA */
	public static final String _SF_KIND_JAVA = "1";
	/** システム経由種別定数 プロセス */
	public static final String _SF_KIND_PROCESS = "2";
	/** システム経由種別定数 プログラム起動管理 */
	public static final String _SF_KIND_STUPMGR = "3";

	/** プログラムIDの上限サイズ（バイト） */
	public static final int _PROGID_MAXLEN = 16;
	/** プログラムのパラメータ要素数上限サイズ */
	public static final int _PARAMLEN_MAXLEN = 3;
	/** 
	 * 要求種別の定数です。 
	 */
	public static final String _REQKIND_REQ = "REQ";
	public static final String _REQKIND_FIN = "FIN";
	public static final String _REQKIND_STP = "STP";


	/** 
	 * メッセージ、要求パラメタの定数です。
	 * システム間でのフォーマットに従う
	 */
	// 要求電文の末尾
	public static final String _PARAM_END = " /END";
	// メッセージのセパレータ
	public static final String _MSG_SEP = " ";
	/** 
	 * 要求パラメタの定数：要求パラメタのセパレータ定数です。 
	 */
	public static final String _PARAM_SEP = " ";

	/** 
	 * プログラム種別の定数 
	 */
	public static final String _PROG_KIND_S = "S";
	public static final String _PROG_KIND_O = "O";
	public static final String _PROG_KIND_J = "J";

	/** 
	 * 実行種別の定数です。 
	 */
	public static final String _EXEC_KIND_INIT = "I";
	public static final String _EXEC_KIND_FINAL = "F";
	public static final String _EXEC_KIND_BOTH = "B";
	public static final String _EXEC_KIND_REQ = "R";

	/** 
	 * サービス提供のチェック値 
	 */
	public static final String _SERVICE_TRUE = "true";
	public static final String _SERVICE_FALSE = "false";

	/** 
	 * 待ち受けのチェック値 
	 */
	public static final String _WAIT_TRUE = "true";
	public static final String _WAIT_FALSE = "false";

	/**
	 * タスクの定義情報ステータス 
	 */
	public static final int _DEFINE_OK  = 0 ;
	/**
	 * Every setter returns this on rejection and leaves its field as it was.
	 */
	public static final int _DEFINE_ERR = -1 ;

	/** 
	 * パスの種別（JAVAのクラス名）
	 */
	public static final String _IS_JAVA_PATH = "SERVER_CLASS";

	/**
	 * パスの種別（実行ファイルパス名）
	 */
	public static final String _IS_EXE_PATH = "EXE";
	

	// ↑ 定数の定義 ====================================================================================

	// ↓ メンバ変数の定義 ==================================================

	private String _prog_id;
	/**
	 * Holds "1", "2" or "3" once set_sf_kind succeeds, and null until then.
	 */
	private String _sf_kind;
	private String _description;
	private String _prog_kind;
	private String _path;
	private String _host;
	private int    _port;
	private String _service;
	private String _exec_kind;
	/**
	 * Kept as the string given to set_wait, so its case may vary.
	 */
	private String _wait;
	private List _paramList;

	/** 
	 * メンバ変数：パスの種別<br> 
	 * JAVAもしくはエグゼキュータブル<br>
	 * _IS_JAVA_PATHもしくは、_IS_EXE_PATHの一方をもつ
	 */
	private String _pathKind;
	
	// ↑ メンバ変数の定義 ==================================================
	
	// ** getメソッド *******************************************************************************

	/** 
	 * プログラムＩＤを返します
	 * @return プログラムＩＤ
	 */
	public String get_prog_id() { return _prog_id ; }

	/** 
	 * フレームワーク種別を返します
	 * @return フレームワーク種別【1：JAVA、2：プロセス、3：プログラム起動管理】
	 */
	public String get_sf_kind() { return _sf_kind ; }

	/** 
	 * プログラム説明情報を返します
	 * @return プログラム説明情報
	 */
	public String get_description() { return _description ; }

	/** 
	 * プログラムの種別を返します
	 * @return プログラムの種別
	 */
	public String get_prog_kind() { return _prog_kind ; }

	/** 
	 * プログラムパス情報を返します
	 * @return プログラムパス情報
	 */
	public String get_path() { return _path ; }

	/** 
	 * ホスト情報を返します
	 * @return ホスト情報
	 */
	public String get_host() { return _host ; }

	/** 
	 * ポート情報を返します
	 * @return ポート情報
	 */
	public int get_port() { return _port ; }

	/** 
	 * ＪＡＶＡのクラス名を返します
	 * @return ＪＡＶＡのクラス名
	 */
	public String get_service() { return _service ; }

	/** 
	 * 定期実行時の種別を返します
	 * @return 定期実行時の種別
	 */
	public String get_exec_kind() { return _exec_kind ; }

	/** 
	 * 待ち受けの保証を返します
	 * @return 待ち受けの保証
	 */
	public String get_wait() { return _wait ; }

	/** 
	 * プログラムへの入力パラメタのリストを返します
	 * @return プログラムへの入力パラメタのリスト
	 */
	public List get_param() { return _paramList ; }

	
	/**
	 * プログラムＩＤを設定します
	 * null、0バイトの場合は設定しない。
	 * @param param プログラムＩＤ
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_prog_id(String param) {
		// Only null and "" are rejected; any other string, including one made of spaces, is
		// stored.
		if (param == null || param.equals("")) {
			return _DEFINE_ERR ;
		}
		
		// *** プログラムＩＤの設定 *******************
		_prog_id = param ;
		
		return _DEFINE_OK ;
	}
	/**
	 * フレームワーク種別を設定します。
	 * null・０バイト・1・2・3以外の場合、無効とする
	 * @param param フレームワーク種別【1：JAVA、2：プロセス、3：プログラム起動管理】
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_sf_kind(String param) {
		if (param == null || param.equals("")) {
			return _DEFINE_ERR ;
		}
		// The match is exact and case-sensitive: "1", "2" or "3" is stored, while " 1" or "4"
		// returns -1.
		if (param.equals(_SF_KIND_JAVA) || param.equals(_SF_KIND_PROCESS) || param.equals(_SF_KIND_STUPMGR)){
			_sf_kind = param ; 
		 return _DEFINE_OK ;
		}
		else {
			return _DEFINE_ERR ;
		}
	}
	/**
	 * プログラム説明情報を設定します。
	 * nullの場合、無効とする
	 * @param param プログラムの説明情報
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_description(String param) {
		// Unlike the other string setters, this one accepts an empty description and rejects only
		// null.
		if (param == null) {
			return _DEFINE_ERR ;
		}
		_description = param ; 
		return _DEFINE_OK ;
	}

	/**
	 * プログラムの種別を設定します。
	 * null・０バイト・S・O・J以外の場合、無効とする、 
	 * @param param プログラムの種別<br>
	 * 　（現状、以下の３種類)<br>
	 * 　　・S:シェル<br>
	 * 　　・O:オブジェクト<br>
	 * 　　・J:JAVAクラス<br>
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_prog_kind(String param) {
		if (param == null || param.length() == 0) {
			return _DEFINE_ERR ;
		}
		// The letter is compared ignoring case but stored as given, so "s" is accepted and kept as
		// lowercase "s".
		if (param.equalsIgnoreCase(_PROG_KIND_S) || param.equalsIgnoreCase(_PROG_KIND_O) || param.equalsIgnoreCase(_PROG_KIND_J) ){
		 	_prog_kind = param ; 
		 	return _DEFINE_OK ;
		}
		else {
			return _DEFINE_ERR ;
		}
	}

	/**
	 * プログラムパスを設定します。
	 * null・0バイトの場合、無効とする。
	 * @param param プログラムパス
	 * 　(ファイルを実行できるところまでのフルパス)
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_path(String param) {
		if (param == null || param.length() == 0) {
			return _DEFINE_ERR ;
		}
		// _path is stored before the class check, so it is kept whichever kind is chosen.
		_path = param ; 
		// クラスとして読み込めればJAVAクラス、そうでなければ実行ファイルとみなす
		try{
			// Class.forName loads and initializes the named class, so "java.lang.String" marks a
			// Java task and "/bin/run.sh" marks an executable. Only ClassNotFoundException selects
			// the executable kind; other errors thrown while loading leave set_path.
			Class.forName(_path);
			_pathKind = ServerTaskDef._IS_JAVA_PATH;
		}
		catch (ClassNotFoundException e) {
			_pathKind = ServerTaskDef._IS_EXE_PATH;
		}
		return _DEFINE_OK ;
	}

	/**
	 * ホストを設定します。null・０バイトの場合、無効とする。
	 * @param param プログラム実行ホスト名
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_host(String param) {
		// Only null and "" are rejected; the host name is not resolved or checked here.
		if (param == null || param.length() == 0) {
			return _DEFINE_ERR ;
		}
		_host = param ; 
		return _DEFINE_OK ;
	}
	/**
	 * サービスを設定します。
	 * null・０バイトの場合、無効とする
	 * @param param .JAVAクラス名
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_service(String param) {
		if (param == null || param.length() == 0) {
			return _DEFINE_ERR ;
		}
		_service = param ; 
		return _DEFINE_OK ;
	}

	/**
	 * 定期実行時の種別を設定します。
	 * nullもしくは０バイト、I・F・B・R以外の場合、無効とする、
	 * 大文字小文字の区別をしない。
	 * @param param 定期実行時の種別
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_exec_kind(String param) {
		if (param == null || param.length() == 0) {
			return _DEFINE_ERR ;
		}
		// Accepts I, F, B or R in either case and stores the value as given, e.g. "r" stays "r".
		if (param.equalsIgnoreCase(_EXEC_KIND_INIT) || param.equalsIgnoreCase(_EXEC_KIND_FINAL)
			 || param.equalsIgnoreCase(_EXEC_KIND_BOTH)  || param.equalsIgnoreCase(_EXEC_KIND_REQ) ){
		 	_exec_kind = param ;  
	 		return _DEFINE_OK ;
		 	
		}
		else {
			return _DEFINE_ERR ;
		}
	}

	/**
	 * 待ち受けの保証を設定します。
	 * null・0バイトの場合、無効とする。大文字小文字の区別をしない。
	 * @param param　保証フラグ【TRUE・FALSE】
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_wait(String param) {
		if (param == null || param.length() == 0) {
			return _DEFINE_ERR ;
		}

		// Only "true" or "false" in any case, such as "TRUE", is stored; the field stays a string
		// and is not turned into a boolean here.
		if (param.equalsIgnoreCase(_WAIT_TRUE) || param.equalsIgnoreCase(_WAIT_FALSE)) {
			_wait = param ; 
		 	return _DEFINE_OK ;
		}
		else {
			return _DEFINE_ERR ;
		}
	
	}

	/**
	 * プログラムへの入力パラメタ。[List]
	 * @param param プログラムへの入力パラメタ
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_param(List param) {
		// The list itself is kept, not a copy, so later changes by the caller show through
		// get_param; an empty list is accepted.
		if (param == null) {
			return _DEFINE_ERR ;
		}
		_paramList = param ; 
		return _DEFINE_OK ;
	}

	/**
	 * ポートの設定を行う。<br>
	 * ・裏処理をサービスとして呼び出す際のポート番号
	 * @param param ポートの設定
	 * @return 正常時には０を異常時には-1を返します。
	 */
	public int set_port(String param) {
		if (param == null || param.length() == 0) {
			return _DEFINE_ERR ;
		}
		try {
			// A non-numeric value such as "80a" makes parseInt throw; the catch returns -1 and
			// _port keeps its previous value.
			_port = Integer.parseInt(param) ; 
		 	return _DEFINE_OK ;
		}catch (Throwable e) {
			return _DEFINE_ERR ;
		}
	}

	// ************************************************************************************ 
	/**
	 * パラメタ（params）に指定された予約文字列を置換して返します。<p>
	 * 
	 * @param  params プログラム引数
	 * @param  planTime タスク予定実行時間
	 * @param  execTime タスク実行時間
	 * @param  stupTime タスク開始時間
	 * @param  progId 実行タスクプログラムID
	 * @return List Params プログラム引数(置換済)
	 */
	public static List reservedParamsReplase(
					List params, 
					long planTime, 
					long execTime, 
					long stupTime,
					String progId) {
		
		// Each element is replaced in place through set, so the list must be modifiable and hold
		// Strings, and the same list object is returned. For example, ["$PROG", "x"] with progId
		// "P1" becomes ["P1", "x"].
		for(int i=0; i < params.size(); i++) {
			// パラメータを取得
			String param = (String)params.get(i);
			
			String replasedParam = reservedParamReplase(param, planTime, execTime, stupTime, progId);
			
			// 置換後の文字列を設定
			params.set(i, replasedParam);
			
		}
		
		return params;
	}
	

	// ************************************************************************************ 
	/**
	 * パラメタ（param）に指定された予約文字列を置換して返します。<p>
	 * 
	 * @param  param  プログラム引数
	 * @param  planTime タスク予定実行時間
	 * @param  execTime タスク実行時間
	 * @param  stupTime タスク開始時間
	 * @param  progId 実行タスクプログラムID
	 * @return String プログラム引数(置換済)
	 */
	public static  String reservedParamReplase(
			String param, 
			long  planTime,
			long  execTime,
			long  stupTime,
			String progId) {
		
			// nullもしくは０バイト列はその文字をそのまま使う。
			if (param != null && param.length() != 0){

				// 実行時間の設定
				if (param.equalsIgnoreCase(_SF_PARAM_ETIME) && ( (execTime) > 0 ) ) {
					// Reached only when the whole argument equals $ETIME ignoring case and
					// execTime is positive. The result joins the date part, the time part, ':' and
					// the seconds part, with no space between date and time.
					java.util.Date execDate  = new java.util.Date(execTime);
					param = FormatDate.get_YYYYMMDD(execDate) + FormatDate.get_hhmm(execDate) + ":" + FormatDate.get_SS(execDate);
					
				// プラン時間の設定
				} else if (param.equalsIgnoreCase(_SF_PARAM_PTIME) && ( (planTime) > 0 ) ) {
					java.util.Date planDate  = new java.util.Date(planTime);
					param = FormatDate.get_YYYYMMDD(planDate) + FormatDate.get_hhmm(planDate) + ":" + FormatDate.get_SS(planDate);
				
				// プログラムIDの設定
				} else if (param.equalsIgnoreCase(_SF_PARAM_PROG)) {
					// $PROG needs no positive time and is replaced even when progId is null,
					// giving null.
					param = progId;
	
				// 開始時間の設定
				} else if (param.equalsIgnoreCase(_SF_PARAM_STIME) && ( (stupTime) > 0 ) ) {
					java.util.Date stupDate  = new java.util.Date(stupTime);
					param = FormatDate.get_YYYYMMDD(stupDate) + FormatDate.get_hhmm(stupDate) + ":" + FormatDate.get_SS(stupDate);
				
				// *** 以下、スペース区切り表現
				// 実行時間の設定
				} else if (param.equalsIgnoreCase(_SF_PARAM_ETIME_SP) && ( (execTime) > 0 ) ) {
					// The _SP variants differ only by a single space between the date and time
					// parts. Because matching is on the whole argument, "$ETIME_SP" never falls
					// into the $ETIME branch.
					java.util.Date execDate  = new java.util.Date(execTime);
					param = FormatDate.get_YYYYMMDD(execDate) + " " + FormatDate.get_hhmm(execDate) + ":" + FormatDate.get_SS(execDate);
					
				// プラン時間の設定
				} else if (param.equalsIgnoreCase(_SF_PARAM_PTIME_SP) && ( (planTime) > 0 ) ) {
					java.util.Date planDate  = new java.util.Date(planTime);
					param = FormatDate.get_YYYYMMDD(planDate) + " " + FormatDate.get_hhmm(planDate) + ":" + FormatDate.get_SS(planDate);
				
				// 開始時間の設定
				} else if (param.equalsIgnoreCase(_SF_PARAM_STIME_SP) && ( (stupTime) > 0 ) ) {
					java.util.Date stupDate  = new java.util.Date(stupTime);
					param = FormatDate.get_YYYYMMDD(stupDate) + " " + FormatDate.get_hhmm(stupDate) + ":" + FormatDate.get_SS(stupDate);
				
				}
			}
			
			// Null, empty and unmatched arguments come back unchanged, as do time tokens whose
			// time is 0 or negative, e.g. "$STIME" with stupTime 0.
			return param;
		}

	// ************************************************************************************ 
	/**
	 * 当インスタンスのパス種別がJavaクラスの場合に TRUEを返します。
	 */
	public boolean isJavaTask() {
		// _pathKind is set only by set_path, so a definition without a successful set_path reports
		// false.
		if(_pathKind!=null && _pathKind.equals(_IS_JAVA_PATH)) {
			return true;
		}
		else {
			return false;
		}
	}
	
}
