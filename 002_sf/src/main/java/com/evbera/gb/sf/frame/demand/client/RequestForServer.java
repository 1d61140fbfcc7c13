package com.evbera.gb.sf.frame.demand.client;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.frame.demand.DemandConstants;
import com.evbera.gb.sf.frame.demand.util.SSLUtils;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.util.PropertyLoader;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.net.ssl.SSLSocket;

/**
 * サーバへ依頼を出すクラス
 * クライアントのメインクラス<br>
 * サービスの生存確認，停止の機能も提供する<br>
 *
 */
public class RequestForServer {

	/** 依頼種別（依頼） */
	public static final String _REQ_KIND_REQ = "1";

	/** 依頼種別（プロセスのみの終了) */
	public static final String _REQ_KIND_FIN = "2";

	/** 依頼種別（プロセス＋システム自体の停止） */
	public static final String _REQ_KIND_STP = "3";

	/** クライアント定義ファイル */
	private static final String _CLIENT_PROPERTY = "conf/demandClient";

	/** プロパティ("SERVER") */
	private static final String _SERVER_KEY = "SERVER";

	/** プロパティ("PORT") */
	private static final String _PORT_KEY = "PORT";

	/** プロパティのキーの区切り文字 */
	private static final String _KEY_SEP = ".";

	/** ロガー */
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

	/** 処理開始ミリ秒 */
	private long _startMillis = 0;

	/** 処理停止ミリ秒 */
	private long _stopMillis = 0;

	/** デフォルトサーバホスト名 */
	private String _sfDefaultServer = null;

	/**
	 * デフォルトサーバポート番号
	 * Default値：0
	 */
	private int _sfDefaultPortNo = 0;

	/** 個別サーバホスト名 */
	private String _sfProgServer = null;

	/**
	 * 個別サーバポート番号
	 * Default値：0
	 */
	private int _sfProgPortNo = 0;

	/** タイムアウト値 */
	private static int _timeout = 0;

	/** タイムアウト値取得フラグ */
	private static volatile boolean _getTimeout = true;

	/** プロパティ（"SOCKET_TIMEOUT"） */
	private static final String _SOCKET_TIMEOUT = "SOCKET_TIMEOUT";

	/** "KEY_STORE_FILE_NAME" */
	private static final String KEY_STORE_FILE_NAME;

	/** デモンサーバとのSSLのプロパティ */
	private static final String KEY_STORE_PASSWORD;

	private static final String KEY_STORE_TYPE;
	private static final String ALGORITHM;
	private static final String PROTOCOL;

	static {
		// 初期化処理
		Properties prop = PropertyLoader.execute("conf/demandClient");
		KEY_STORE_FILE_NAME = prop.getProperty("KEY_STORE_FILE_NAME");
		KEY_STORE_PASSWORD = prop.getProperty("KEY_STORE_PASSWORD");
		KEY_STORE_TYPE = prop.getProperty("KEY_STORE_TYPE");
		ALGORITHM = prop.getProperty("ALGORITHM");
		PROTOCOL = prop.getProperty("PROTOCOL");
	}

	/**
	 * サービスIDの値を調べるメソッド（1以上かどうかで調べる）
	 * @param id JobProcessID
	 * @throws RequestParameterException 1未満のとき
	 */
	private void idCheck(int id) throws RequestParameterException {

		if (1 > id) {
			throw new RequestParameterException(
					Messages.getString("RequestForServer.8") + id + ')');
		}
	}


	/**
	 * サービスの引数をListから渡す場合のアイテム数を調べるメソッド<br>
	 * Listの中はString型でのみ構成されていることを調べる
	 * @param parameterList サービスの引数をListに詰めたもの
	 * @throws RequestParameterException 内部はString型以外のときに発生する
	 */
	@SuppressWarnings("rawtypes")
	private void parameterListCheck(List parameterList)
			throws RequestParameterException
	{

		// リスト内はすべてString型で構成されていなければならない
		for(Iterator it = parameterList.listIterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof String) {
				continue;
			} else {
				// String型ではないオブジェクトが見つかった場合
				throw new RequestParameterException(
						Messages.getString("RequestForServer.9")
						+ o.getClass().getName() + ')');
			}
		}
	}


	/**
	 * 要求先サーバの情報を読み込み，フィールドにセットする<br>
	 * プロパティファイルから読み込む<br>
	 * 個別定義・デフォルト定義のどちらもない場合，エラー
	 * @param id JobProcessID
	 * @throws GBDefinitionParseException
	 * 定義の異常を示す
	 */
	private void readDemandClientProperties(String id)
			throws GBDefinitionParseException {

		// クライアント定義ファイル読込
		Properties prop = PropertyLoader.execute(_CLIENT_PROPERTY);

		String server = null;
		int port = 0;

		// デフォルトサーバホスト名取得
		_sfDefaultServer = prop.getProperty(_SERVER_KEY);
		// 個別サーバホスト名取得
		_sfProgServer = prop.getProperty(id + _KEY_SEP + _SERVER_KEY);

		if ((_sfProgServer == null || _sfProgServer.length() == 0) &&
			(_sfDefaultServer == null || _sfDefaultServer.length() == 0)) {
			// デフォルトサーバ・個別サーバとも設定されていない場合エラー
			throw new GBDefinitionParseException(
					Messages.getString("RequestForServer.10")
					+ "id=["
					+ id + ']');
		}

		try {
			// デフォルトポート番号取得
			String strDefaultPort = prop.getProperty(_PORT_KEY);
			if (strDefaultPort != null) {
				_sfDefaultPortNo = Integer.parseInt(strDefaultPort);
			}

			// 個別ポート番号取得
			String strProgPort = prop.getProperty(id
					+ _KEY_SEP
					+ _PORT_KEY);
			if (strProgPort != null) {
				_sfProgPortNo = Integer.parseInt(strProgPort);
			}
		} catch (NumberFormatException e) {
			// 文字列から整数値を読み込む際に発生
			throw new GBDefinitionParseException(
					Messages.getString("RequestForServer.12")
					+ id
					+ ']');

		}

		// デフォルト・個別ともに0以下の場合はエラー
		if(_sfDefaultPortNo <= 0 && _sfProgPortNo <= 0) {
			throw new GBDefinitionParseException(
					Messages.getString("RequestForServer.13"));
		}

	}



	/**
	 * サービスの呼び出しを行う<br>
	 * 具体的にはサーバに対して起動するコマンドを生成する<br>
	 * 引数の構造オブジェクトからXMLパラメータを作成しサーバに渡す<br>
	 * @param id 識別用キー
	 * @param parameterList サービス呼び出しの引数をListにまとめたもの
	 * @param wait 同期/非同期の指定<br>
	 *             true -> 同期
	 *             false -> 非同期
	 * @return Object 実行の戻り値
	 * @throws RequestParameterException RequestParameterExceptionが発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object request(int id,
			List parameterList,
			boolean wait)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{

		// サービスIDの値をチェックする
		idCheck(id);

		// idエラーがなければ依頼
		return request(String.valueOf(id), parameterList, wait);

	}


	/**
	 * 呼び出し実体となる<br>
	 * 引数オブジェクトをXMLパラメータに変換するため<br>
	 * ここではパラメータの渡し方を意識しない<br>
	 * @param sfHostNm 要求先ホスト名
	 * @param sfPortNo 要求ポート番号
	 * @param id 識別用キー
	 * @param parameterList サービス呼び出しの引数をListにまとめたもの
	 * @param wait 同期/非同期の指定<br>
		       true -> 同期
 	           false -> 非同期
	 * @return Object 実行結果オブジェクト
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	private static Object requestForServer(String sfHostNm,
			int sfPortNo,
			String id,
			List parameterList,
			boolean wait)
			throws IOException,
			DemandClientException
	{

		// 戻り値格納用オブジェクト
		Object retObj = null;

		// ソケットオブジェクト生成
		SSLSocket clientSide = SSLUtils.createSSLSocket(KEY_STORE_TYPE,
				KEY_STORE_FILE_NAME,
				KEY_STORE_PASSWORD,
				ALGORITHM,
				PROTOCOL,
				sfHostNm,
				sfPortNo);

		// タイムアウト値を読み込み，フィールドにセットする
		if (_getTimeout) {
			// 一度だけ設定値を読み込む
			_timeout =  readTimeoutValue();
			_getTimeout = false;
		}
		clientSide.setSoTimeout(_timeout);

		try {

			// XML パラメータを作成する
			ParameterXMLCreator creator = new ParameterXMLCreator();
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(clientSide.getOutputStream(), StandardCharsets.UTF_8));

			try {
				creator.create(bw,
						id,
						parameterList,
						wait);
			} catch(IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch(DemandClientException e) {
				// DemandClientException に対応する
				throw e;
			}

			// 呼び出し対象サーバからの結果（ＩＯ）
			ObjectInputStream ois
			= new ObjectInputStream(
					clientSide.getInputStream());

			try {
				// サーバが生存している
				if (clientSide.isConnected()) {
					// 呼び出し先の終了はここで受ける
					retObj = ois.readObject();
				} else {
					 // サーバが存在しない，停止中の場合
					System.out.println(
							Messages.getString("RequestForServer.14")
							+ id);
					// nullを返す
				}

			} catch (IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch (ClassNotFoundException e) {
				// ClassNotFoundException は DemandClientException に対応する
				throw new DemandClientException(e);
			}

		} finally {

			// ソケットはここで必ずクローズする
			clientSide.close();

		}
		return retObj;

	}


	/**
	 * サービスの呼び出しを行う<br>
	 * 具体的にはサーバに対して起動するコマンドを生成する<br>
	 * 引数の構造オブジェクトからXMLパラメータを作成しサーバに渡す<br>
	 * @param id 識別用キー
	 * @param reqKind 要求種別（１：依頼，２：終了（プロセス），３：停止（システム））
	 * @param parameterList サービス呼び出しの引数をListにまとめたもの
	 * @param wait 同期/非同期の指定<br>
	 *             true   -> 同期（呼び出し先の終了後，制御を返す）
	 *             false  -> 非同期（呼び出して控え順，すぐに制御を返す）
	 * @return Object 実行の戻り値
	 * @throws RequestParameterException RequestParameterExceptionを発生するときにスロー
	 * @throws IOException  IOExceptionを発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object requestForProcess(String id,
			String reqKind,
			List parameterList,
			boolean wait)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{

		// サービスの引数をListから渡す場合のアイテム数を調べる
		parameterListCheck(parameterList);

		// 呼び出し元のリストは変更せず、複製に挿入する
		parameterList = new ArrayList(parameterList);

		// 第１パラメータに id を挿入する
		parameterList.add(0, id);

		// 第２パラメータに reqKind を挿入する
		parameterList.add(1, reqKind);

		// システム共通定義からの情報を読み取り
		readDemandClientProperties(id);

		// 実際の処理実行メソッド
		return requestForServer(getSfHostNm(),
				getSfPortNo(),
				id,
				parameterList,
				wait);
	}


	/**
	 * 呼び出し先ホスト名を決定する
	 * @return 呼び出し先ホスト名
	 */
	private String getSfHostNm() {
		String retStr = null;

		if (_sfProgServer != null && _sfProgServer.length() > 0) {
			// 個別ホスト定義が存在する場合
			retStr = _sfProgServer;
		} else {
			// 個別定義されたものが存在しない場合
			retStr = _sfDefaultServer;
		}

		return retStr;
	}

	/**
	 * 呼び出し先ポート番号を決定する
	 * @return 呼び出し先ポート番号
	 */
	private int getSfPortNo() {
		int retInt = 0;

		if (_sfProgPortNo > 0) {
			// 個別ポート番号定義が存在する場合
			retInt = _sfProgPortNo;
		} else {
			// 個別定義されたものが存在しない場合
			retInt = _sfDefaultPortNo;
		}

		return retInt;
	}


	/**
	 * サービスの呼び出しを行う<br>
	 * 具体的にはサーバに対して起動するコマンドを生成する<br>
	 * 引数の構造オブジェクトからXMLパラメータを作成しサーバに渡す<br>
	 * @param id 識別用キー
	 * @param parameterList サービス呼び出しの引数をListにまとめたもの
	 * @param wait 同期/非同期の指定<br>
	 *             true   -> 同期（呼び出し先の終了後，制御を返す）
	 *             false  -> 非同期（呼び出して控え順，すぐに制御を返す）
	 * @return Object 実行の戻り値
	 * @throws RequestParameterException RequestParameterExceptionが発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object request(String id,
			List parameterList,
			boolean wait)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{
	    return requestForProcess(id,
	    		_REQ_KIND_REQ,
	    		parameterList,
	    		wait);
	}


	/**
	 * サービスの呼び出しを行う<br>
	 * 具体的にはサーバに対して起動するコマンドを生成する<br>
	 * 引数の構造オブジェクトからXMLパラメータを作成しサーバに渡す<br>
	 * @param hostName ホスト名
	 * @param portNo   ポート番号
	 * @param id 識別用キー
	 * @param parameterList サービス呼び出しの引数をListにまとめたもの
	 * @param wait 同期/非同期の指定<br>
	 *             true   -> 同期（呼び出し先の終了後，制御を返す）
	 *             false  -> 非同期（呼び出して控え順，すぐに制御を返す）
	 * @return Object 実行の戻り値
	 * @throws RequestParameterException RequestParameterExceptionが発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object request(String hostName,
			int portNo,
			String id,
			List parameterList,
			boolean wait)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{
	    return requestForProcess(hostName,
	    		portNo,
	    		id,
	    		_REQ_KIND_REQ,
	    		parameterList,
	    		wait);
	}


	/**
	 * サービスの呼び出しを行う<br>
	 * 具体的にはサーバに対して起動するコマンドを生成する<br>
	 * 引数の構造オブジェクトからXMLパラメータを作成しサーバに渡す<br>
	 * @param hostName ホスト名
	 * @param portNo   ポート番号
	 * @param id 識別用キー
	 * @param reqKind 要求種別（１：依頼，２：終了（プロセス），３：停止（システム））
	 * @param parameterList サービス呼び出しの引数をListにまとめたもの
	 * @param wait 同期/非同期の指定<br>
	 *             true   -> 同期（呼び出し先の終了後，制御を返す）
	 *             false  -> 非同期（呼び出して控え順，すぐに制御を返す）
	 * @return Object 実行の戻り値
	 * @throws RequestParameterException RequestParameterExceptionが発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object requestForProcess(
			String hostName,
			int portNo,
			String id,
			String reqKind,
			List parameterList,
            boolean wait)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{
		// サービスの引数をListから渡す場合のアイテム数を調べる
		parameterListCheck(parameterList);

		// 呼び出し元のリストは変更せず、複製に挿入する
		parameterList = new ArrayList(parameterList);

		// 第１パラメータに id を挿入する
		parameterList.add(0, id);

		// 第２パラメータに reqKind を挿入する
		parameterList.add(1, reqKind);

		// 実際の処理実行メソッド
		return requestForServer(hostName,
				portNo,
				id,
				parameterList,
				wait);
	}


	/**
	 * 要求先の対象を登録する<br>
	 * XMLパラメータを作成しサーバに渡す<br>
	 * <br>
	 * @param id 識別用キー
	 * @param info DemandInfo
	 * @throws RequestParameterException RequestParameterExceptionが発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object append(String id,
			DemandInfo info)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{

		// 戻り値格納用オブジェクト
		Object retObj = null;

		// システム共通定義からの情報を読み取り
		readDemandClientProperties(id);

		// ソケットオブジェクト生成
		SSLSocket clientSide = SSLUtils.createSSLSocket(KEY_STORE_TYPE,
				KEY_STORE_FILE_NAME,
				KEY_STORE_PASSWORD,
				ALGORITHM,
				PROTOCOL,
				getSfHostNm(),
				getSfPortNo());
		// 要求と同じタイムアウト値を設定する
		clientSide.setSoTimeout(readTimeoutValue());

		loggerStart(Messages.getString("RequestForServer.15"), id);

		try {

			// XML パラメータを作成する
			ParameterXMLCreator creator = new ParameterXMLCreator();
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(clientSide.getOutputStream(), StandardCharsets.UTF_8));

			try {
				creator.appendCreate(bw,
						info);
			} catch(IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch(DemandClientException e) {
				// DemandClientException に対応する
				throw e;
			}

			// 呼び出し対象サーバからの結果（ＩＯ）
			ObjectInputStream ois
			= new ObjectInputStream(
					clientSide.getInputStream());

			try {
				// サーバが生存している
				if (clientSide.isConnected()) {
					// 呼び出し先の終了はここで受ける
					retObj = ois.readObject();
				} else {
					// サーバが存在しない，停止中の場合
					_logger.warn(Messages.getString("RequestForServer.16"));
					// nullを返す
				}

			} catch (IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch (ClassNotFoundException e) {
				// ClassNotFoundException は DemandClientException に対応する
				throw new DemandClientException(e);
			} finally {
				ois.close();
			}

		} finally {
			// ソケットはここで必ずクローズする
			clientSide.close();

			// 時間計測終了
			loggerStop(Messages.getString("RequestForServer.17"));
		}
		return retObj;
	}

	/**
	 * 要求先の再読み込み処理を依頼する
	 * @param id 識別用キー
	 * @throws RequestParameterException RequestParameterExceptionを発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object reload(String id)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{

		// 戻り値格納用オブジェクト
		Object retObj = null;

		// システム共通定義からの情報を読み取り
		readDemandClientProperties(id);

		// ソケットオブジェクト生成
		SSLSocket clientSide = SSLUtils.createSSLSocket(KEY_STORE_TYPE,
				KEY_STORE_FILE_NAME,
				KEY_STORE_PASSWORD,
				ALGORITHM,
				PROTOCOL,
				getSfHostNm(),
				getSfPortNo());
		// 要求と同じタイムアウト値を設定する
		clientSide.setSoTimeout(readTimeoutValue());

		loggerStart(Messages.getString("RequestForServer.18"), id);

		try {

			// XML パラメータを作成する
			ParameterXMLCreator creator = new ParameterXMLCreator();
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(clientSide.getOutputStream(), StandardCharsets.UTF_8));

			try {
				creator.reloadCreate(bw,
						id);
			} catch(IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch(DemandClientException e) {
				// DemandClientException に対応する
				throw e;
			}

			// 呼び出し対象サーバからの結果（ＩＯ）
			ObjectInputStream ois
			= new ObjectInputStream(
					clientSide.getInputStream());

			try {
				// サーバが生存している
				if (clientSide.isConnected()) {
					// 呼び出し先の終了はここで受ける
					retObj = ois.readObject();
				} else {
					// サーバが存在しない，停止中の場合
					_logger.warn(Messages.getString("RequestForServer.19"));
				}

			} catch (IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch (ClassNotFoundException e) {
				// ClassNotFoundException は DemandClientException に対応する
				throw new DemandClientException(e);
			} finally {
				ois.close();
			}

		} finally {
			// ソケットはここで必ずクローズする
			clientSide.close();

			// 時間計測終了
			loggerStop(Messages.getString("RequestForServer.20"));

		}
		return retObj;
	}


	/**
	 * 要求先の対象を削除する
	 * @param id 識別用キー
	 * @throws RequestParameterException RequestParameterExceptionを発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object delete(String id)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{

		// 戻り値格納用オブジェクト
		Object retObj = null;

		// システム共通定義からの情報を読み取り
		readDemandClientProperties(id);

		// ソケットオブジェクト生成
		SSLSocket clientSide = SSLUtils.createSSLSocket(KEY_STORE_TYPE,
				KEY_STORE_FILE_NAME,
				KEY_STORE_PASSWORD,
				ALGORITHM,
				PROTOCOL,
				getSfHostNm(),
				getSfPortNo());
		// 要求と同じタイムアウト値を設定する
		clientSide.setSoTimeout(readTimeoutValue());

		loggerStart(Messages.getString("RequestForServer.21"), id);

		try {

			// XML パラメータを作成する
			ParameterXMLCreator creator = new ParameterXMLCreator();
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(clientSide.getOutputStream(), StandardCharsets.UTF_8));

			try {
				creator.deleteCreate(bw,
						id);
			} catch(IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch(DemandClientException e) {
				// DemandClientException に対応する
				throw e;
			}

			// 呼び出し対象サーバからの結果（ＩＯ）
			ObjectInputStream ois
			= new ObjectInputStream(
					clientSide.getInputStream());

			try {
				// サーバが生存している
				if (clientSide.isConnected()) {
					// 呼び出し先の終了はここで受ける
					retObj = ois.readObject();
				} else {
					// サーバが存在しない（停止中）場合
					_logger.warn(Messages.getString("RequestForServer.22"));
				}

			} catch (IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch (ClassNotFoundException e) {
				// ClassNotFoundException は DemandClientException に対応する
				throw new DemandClientException(e);
			} finally {
				ois.close();
			}

		} finally {
			// ソケットはここで必ずクローズする
			clientSide.close();

			// 時間計測終了
			loggerStop(Messages.getString("RequestForServer.23"));

		}
		return retObj;
	}


	/**
	 * プロダクトを起動・停止する<br>
	 * 指定していないプロダクトは，稼動/停止に無関係<br>
	 * ここで設定されるのは閉じたものが起動できなくする一時的な閉じ込め<br>
	 * 停止設定されたものはカテゴリの稼動中プロダクトを停止する<br>
	 * <br>
	 * @param id 識別用キー
	 * @param serv 閉じ込めの解除（true），閉じ込める（false）
	 * @throws RequestParameterException RequestParameterExceptionを発生するときにスロー
	 * @throws IOException  IOExceptionが発生するときにスロー
	 * @throws DemandClientException パラメータ作成または戻り値の読込に失敗したときに発生
	 */
	public Object service(String id,
			boolean serv)
			throws RequestParameterException,
			IOException,
			DemandClientException
	{

		// 戻り値格納用オブジェクト
		Object retObj = null;

		// システム共通定義からの情報を読み取り
		readDemandClientProperties(id);

		// ソケットオブジェクト生成
		SSLSocket clientSide = SSLUtils.createSSLSocket(KEY_STORE_TYPE,
				KEY_STORE_FILE_NAME,
				KEY_STORE_PASSWORD,
				ALGORITHM,
				PROTOCOL,
				getSfHostNm(),
				getSfPortNo());
		// 要求と同じタイムアウト値を設定する
		clientSide.setSoTimeout(readTimeoutValue());

		loggerStart(Messages.getString("RequestForServer.24"), id);

		try {

			// XML パラメータを作成する
			ParameterXMLCreator creator = new ParameterXMLCreator();
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(clientSide.getOutputStream(), StandardCharsets.UTF_8));

			try {
				creator.serviceCreate(bw,
						id,
						serv);
			} catch(IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch(DemandClientException e) {
				// DemandClientException に対応する
				throw e;
			}

			// 呼び出し対象サーバからの結果（ＩＯ）
			ObjectInputStream ois
			= new ObjectInputStream(
					clientSide.getInputStream());

			try {
				// サーバが生存している
				if (clientSide.isConnected()) {
					// 呼び出し先の終了はここで受ける
					retObj = ois.readObject();
				} else {
					// サーバが存在しない（停止中）
					_logger.warn(Messages.getString("RequestForServer.25"));
				}

			} catch (IOException e) {
				// IOException はそのまま通す
				throw e;
			} catch (ClassNotFoundException e) {
				// ClassNotFoundException は DemandClientException に対応する
				throw new DemandClientException(e);
			} finally {
				ois.close();
			}

		} finally {
			// ソケットはここで必ずクローズする
			clientSide.close();

			// 時間計測終了
			loggerStop(Messages.getString("RequestForServer.26"));

		}
		return retObj;
	}


	/**
	 * ログの定義を読み込み，時間計測を開始する
	 * @param name
	 * @param id
	 */
	private void loggerStart(String name, String id) {

		// 定義ファイルパスを決定する
		String propertiesFileName
		= DemandConstants.getDemandClientLogDefineFile();

		if (System.getProperty("sf.path") != null) {
			// 絶対パスにする
			propertiesFileName
			= System.getProperty("sf.path")
			+ '/'
			+ DemandConstants.getDemandClientLogDefineFile();
		}

		// ログ情報初期化
		GBSFLogger.init(propertiesFileName);
		_logger.debug(name
				+ Messages.getString("RequestForServer.29")
				+ id
				+ ']');

		// 時間計測開始
		_startMillis = System.currentTimeMillis();
	}

	/**
	 * 時間計測を終了し，経過時間をログに出力する
	 * @param name
	 */
	private void loggerStop(String name) {

		// 時間計測終了
		_stopMillis = System.currentTimeMillis();

		_logger.debug(name
				+ Messages.getString("RequestForServer.30")
				+ (_stopMillis - _startMillis)
				+ Messages.getString("RequestForServer.31"));

	}

	/**
	 * タイムアウト値を取得する<br>
	 * 読み込みに失敗した場合はそれまでに取得した値を返す<br>
	 * <br>
	 * @return int クライアントのタイムアウト設定値
	 */
	private static synchronized int readTimeoutValue() {
		int timeout = 0;
		if (System.getProperty("sf.path") != null) {
			String fileName
			= System.getProperty("sf.path")
			+ '/'
			+ _CLIENT_PROPERTY
			+ ".properties";

			FileInputStream stream = null;
			try {
				stream = new FileInputStream(fileName);

				Properties prop = new Properties();
				prop.load(stream);

				String value = prop.getProperty(_SOCKET_TIMEOUT);
				if (value != null) {
					timeout = Integer.parseInt(value);
				}

			} catch (Throwable e) {
				// 読み込みに失敗した場合は既定値のまま
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return timeout;
	}

	/**
	 * 設定されたタイムアウト値を返す
	 * @return 設定されたタイムアウト値
	 */
	public static int getSocketTimeout() {
		return _timeout;
	}
}
