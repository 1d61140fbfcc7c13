package com.evbera.gb.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import net.arnx.jsonic.JSON;

/**
 *
 * サーバーサイトからクライアント（画面）に通知を行うユーティリティクラス。
 * 実装イメージとしては、Push サーバーAPI を呼び出すといったイメージ。
 * このクラスは、APIの引数にかかわる処理のみを担当とする方向。
 *
 *
 */
public class ServerPushUtil {

	/**
	 * システムメッセージは、画面内メッセージリスト（エリア）にテキストをｂｌｉｎｋ
	 */
	public static final String _SYSTEM_MSG_TYPE = "SYS_MSG";

    public ServerPushUtil() {
		super();
	}

    /**
     * システムメッセージをクライアント画面のメッセージエリア（画面内のリスト箇所）に点滅表示によって行う。
     * @param hostName
     * @param webContextName
     * @param screen_id
     * @param msg
     * @param color
     * @param url
     * @return
     * @throws Throwable
     */
    public String pushSystemMsg(
			String hostName, String webContextName, String screen_id, String msg, String color, String url
			) throws Throwable {

		String sRet = "";
		String sUrl = "http://" + hostName + "/" + webContextName + "/" + "push"; //http://localhost/gb/push
		// JSONリクエストの作成
		ModelReuestMsg mReqModel = new ModelReuestMsg(screen_id
					, _SYSTEM_MSG_TYPE
					, msg, color, url
				);
		String sJson = convJson(mReqModel);

		sRet = executePost(sUrl, sJson, StandardCharsets.UTF_8);
		return sRet;
	}

	/**
	 * 画面内の業務的な表示エリアに対する情報を表示させるためのメッセージを作成するインターフェース。
	 * @param hostName
	 * @param webContextName
	 * @param screen_id
	 * @param msg_type
	 * @param msgObj
	 * @return
	 * @throws Throwable
	 */
	public String pushUserMsgForObj(
			String hostName, String webContextName, String screen_id, String msg_type, Object msgObj
			) throws Throwable {

		String sRet = "";
		String sUrl = "http://" + hostName + "/" + webContextName + "/" + "push"; //http://localhost/gb/push

		// JSONリクエストの作成
		ModelReuestMsg mReqModel = new ModelReuestMsg(screen_id, msg_type, msgObj);
		String sJson = convJson(mReqModel);

		sRet = executePost(sUrl, sJson, StandardCharsets.UTF_8);
		return sRet;
	}

	/**
	 * 本インスタンスと同期連携するデーモンのＡＰＩを呼び出す場合に利用する。
	 * @param hostName 画面を提供しているサーバーのホスト名
	 * @param webContextName 画面を提供しているサーバーのアプリコンテキスト名
	 * @param sJson Json形式の文字列。そのまま連携しない場合、sJson に対して URLEncode 処理を
	 * 必ずしておくこと。そうでない場合、http のヘッダ通信にて、文字列のセミコロン「;」が解釈エラーとなる。
	 * @param bExcecuteURLEncode true の場合、sJson を URLEncode 処理する場合に指定
	 * @return デーモンのＡＰＩの返り値。
	 * @throws Throwable
	 */
	public String pushUserMsgForObj(
			String hostName, String webContextName, String sJson, boolean bExcecuteURLEncode
			) throws Throwable {

		String sRet = "";
		String sUrl = "http://" + hostName + "/" + webContextName + "/" + "push"; //http://localhost/gb/push

		if(bExcecuteURLEncode) {
			sJson = java.net.URLEncoder.encode(sJson, "UTF-8");
		}

		sRet = executePost(sUrl, sJson, StandardCharsets.UTF_8);
		return sRet;
	}

	/**
     * オブジェクトを JSON 形式の文字列に変換し、URL Encode する
     * @param obj
     * @return
	 * @throws Throwable
     */
    public String convJson(Object obj) throws Throwable {
    	String sRet = "";

    	sRet = JSON.encode(obj, true);
    	sRet = java.net.URLEncoder.encode(sRet, "UTF-8"); //エンコード

		return sRet;
    }

    /**
     * 本執行はリクエストを送信したのちにレスポンスデータまで受信する。
     * @param sUrl
     * @param sMsg
     * @param charset
     * @return レスポンスデータの文字列。
     * @throws Throwable
     */
	protected String executePost(String sUrl, String sMsg, Charset charset) throws Throwable {

		String sRet = "";
		// HTTP/1.1 で接続をする
		URL url = new URL(sUrl);
		HttpURLConnection connection = null;
		try {
			// 各種設定
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");

			// リクエストボディの送信
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(connection.getOutputStream(), charset)
				);
			writer.write("push_msg=" + sMsg);
			writer.flush();

			// レスポンスを受信
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// ステータスコードが 200 の場合
				try (
					InputStreamReader isr = new InputStreamReader(connection.getInputStream(), charset);
					BufferedReader reader = new BufferedReader(isr)
				)
				{
					String line;
					while( (line = reader.readLine()) != null) {
						sRet += line;
					}
				}
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return sRet;
	}

	/**
	 * システム（デーモン）からの通知を受けるメッセージの規定モデル（内部利用クラス）。<br/>
	 * メッセージ（JSON形式文字列）を送信した後に各IDのclient（ブラウザ）に格納されるJSON形式のメッセージとの形式
	 */
	class ModelReuestMsg {

		// とりあえず、サービスメソッドごとの値は Object にしておいて、各メッセージ送信処理の時にインスタンスをセットする。
		public ModelReuestMsg(String screen_id
				, String msg_type
				, String msg, String color, String url
				) {
			this.screen_id = screen_id;
			this.msg_type = msg_type;
			this.msg_data = new ModelSystemMsg(msg, color, url);
		}

		public ModelReuestMsg(String screen_id
				, String msg_type
				, Object msgObj
				) {
			this.screen_id = screen_id;
			this.msg_type = msg_type;
			this.msg_data = msgObj;
		}

		public String screen_id;
		public String msg_type;
		public Object msg_data;

	}

	/**
	 * このクラスのシステムメッセージのメッセージデータの中身
	 */
	class ModelSystemMsg {

		public ModelSystemMsg(String msg, String color, String url) {
			this.msg = msg;
			this.color = color;
			this.url = url;
		}

		public String msg;
		public String color;
		public String url;

	}
}
