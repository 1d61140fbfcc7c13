/*
 * Builds small XML request documents rooted at PARAMETER and writes each one, followed by a line
 * reading END, to a caller-supplied writer. Each public method creates a fresh DOM document,
 * appends child elements in a fixed order and serializes it with a JAXP Transformer. create
 * serializes inline, while appendCreate, reloadCreate, deleteCreate and serviceCreate hand their
 * document to stremToXML. Both paths finish in writeXMLForServer, which copies the text line by
 * line and adds END. The four stremToXML callers tag the request with a DEMAND_KIND code; create
 * instead carries VALUE strings. No state is kept between calls.
 */
package com.evbera.gb.sf.frame.demand.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ParameterXMLCreator {

	/**
	 * Converts the numeric id to its decimal text (7 becomes "7") and delegates, so both overloads
	 * produce the same document.
	 */
	public void create(Writer writer, int id, List parameterList, boolean wait) throws IOException, DemandClientException{
		create(writer,String.valueOf(id),parameterList, wait);
	}

	/**
	 * サーバー送信用のXMLを書き出す。
	 * XMLの後にEND行を付ける。
	 * @param bw
	 * @param sw
	 * @throws IOException
	 */
	private void writeXMLForServer(BufferedWriter bw, StringWriter sw) throws IOException {

		// Re-reads the serialized XML as lines so that every line, including the last, ends with
		// the writer's own line separator before END is added.
		BufferedReader br = new BufferedReader(new StringReader(sw.toString()));
		String line = null;
		while((line = br.readLine()) != null) {
			bw.write(line);
			// newLine writes the platform line separator, not necessarily the one the transformer
			// produced.
			bw.newLine();
		}
		bw.write("END");			// End Of Data
		bw.newLine();
		// Flushing pushes the request and END through the buffer now; the writer is left open for
		// the caller.
		bw.flush();
	}
	

	/**
	 * Writes ID, WAIT and RETURN_OBJ followed by one VALUE per list entry. For example, id "7",
	 * list ["a","b"] and wait true give PARAMETER children ID 7, WAIT true, RETURN_OBJ true, VALUE
	 * a, VALUE b, then the END line.
	 */
	public void create(Writer writer, String id, List parameterList, boolean wait) throws DemandClientException, IOException{
		//////////////////////////////////////////////////////////////////////////
		// XML生成の準備（Documentの作成）
		//////////////////////////////////////////////////////////////////////////
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DemandClientException(e);
		}
		DOMImplementation domImpl = db.getDOMImplementation();
		// The root element PARAMETER is created with no namespace and no document type; every
		// element below is appended to it.
		Document doc = domImpl.createDocument(null, "PARAMETER", null);

		//////////////////////////////////////////////////////////////////////////
		// ID要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node idNode = doc.createElement("ID");
		// id is already a String here, so valueOf returns it unchanged; a null id becomes the text
		// "null".
		Node strId = doc.createTextNode(String.valueOf(id));
		idNode.appendChild(strId);
		
		//////////////////////////////////////////////////////////////////////////
		// WAIT要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node waitNode = doc.createElement("WAIT");
		// The boolean is written as the text "true" or "false".
		Node strWait = doc.createTextNode(String.valueOf(wait));
		waitNode.appendChild(strWait);
		

		//////////////////////////////////////////////////////////////////////////
		// RETURN_OBJ要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node objectNode = doc.createElement("RETURN_OBJ");
		// RETURN_OBJ is the constant text "true" in every request this class builds.
		Node strObject = doc.createTextNode(String.valueOf(true));
		objectNode.appendChild(strObject);
		
		// The order of the appendChild calls, not the order of creation, decides the order of
		// elements in the output.
		Node firstNode = doc.getDocumentElement();
		firstNode.appendChild(idNode);
		firstNode.appendChild(waitNode);
		firstNode.appendChild(objectNode);
		//////////////////////////////////////////////////////////////////////////
		// VALUE要素の作成
		//////////////////////////////////////////////////////////////////////////
		for(Iterator it = parameterList.listIterator();it.hasNext();){
			Node valueNode = doc.createElement("VALUE");
			valueNode.appendChild(doc.createTextNode((String)it.next()));
			firstNode.appendChild(valueNode);
		}
		
		//////////////////////////////////////////////////////////////////////////
		// 文字列に変換
		//////////////////////////////////////////////////////////////////////////
		TransformerFactory fac = TransformerFactory.newInstance();
		Transformer xmlOut = null;
		try {
			xmlOut = fac.newTransformer();
		} catch (TransformerConfigurationException e) {
			throw new DemandClientException(e);
		}
		
		// Because the output goes to a StringWriter, the ENCODING setting only names UTF-8 in the
		// XML declaration; the bytes actually sent depend on how the caller's writer encodes
		// characters.
		Properties prop = new Properties();
		prop.put(OutputKeys.METHOD, "xml");
		prop.put(OutputKeys.ENCODING, "UTF-8");
		xmlOut.setOutputProperties(prop);

		StringWriter sw = new StringWriter();
		try {
			// Serializing into memory first means a transform failure raises DemandClientException
			// before anything reaches the caller's writer.
			xmlOut.transform(new DOMSource(doc), new StreamResult(sw));
		} catch (TransformerException e) {
			throw new DemandClientException(e);
		}

		//////////////////////////////////////////////////////////////////////////
		// 出力
		//////////////////////////////////////////////////////////////////////////
		try {
			// The writer is cast to BufferedWriter, so callers must pass a BufferedWriter or the
			// cast fails.
			writeXMLForServer((BufferedWriter)writer,sw);
		}
		catch(IOException ioe) {
			throw ioe;
		}
		
		
	}

	/**
	 * Builds an APP request from every DemandInfo field. Fields the chosen setter never filled in,
	 * such as HOST and PORT after setKindForkExec, are written as the text "null", and WAIT is
	 * "false" unless setKindForkExec set it.
	 */
	public void appendCreate(Writer writer, DemandInfo info) throws DemandClientException, IOException{

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DemandClientException(e);
		}
		DOMImplementation domImpl = db.getDOMImplementation();
		Document doc = domImpl.createDocument(null, "PARAMETER", null);

		//////////////////////////////////////////////////////////////////////////
		// DEMAND_KIND要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node kindNode = doc.createElement("DEMAND_KIND");
		Node strKind = doc.createTextNode("APP");
		kindNode.appendChild(strKind);
		
		//////////////////////////////////////////////////////////////////////////
		// ID要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node idNode = doc.createElement("ID");
		// String.valueOf on a null getter result yields "null", so each element always has a text
		// child.
		Node strId = doc.createTextNode(String.valueOf(info.getId()));
		idNode.appendChild(strId);
		
		//////////////////////////////////////////////////////////////////////////
		// WAIT要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node waitNode = doc.createElement("WAIT");
		Node strWait = doc.createTextNode(String.valueOf(info.isWait()));
		waitNode.appendChild(strWait);
		
		//////////////////////////////////////////////////////////////////////////
		// NAME要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node nameNode = doc.createElement("NAME");
		Node strName = doc.createTextNode(String.valueOf(info.getName()));
		nameNode.appendChild(strName);
		
		//////////////////////////////////////////////////////////////////////////
		// DESCRIPTION要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node descNode = doc.createElement("DESCRIPTION");
		Node strDesc = doc.createTextNode(String.valueOf(info.getDesc()));
		descNode.appendChild(strDesc);
		
		//////////////////////////////////////////////////////////////////////////
		// SERVICE要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node servNode = doc.createElement("SERVICE");
		Node strServ = doc.createTextNode(String.valueOf(info.isService()));
		servNode.appendChild(strServ);
		
		//////////////////////////////////////////////////////////////////////////
		// PATH要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node pathNode = doc.createElement("PATH");
		Node strPath = doc.createTextNode(String.valueOf(info.getPath()));
		pathNode.appendChild(strPath);
		//////////////////////////////////////////////////////////////////////////
		// HOST要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node hostNode = doc.createElement("HOST");
		Node strHost = doc.createTextNode(String.valueOf(info.getHost()));
		hostNode.appendChild(strHost);
		//////////////////////////////////////////////////////////////////////////
		// PORT要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node portNode = doc.createElement("PORT");
		Node strPort = doc.createTextNode(String.valueOf(info.getPort()));
		portNode.appendChild(strPort);
		
		//////////////////////////////////////////////////////////////////////////
		// KIND要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node jkindNode = doc.createElement("KIND");
		Node strJKind = doc.createTextNode(String.valueOf(info.getKind()));
		jkindNode.appendChild(strJKind);
		//////////////////////////////////////////////////////////////////////////
		// PROG_KIND要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node pkindNode = doc.createElement("PROG_KIND");
		Node strPKind = doc.createTextNode(String.valueOf(info.getProgKind()));
		pkindNode.appendChild(strPKind);

		//////////////////////////////////////////////////////////////////////////
		// EXEC_KIND要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node ekindNode = doc.createElement("EXEC_KIND");
		Node strEKind = doc.createTextNode(String.valueOf(info.getExecKind()));
		ekindNode.appendChild(strEKind);

		
		//////////////////////////////////////////////////////////////////////////
		// RETURN_OBJ要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node objectNode = doc.createElement("RETURN_OBJ");
		Node strObject = doc.createTextNode(String.valueOf(true));
		objectNode.appendChild(strObject);
		
		// WAIT is built early but appended after EXEC_KIND, so it comes near the end of the
		// document, just before RETURN_OBJ.
		Node firstNode = doc.getDocumentElement();
		firstNode.appendChild(kindNode);
		firstNode.appendChild(idNode);
		firstNode.appendChild(nameNode);
		firstNode.appendChild(descNode);
		firstNode.appendChild(servNode);
		firstNode.appendChild(pkindNode);
		firstNode.appendChild(pathNode);
		firstNode.appendChild(hostNode);
		firstNode.appendChild(portNode);
		firstNode.appendChild(ekindNode);
		firstNode.appendChild(waitNode);
		firstNode.appendChild(objectNode);
		
		// Serialization, the END line and flushing are handled by stremToXML.
		stremToXML(writer, doc);
		
	}
	
	/**
	 * Builds a REL request that carries only the id besides the fixed RETURN_OBJ.
	 */
	public void reloadCreate(Writer writer, String id) throws DemandClientException, IOException{
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DemandClientException(e);
		}
		DOMImplementation domImpl = db.getDOMImplementation();
		Document doc = domImpl.createDocument(null, "PARAMETER", null);
		
		//////////////////////////////////////////////////////////////////////////
		// DEMAND_KIND要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node kindNode = doc.createElement("DEMAND_KIND");
		Node strKind = doc.createTextNode("REL");
		kindNode.appendChild(strKind);
		
		//////////////////////////////////////////////////////////////////////////
		// ID要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node idNode = doc.createElement("ID");
		Node strId = doc.createTextNode(String.valueOf(id));
		idNode.appendChild(strId);
		
		//////////////////////////////////////////////////////////////////////////
		// RETURN_OBJ要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node objectNode = doc.createElement("RETURN_OBJ");
		Node strObject = doc.createTextNode(String.valueOf(true));
		objectNode.appendChild(strObject);
		Node firstNode = doc.getDocumentElement();
		firstNode.appendChild(kindNode);
		firstNode.appendChild(idNode);
		firstNode.appendChild(objectNode);
		
		stremToXML(writer, doc);
	}

	/**
	 * Builds a DEL request with the same three elements as reloadCreate; only the DEMAND_KIND text
	 * differs.
	 */
	public void deleteCreate(Writer writer, String id) throws DemandClientException, IOException{
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DemandClientException(e);
		}
		DOMImplementation domImpl = db.getDOMImplementation();
		Document doc = domImpl.createDocument(null, "PARAMETER", null);
		
		//////////////////////////////////////////////////////////////////////////
		// DEMAND_KIND要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node kindNode = doc.createElement("DEMAND_KIND");
		Node strKind = doc.createTextNode("DEL");
		kindNode.appendChild(strKind);
		
		//////////////////////////////////////////////////////////////////////////
		// ID要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node idNode = doc.createElement("ID");
		Node strId = doc.createTextNode(String.valueOf(id));
		idNode.appendChild(strId);
		
		//////////////////////////////////////////////////////////////////////////
		// RETURN_OBJ要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node objectNode = doc.createElement("RETURN_OBJ");
		Node strObject = doc.createTextNode(String.valueOf(true));
		objectNode.appendChild(strObject);
		Node firstNode = doc.getDocumentElement();
		firstNode.appendChild(kindNode);
		firstNode.appendChild(idNode);
		firstNode.appendChild(objectNode);
		
		stremToXML(writer, doc);
	}

	/**
	 * Builds a SEV request that adds a SERVICE element holding the given flag as "true" or
	 * "false".
	 */
	public void serviceCreate(Writer writer, String id, boolean service) throws DemandClientException, IOException{
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new DemandClientException(e);
		}
		DOMImplementation domImpl = db.getDOMImplementation();
		Document doc = domImpl.createDocument(null, "PARAMETER", null);
		
		//////////////////////////////////////////////////////////////////////////
		// DEMAND_KIND要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node kindNode = doc.createElement("DEMAND_KIND");
		Node strKind = doc.createTextNode("SEV");
		kindNode.appendChild(strKind);
		
		//////////////////////////////////////////////////////////////////////////
		// ID要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node idNode = doc.createElement("ID");
		Node strId = doc.createTextNode(String.valueOf(id));
		idNode.appendChild(strId);

		//////////////////////////////////////////////////////////////////////////
		// SERVICE要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node servNode = doc.createElement("SERVICE");
		Node strServ = doc.createTextNode(String.valueOf(service));
		servNode.appendChild(strServ);
		
		//////////////////////////////////////////////////////////////////////////
		// RETURN_OBJ要素の作成
		//////////////////////////////////////////////////////////////////////////
		Node objectNode = doc.createElement("RETURN_OBJ");
		Node strObject = doc.createTextNode(String.valueOf(true));
		objectNode.appendChild(strObject);
		
		Node firstNode = doc.getDocumentElement();
		firstNode.appendChild(kindNode);
		firstNode.appendChild(idNode);
		firstNode.appendChild(servNode);
		firstNode.appendChild(objectNode);
		
		
		stremToXML(writer, doc);
	}

	/**
	 * Shared serialization step for the DEMAND_KIND requests: same transformer settings as create,
	 * but it also prints the whole request to standard output before writing it.
	 */
	private void stremToXML(Writer writer, Document doc) throws DemandClientException, IOException{
		//////////////////////////////////////////////////////////////////////////
		// 文字列に変換
		//////////////////////////////////////////////////////////////////////////
		TransformerFactory fac = TransformerFactory.newInstance();
		Transformer xmlOut = null;
		try {
			xmlOut = fac.newTransformer();
		} catch (TransformerConfigurationException e) {
			throw new DemandClientException(e);
		}
		
		Properties prop = new Properties();
		prop.put(OutputKeys.METHOD, "xml");
		prop.put(OutputKeys.ENCODING, "UTF-8");
		xmlOut.setOutputProperties(prop);

		StringWriter sw = new StringWriter();
		try {
			xmlOut.transform(new DOMSource(doc), new StreamResult(sw));
		} catch (TransformerException e) {
			throw new DemandClientException(e);
		}

		//////////////////////////////////////////////////////////////////////////
		// 出力
		//////////////////////////////////////////////////////////////////////////
		System.out.println("server request:"+sw.toString());
		try {
			// As in create, the writer must be a BufferedWriter because of this cast.
			writeXMLForServer((BufferedWriter)writer,sw);
		}
		catch(IOException ioe) {
			throw ioe;
		}
		
	}
}
