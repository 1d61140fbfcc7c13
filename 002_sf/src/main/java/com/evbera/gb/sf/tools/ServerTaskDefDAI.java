/*
 * Reads the server task definition XML under the directory named by the sf.path system property
 * and turns each accepted SERVER element into a TaskExecute. getTaskExecuteList drives the chain:
 * getProgramDefArr parses a validated DOM, getServerTaskDefOfIndex copies tag text into a
 * ServerTaskDef through its setters, getProgramDefList drops rejected entries, and
 * TaskExecuteBuilder picks the executor class. isExecProgram is a separate check that executors
 * call to decide whether a definition's EXEC_KIND applies to an init, final or normal request. All
 * shared state is static constants.
 */
package com.evbera.gb.sf.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 定義ファイル操作(サーバータスク用)
 */
public class ServerTaskDefDAI {
	/**
	 * Appended to the sf.path property value to form the definition file path; for example
	 * sf.path=/opt/sf gives /opt/sf/conf/ServerTaskDef.xml.
	 */
	private static final String _DEF_FILE = "/conf/ServerTaskDef.xml";
    /**
     * Each element with this tag anywhere under the root yields one candidate definition.
     */
    private static final String TAG_SERVER = "SERVER";
    private static final String TAG_KIND = "KIND";
	private static final String TAG_ID = "ID";
	private static final String TAG_DESCRIPTION = "DESCRIPTION";
	private static final String TAG_PROG_KIND = "PROG_KIND";
    private static final String TAG_PATH = "PATH";
    private static final String TAG_HOST = "HOST";
    private static final String TAG_PORT = "PORT";
	private static final String TAG_SERVICE = "SERVICE";
    private static final String TAG_EXEC_KIND = "EXEC_KIND";
    private static final String TAG_WAIT = "WAIT";
	/**
	 * Unlike the other tags, every PARAM element under a SERVER element is kept, in document
	 * order.
	 */
	private static final String TAG_PARAM = "PARAM";
	private static final String[] _INIT_EXEC_KIND = {"I", "B"};				// 初期化要求用
	private static final String[] _FINAL_EXEC_KIND = {"F", "B"};				// 終了要求用
	private static final String[] _REQ_EXEC_KIND = {"I", "B", "F", "R"};		// 通常実行要求用
	private static final String[][] _EXEC_KIND_MAP = {
                                                _INIT_EXEC_KIND,
                                                _FINAL_EXEC_KIND,
                                                _REQ_EXEC_KIND};
	/**
	 * Row indexes into _EXEC_KIND_MAP for isExecProgram; any other value makes that lookup throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int _EXEC_KIND_NUM_INIT = 0;
	public static final int _EXEC_KIND_NUM_FINAL = 1;
	public static final int _EXEC_KIND_NUM_REQ = 2;
	/**
	 * インスタンス生成は許可しない。
	 */
	private ServerTaskDefDAI() {
	}
	
	/**
	 * 定義検出エラー出力。
	 * @param out 出力ストリーム
	 * @param errMsg エラーメッセージ
	 */
	private static void putDefineErr(PrintStream out, String errMsg) {
		out.println(errMsg);
	}

	/**
	 * サーバータスク定義用リストより、
	 * 実行用リストを生成する。
	 * @return 実行用リスト配列
	 * @throws Exception
	 */
	public static TaskExecute[] getTaskExecuteList() throws Exception {
		ServerTaskDefDAI dai = new ServerTaskDefDAI();
		List serverTaskDefList = dai.getProgramDefList();
		// Sized from the filtered list, one slot per accepted definition; a slot stays null when
		// TaskExecuteBuilder recognises neither program kind.
		TaskExecute[] taskExecuteList = new TaskExecute[serverTaskDefList.size()];
		for (int i = 0 ;i < serverTaskDefList.size(); i++) {
			TaskExecute task = TaskExecuteBuilder.createTaskExecute(
									(ServerTaskDef)serverTaskDefList.get(i));
			taskExecuteList[i] = task;
		}
		return taskExecuteList;
	}
	
	/**
	 * サーバータスク定義用リストクラス作成
	 * @return サーバータスク定義用リスト
	 * @throws Exception
	 */
	private static List getProgramDefList() throws Exception {
		ServerTaskDef[] def = getProgramDefArr();
		// Null slots left by getProgramDefArr for rejected SERVER elements are skipped, so the
		// list holds only built definitions.
		List defList = new ArrayList(0);
		for (int i=0; i < def.length; i++) {
			if (def[i] != null) {
				defList.add(def[i]);
			}
		}
		return defList;
	}

	/**
	 * 定義ファイルを検証してDocumentオブジェクトを返す。
	 * @return Documentオブジェクト
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private static Document getServerTaskDefDocument()
					throws 	FileNotFoundException,
							IOException, 
							SAXException,
							ParserConfigurationException {
		//DocumentBuilderFactoryを生成
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		//バリデーションを行う
		dbf.setValidating(true);
		//DocumentBuilderを生成
		DocumentBuilder db = null;
		// Validation was switched on before the builder is made, so parsing checks the file
		// against the DTD it declares.
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw e;
		}
		//読み込むXMLファイル
		File file = new File(System.getProperty("sf.path") + _DEF_FILE);
		Document doc = null;
		// The path is built by plain concatenation, so an unset sf.path gives a relative path
		// under a directory named null.
		try {
			//ファイルをパースする
			doc = db.parse(file);
		} catch (IOException e) {
			throw e;
		} catch (SAXException e) {
			throw e;
		}
		return doc;
	}
	
	/**
	 * 定義ファイルをパースしてサーバータスク定義情報クラス配列を返す。
	 * @return サーバータスク定義情報クラス配列
	 * @throws Exception
	 */
	private static ServerTaskDef[] getProgramDefArr() throws Exception {
		try {
			Document doc = getServerTaskDefDocument();
			//ルートとなるエレメントを取得する
			Element docElement = doc.getDocumentElement();
			//SERVERエレメントをすべて取得する
			NodeList parentNodeList
					= docElement.getElementsByTagName(TAG_SERVER);
			// One slot per SERVER element in document order; a rejected element leaves its slot
			// null.
			int numParent = parentNodeList.getLength();
			ServerTaskDef[] def = new ServerTaskDef[numParent];
			for (int i=0; i<numParent; i++) {
				//SERVERエレメントごとに定義情報を取得する
				Element parentElement = (Element)parentNodeList.item(i);
				ServerTaskDef getDef = getServerTaskDefOfIndex(parentElement);
				if (getDef != null) {
					def[i] = getDef;
				}
			}
			return def;
		} catch (Exception e) {
			// Any parse or build failure is printed to standard output and rethrown, so
			// getTaskExecuteList fails as a whole instead of returning a partial list.
			e.printStackTrace(System.out);
			throw e;
		}
	}
	
	/**
	 * 指定された親エレメントから、サーバータスク定義情報を取得する
	 * @param parentElement 親エレメント
	 * @return サーバータスク定義情報クラス
	 * @throws Exception
	 */
	private static ServerTaskDef getServerTaskDefOfIndex(
								Element parentElement) throws Exception {
		// Only the first KIND value decides acceptance; a KIND other than
		// ServerTaskDef._SF_KIND_PROCESS returns null and the callers drop it.
		String[] kind = getTagValue(parentElement, TAG_KIND);
		if (kind[0] == null) {
			return null;
		}
		if (kind[0].equals(ServerTaskDef._SF_KIND_PROCESS)) {
			//KINDが2の場合だけ、
			//リストに登録する。
			;
		} else {
			return null;
		}

		PrintStream out = System.out;
		// Each tag below follows one pattern: the first value goes to the matching setter, and a
		// setter reporting _DEFINE_ERR only prints a message, so the definition is still returned.
		ServerTaskDef def = new ServerTaskDef();
		String[] buff;
		int ret;
		// ServerTaskDefの各パラメータの取得と設定
		// ID
		buff = getTagValue(parentElement, TAG_ID);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_prog_id(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.14")); //$NON-NLS-1$
			}
		}
		// KIND
		buff = getTagValue(parentElement, TAG_KIND);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_sf_kind(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.15")); //$NON-NLS-1$
			}
		}
		// DESCRIPTION
		buff = getTagValue(parentElement, TAG_DESCRIPTION);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_description(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.16")); //$NON-NLS-1$
			}
		}
		// PROG_KIND
		buff = getTagValue(parentElement, TAG_PROG_KIND);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_prog_kind(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.17")); //$NON-NLS-1$
			}
		}
		// PATH
		buff = getTagValue(parentElement, TAG_PATH);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_path(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.18")); //$NON-NLS-1$
			}
		}
		// HOST
		buff = getTagValue(parentElement, TAG_HOST);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_host(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.19")); //$NON-NLS-1$
			}
		}
		// PORT
		buff = getTagValue(parentElement, TAG_PORT);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_port(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.20")); //$NON-NLS-1$
			}
		}
		// SERVICE
		buff = getTagValue(parentElement, TAG_SERVICE);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_service(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.21")); //$NON-NLS-1$
			}
		}
		// EXEC_KIND
		buff = getTagValue(parentElement, TAG_EXEC_KIND);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_exec_kind(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.22")); //$NON-NLS-1$
			}
		}
		// WAIT
		buff = getTagValue(parentElement, TAG_WAIT);
		if (buff.length == 0) {
			return null;
		} else {
			ret = def.set_wait(buff[0]);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.23")); //$NON-NLS-1$
			}
		}
		// PARAM
		buff = getTagValue(parentElement, TAG_PARAM);
		if (buff.length == 0) {
			return null;
		} else {
			List paramList = new ArrayList(0);
			for (int i = 0; i < buff.length; i++) {
				paramList.add(buff[i]);
			}
			ret = def.set_param(paramList);
			if (ret == ServerTaskDef._DEFINE_ERR) {
				putDefineErr(out, Messages.getString("ServerTaskDefDAI.24")); //$NON-NLS-1$
			}
		}
		return def;
	}
	
	/**
	 * タグ情報を取得する。
	 * @param parentElement 親エレメント
	 * @param tagName 取得するタグ名
	 * @return 指定したタグ情報
	 * @throws Exception
	 */
	private static String[] getTagValue(
				Element parentElement, String tagName) throws Exception {
		// getElementsByTagName searches all descendants, not only direct children, so a nested
		// element with the same name is also picked up.
		NodeList nodeList = parentElement.getElementsByTagName(tagName);
		if (nodeList == null || nodeList.getLength() == 0) {
			// A missing tag yields a single empty string instead of an empty array.
			return new String[] {""};
		}
		String[] value = new String[nodeList.getLength()];
		for (int i = 0 ;i < nodeList.getLength(); i++) {
			// Only the first child node's value is taken, so text is read only when it is the
			// element's first child; an element without children maps to an empty string.
			Node firstChild = nodeList.item(i).getFirstChild();
			if (firstChild == null) {
				value[i] = "";
			} else {
				value[i] = firstChild.getNodeValue();
			}
		}
		return value;
	}
	
	/**
	 * 指定された定義情報の実行種別から、
	 * 実行区分にマッチしたものか判定する。
	 * @param execKindNum 実行区分定義番号
	 * @param execKind 定義情報の実行種別
	 * @return 処理対象の場合はtrue
	 */
	public static boolean isExecProgram(int execKindNum, String execKind) {
		// For example _EXEC_KIND_NUM_INIT with execKind "b" matches B ignoring case and returns
		// true, while "R" returns false; a null execKind throws NullPointerException.
		String[] EXEC_KIND_LIST = _EXEC_KIND_MAP[execKindNum];
		for (int i = 0; i < EXEC_KIND_LIST.length; i++) {
			if (execKind.equalsIgnoreCase(EXEC_KIND_LIST[i])) {
				return true;
			}
		}
		return false;
	}
}
