/*
 * Reads the server task definition XML into ServerInfo entries, one per SERVER element, in
 * document order. Each entry point builds a DTD-validating DOM parser that reports to a
 * GBErrorHandler, then walks the tree recursively. A SERVER element appends a new entry, and the
 * ID, NAME and SERVICE text beneath it fills the last appended one. The parse variants then run
 * per-server and whole-list checks; the demand variants fill the list without them.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.definition.GBErrorHandler;
import com.evbera.gb.sf.frame.demand.DemandConstants;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *	サーバ定義ファイルをパースする。<br>
 *	パースした結果は、サーバ単位にServerInfoのインスタンスとして保持する。
 */


public class ServerDefinitionParser{
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

	/**
	 * サーバタスク定義ファイルのパス。
	 */
	private static final String SERVER_TASK_DEF = "/conf/ServerTaskDef.xml";

    /**
     * Entries in document order. Nothing here clears the list, so repeated parses on one instance
     * add to it, and the last entry is the one text nodes fill.
     */
    private List serverInfoList = new ArrayList();

	/**
	 * Maps an id to a sequence number. It is filled only through putMap and never read by the
	 * parsing code.
	 */
	private HashMap _serverInfoMap = new HashMap();

	/**
	 * The last entry belongs to the SERVER element whose descendants are being walked. Before any
	 * SERVER is met it returns null, so text ahead of the first SERVER is ignored.
	 */
	private ServerInfo getCurrentServerInfo() {
		if (serverInfoList.size() == 0)
			return null;
		return (ServerInfo)serverInfoList.get(serverInfoList.size() - 1);
	}
	
	/**
	 * サーバ定義ファイルをパースする。
	 * @throws Throwable ロギングのために、例外をそのまま投げる。
	 */
	public void parse() throws Throwable {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Validation problems go to the error handler instead of being thrown, which is why
		// isValid is checked after parsing.
		dbf.setValidating(true);
		DocumentBuilder db = dbf.newDocumentBuilder();

		GBErrorHandler errorHandler = new GBErrorHandler(_logger);
		db.setErrorHandler(errorHandler);

		URL configURL = getClass().getResource(SERVER_TASK_DEF);

		// サーバ定義ファイルが見つからないときは例外を投げる。
		if(configURL == null) {
			throw new FileNotFoundException(SERVER_TASK_DEF);
		}

		InputStream in = null;

		try {
			in = configURL.openStream();
			Document doc = db.parse(in);

			// A document that parsed but broke its DTD is rejected here, before any entry is built
			// from it.
			if (!errorHandler.isValid()) {
				throw new GBDefinitionParseException(Messages.getString("ServerDefinitionParser.1")); //$NON-NLS-1$
			}

            Node node = doc.getDocumentElement();
            parseNode(node);

            //全サーバ情報のチェック
            validationCheckForServerInfo();
		}  catch (IOException e) {
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * Same as parse() but reads from the file system instead of the classpath: a basePath of base
	 * gives base/conf/ServerTaskDef.xml.
	 */
	public void parse(String basePath) throws Throwable {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(true);
		DocumentBuilder db = dbf.newDocumentBuilder();

		GBErrorHandler errorHandler = new GBErrorHandler(_logger);
		db.setErrorHandler(errorHandler);

		File file = new File(basePath + "/conf" + "/ServerTaskDef.xml");

		try {
            Document doc = db.parse(file);

            if (!errorHandler.isValid()) {
                throw new GBDefinitionParseException(Messages.getString("ServerDefinitionParser.2")); //$NON-NLS-1$
            }

            Node node = doc.getDocumentElement();
            parseNode(node);

            //全サーバ情報のチェック
            validationCheckForServerInfo();
		}  catch (IOException e) {
			throw e;
		} finally {
			file = null;
		}
	}

    /**
     * The sf.path system property is the base directory. If it is unset, a plain Throwable is
     * thrown before any file is read.
     */
    public void parseForFile() throws Throwable {
    	String base = System.getProperty("sf.path");
        if(base == null) {
        	throw new Throwable(Messages.getString("ServerDefinitionParser.4")); //$NON-NLS-1$
        }
        parse(base);
    }

	private void parseId(Node node, ServerInfo serverInfo) {
		String strId = node.getNodeValue();
		serverInfo.setId(strId);
	}

	/**
	 * Text nodes are routed by their parent element's name, at any depth, into the current entry.
	 * Whitespace text whose parent is SERVER or the root matches none of the names and is skipped.
	 */
	private void parseNode(Node node) {
		ServerInfo serverInfo = null;

		if (node.getNodeType() == Node.TEXT_NODE)
		{
			Node parentNode = node.getParentNode();
			serverInfo = getCurrentServerInfo();
			if (serverInfo == null)
				return;
			if (parentNode.getNodeName().equals("ID")) {
				parseId(node, serverInfo);

			} else if (parentNode.getNodeName().equals("NAME")) {
				parseServerTaskName(node, serverInfo);

			} else if (parentNode.getNodeName().equals("SERVICE")) {
				// The per-server check runs as soon as SERVICE is read, so ID and NAME must come
				// before SERVICE inside each SERVER. Otherwise the entry still lacks them and is
				// rejected.
				parseService(node, serverInfo);

				//サービス中の設定の後、チェック。
				validationCheckForServerInfo(serverInfo);
			}
		}

		if(node.getNodeType() == Node.ELEMENT_NODE)
		{
			for(Node child = node.getFirstChild(); child != null ; child = child.getNextSibling()){

				// The entry is created before recursing, so this SERVER's own ID, NAME and SERVICE
				// text finds it through getCurrentServerInfo.
				if (child.getNodeName().equals("SERVER")) {
		            serverInfo = new ServerInfo();
		            serverInfoList.add(serverInfo);
				}

				parseNode(child);
			} // end for
			return;

		} // end if(node.getNodeType() == Node.ELEMENT_NODE)

	}

	private void parseServerTaskName(Node node, ServerInfo serverInfo) {
		serverInfo.setServerTaskName(node.getNodeValue());
	}

	/**
	 * Only the exact, case-sensitive strings ON and OFF are accepted. Anything else, such as on or
	 * ON with surrounding spaces, throws with the entry's id in the message.
	 */
	private void parseService(Node node, ServerInfo serverInfo) {
		String strService = node.getNodeValue();
		boolean service = false;

		if (strService.equals("ON"))
			service = true;
		else if (strService.equals("OFF"))
			service = false;
		else
			throw new GBDefinitionParseException(
					Messages.getString("ServerDefinitionParser.11") //$NON-NLS-1$
					+ serverInfo.getId() + ",SERVICE=" + strService + ')' //$NON-NLS-1$
					);

		serverInfo.setService(service);
	}
    

    public Iterator serverInfoIterator() {
        return this.serverInfoList.listIterator();
    }

    /**
     * 全サーバ情報のチェックをする。
     * サーバの数が上限を超えないこと、ＩＤが重複しないことを確認する。
     */
    private void validationCheckForServerInfo() {
		// Count limit: if getMaxServerTaskNum returns 10, eleven entries throw and ten pass.
		if (serverInfoList.size() > DemandConstants.getMaxServerTaskNum()) {
			//個数制限を超えている場合
			throw new GBDefinitionParseException(
					Messages.getString("ServerDefinitionParser.13") //$NON-NLS-1$
					+ serverInfoList.size()
					+ Messages.getString("ServerDefinitionParser.14") //$NON-NLS-1$
					+ DemandConstants.getMaxServerTaskNum() + ']'			
					);			
		}

		//ＩＤの重複チェック
        Iterator it = serverInfoIterator();
        List idList = new ArrayList();
        int i = 0;
		while (it.hasNext()) {
            ServerInfo serverInfo = (ServerInfo)it.next();
            idList.add(serverInfo.getId());
        }

		// An id that occurs twice has different first and last positions. For ids A, B, A,
		// position 0 gives first 0 and last 2, so A is reported.
		for (i = 0; i < idList.size(); i++) {
			String id = (String)idList.get(i);
			int index = idList.indexOf(id);
			int lastIndex = idList.lastIndexOf(id);

			if (index != lastIndex) {
				//IDの重複
				throw new GBDefinitionParseException(
						Messages.getString("ServerDefinitionParser.15") //$NON-NLS-1$
						+ id + ')'					
						);
			}
		}
		
		
	}

	/**
	 * サーバ単位の設定チェック
	 * @param serverInfo
	 */
	private void validationCheckForServerInfo(ServerInfo serverInfo) {
//		1.ＩＤが存在すること。
		if (serverInfo.getId() == null)
		{
			// Only presence is checked. An empty ID element has no text child, so its id stays
			// null and is rejected here.
			throw new GBDefinitionParseException(
					Messages.getString("ServerDefinitionParser.16") //$NON-NLS-1$
					);
		}
//		2.サーバ名が存在すること。
		if (serverInfo.getServerTaskName() == null)
		{
			throw new GBDefinitionParseException(
					Messages.getString("ServerDefinitionParser.17") //$NON-NLS-1$
					+ serverInfo.getId() + ')'				
					);
		}
	}
	
	/**
	 * サーバ定義ファイルから、指定したIDに対するサーバ情報を取得する。
	 * @param Id サーバ情報を取り出すためのキーになるもの。
	 * @return 該当するサーバ情報。見つからない場合はnull
	 * @throws Throwable サーバ定義ファイルの読み込み・パース時に例外が発生した。
	 */
	public ServerInfo demandParse(String Id) throws Throwable {
         // Reads the file through demandParseForFile, which appends entries without the parse
         // checks. The scan below then returns the first entry whose id equals Id, or null.
         try {
        	 demandParseForFile();
       	} catch(GBDefinitionParseException e) {
       		throw e;
       	}		
		
		_logger.debug(
				Messages.getString("ServerDefinitionParser.18") //$NON-NLS-1$
				+ Id + ')'			
				);

        Iterator it = this.serverInfoIterator();
        int i = 0;

		while (it.hasNext()) {
            ServerInfo serverInfo = (ServerInfo)it.next();
            if(serverInfo.getId().equals(Id)){
                return serverInfo;
            }
            _logger.debug(
            		Messages.getString("ServerDefinitionParser.19") //$NON-NLS-1$
            		+ serverInfo.getId() + "/ID=" + Id + ')'				
            		);
            i++;
        }
        return null;
    }

    /**
     * Reads the same file as parse(String), from the sf.path directory, but skips the count,
     * duplicate and per-server checks.
     */
    public void demandParseForFile() throws Throwable {
    	String basePath = System.getProperty("sf.path");
        if(basePath == null) {
        	throw new Throwable(Messages.getString("ServerDefinitionParser.22"));
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(true);
        DocumentBuilder db = dbf.newDocumentBuilder();

        GBErrorHandler errorHandler = new GBErrorHandler(_logger);
        db.setErrorHandler(errorHandler);

        File file = new File(basePath + "/conf" + "/ServerTaskDef.xml");

        try {
            Document doc = db.parse(file);

            if (!errorHandler.isValid()) {
                throw new GBDefinitionParseException(Messages.getString("ServerDefinitionParser.23"));
            }

            Node node = doc.getDocumentElement();
            demandParseNode(node);
        }  catch (IOException e) {
            throw e;
        } finally {
            file = null;
        }
    }

    /**
     * The same walk as parseNode without the check after SERVICE, so ID, NAME and SERVICE may come
     * in any order.
     */
    private void demandParseNode(Node node) {
    	ServerInfo serverInfo = null;
    	
        if(node.getNodeType() == Node.TEXT_NODE) {
            Node parentNode = node.getParentNode();
            serverInfo = getCurrentServerInfo();

            if(serverInfo == null) {
            	return;
            }

            if("ID".equals(parentNode.getNodeName())) {
            	parseId(node, serverInfo);
            } else if ("NAME".equals(parentNode.getNodeName())) {
            	parseServerTaskName(node, serverInfo);
            } else if ("SERVICE".equals(parentNode.getNodeName())) {
            	parseService(node, serverInfo);
            }
        }
        
        if(node.getNodeType() == Node.ELEMENT_NODE) {
            for(Node child = node.getFirstChild(); child != null ; child = child.getNextSibling()) {
                if ("SERVER".equals(child.getNodeName())) {
                    serverInfo = new ServerInfo();
                    serverInfoList.add(serverInfo);
                }
                demandParseNode(child);
            } // end for
            return;
        } // end if(node.getNodeType() == Node.ELEMENT_NODE)
    }

	/**
	 * The value is the map's size as a decimal string, taken before the insert: the first new id
	 * gets 0 and the next 1. Putting an id already present replaces its value with the current
	 * size, so with two entries it becomes 2.
	 */
	public void putMap(String id) {
		_serverInfoMap.put(id, Integer.toString(_serverInfoMap.size()));
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public final HashMap getMap() {
		return _serverInfoMap;
	}

}
