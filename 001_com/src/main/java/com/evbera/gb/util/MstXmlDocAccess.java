package com.evbera.gb.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * mst lib xml へアクセスするためのクラス。XML のデータ内容を操作したい場合、本クラスを利用して行う。そうすることで対象XMLファイルが一つのリソースだとしても、複数のリソースだとしても
 * 読込と書込の開始・終了時点の処理を複数データ検索、更新する場合でも１箇所にまとめられる。<br/><br/>
 * 仕組み：何種類かのコンストラクタを持ち、指定ファイルから DOM 形式でXMLをドキュメント変数に持つように読み込む。そして、コンストラクタ内で
 * 指定情報でソートをかけて、next()へ順に処理するようにする。<br/><br/>
 * 問題点：DOM形式で読み込むため、対象XMLファイルが大きすぎるとダメかも。
 *
 */
public class MstXmlDocAccess {
	/**
	 * mst xml ファイルの在り処
	 */
	public static final String _xmlFilePath = System.getProperty("gbgf.dir")
		+ System.getProperty("file.separator")
		+ "mst";

	/**
	 * mst xml 形式ファイルのフルパス。
	 */
	protected String _xmlFileFullPath = null;

	/**
	 * 処理対象objの要素名。
	 */
	protected String _rowNm = null;

	/**
	 * データを処理処理順にさせるための Order By な行名称
	 */
	protected String _orderByAttNm = null;

	/**
	 * ★データを扱う場合、全てのデータが取得できてからの処理を想定。もし、全データが想定より大きすぎて時間が掛かる場合、Element 形式でのデータでの処理を想定<br/>
	 * データをハンドリングするオブジェクト
	 */
	protected Document _doc = null;

	/**
	 * ドキュメント形式
	 */
	protected Element _docElement = null;

	/**
	 * データを順に全てのデータを繰り返し処理するための Node リスト
	 */
	protected List _nList = null;

	/**
	 * _nList から、順次処理するようのカウンター
	 */
	protected int _idx = 0;

	/**
	 * ☆1行のデータを処理する場合、_nList 内のデータが、NamedNodeMap にデータが組み込まれる想定
	 * 1 行のデータから、データ処理したい場合、NamedNodeMap 形式でのデータでの処理を想定<br/>
	 * NamedNodeMap is a special data type used with Document Object Model (DOM) to store an unordered collection of nodes referenced by their names.
	 *  This provides a way of accessing a set of nodes just as an ordinary array does but by names instead of an ordinal index.
	 */
	protected NamedNodeMap _nMap = null;

	/**
	 * constructor
	 *
	 */
	private MstXmlDocAccess() {

	}

	/**
	 * コンストラクタ。単に、関連情報をセットするだけ。クラスの肝のところは createDocument() にあり。
	 * @param fileNm
	 * @param rowNm
	 * @param orderByAttNm
	 * @throws Throwable
	 */
	public MstXmlDocAccess(String fileNm, String rowNm, String orderByAttNm) throws Throwable {

		this(_xmlFilePath, fileNm, rowNm, orderByAttNm);
	}

	/**
	 * 必須のコンストラクタ。
	 * @param filePath
	 * @param fileNm
	 * @param rowNm
	 * @param orderByAttNm
	 * @throws Throwable
	 */
	public MstXmlDocAccess(String filePath, String fileNm, String rowNm, String orderByAttNm) throws Throwable {
		this();

		this._xmlFileFullPath = filePath + System.getProperty("file.separator") + fileNm + ".xml";
		this._rowNm = rowNm;
		this._orderByAttNm = orderByAttNm;

		// 肝。全データ読込と指定情報による昇順ソート
		createDocument();
	}

	/**
	 * 1データ分の Element を追加する。
	 * @param elm
	 */
	public void addElement(Element elm) {
		_docElement.appendChild(elm);
	}

	/**
	 * 本インスタンスでのカレントランキングのデータを削除する。ただし、_docElement 中の削除となり、並び順(_nList)は変わらない。
	 * もし、削除したものを含めて、DOM のリソースとして消したい場合、再度コンストラクタを生成し直す必要がある。
	 * また、書き込み（writeDocument()) しないと削除はされない。
	 */
	public void removeElement() {
		_docElement.removeChild((Node) _nList.get(_idx - 1));
	}

	private void createDocument() throws Throwable {

		// ドキュメントビルダーファクトリを生成
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 外部エンティティ・外部DTDの読込を無効化
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();

		// パースを実行してDocumentオブジェクトを取得
		FileInputStream in = new FileInputStream(_xmlFileFullPath);
		try {
			_doc = db.parse(in);
		} finally {
			in.close();
		}
		_docElement = this._doc.getDocumentElement();

		// Document 内の _rowNm タグエレメントのリストを取得
		NodeList nodeList = _docElement.getElementsByTagName(_rowNm);

		// 以下からは指定属性によるソート処理

		final Object[] list = new Object[nodeList.getLength()];
		for (int i = 0; i < nodeList.getLength(); i++) {
			list[i] = nodeList.item(i);
		}
		// 指定のタグ属性値に対して、昇順にする
		Arrays.sort(list, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Node n1 = (Node) o1;
				Node n2 = (Node) o2;
				String s1 = n1.getAttributes().getNamedItem(MstXmlDocAccess.this._orderByAttNm).getNodeValue();
				String s2 = n2.getAttributes().getNamedItem(MstXmlDocAccess.this._orderByAttNm).getNodeValue();
				return s1.compareTo(s2);
			}
		});

		List nList = new ArrayList<>(0);
		for (int i = 0; i < list.length; i++) {
			nList.add(list[i]);
		}
		_nList = nList;
	}

	public Document getDoc() {
		 return this._doc;
	}

	public Element getDocElement() {
		 return this._doc.getDocumentElement();
	}

	/**
	 * データから、NamedNodeMap 内の属性名のデータを求める。
	 * @param propId
	 * @return
	 */
	public String getProperty(String propId) {

		return _nMap.getNamedItem(propId).getNodeValue();
	}

	public boolean hasNext() {

		if (_idx < _nList.size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * データをXML中１行分を NamedNodeMap としてセットする
	 */
	public void next() {

		_nMap = ((Node) _nList.get(_idx)).getAttributes();

		_idx++;
	}

	/**
	 * データを XML 中１行の NamedNodeMap に属性名に対して、属性値をセットする
	 * @param name
	 * @param value
	 */
	public void setProperty(String name, String value) {

		this._nMap.getNamedItem(name).setNodeValue(value);

	}

	/**
	 * ドキュメントの内容を XML ファイルに書き込む
	 * @throws Throwable
	 */
	public void writeDocument() throws Throwable {

		// データをXML ファイルに書き込むための定義
		Transformer fileTrans = TransformerFactory.newInstance().newTransformer();
		fileTrans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		OutputStreamWriter wp = new OutputStreamWriter(
				   new FileOutputStream(_xmlFileFullPath), "UTF-8");
		javax.xml.transform.Result rslt = new javax.xml.transform.stream.StreamResult(wp);
		javax.xml.transform.Source src = new javax.xml.transform.dom.DOMSource(_doc);
		try {
			fileTrans.transform(src, rslt);
		} finally {
			wp.close();
		}
	}

}
