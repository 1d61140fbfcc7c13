/*
 * Turns one request's PARAMETER XML into fields that are read through getters. It DOM-parses the
 * whole text, then walks the root's direct child elements and keeps the text of DEMAND_KIND, ID,
 * NAME, SERVICE, WAIT and RETURN_OBJ, plus every VALUE in document order. The VALUE list is split
 * by position: the second entry is the request kind, and entries from the third on are the task's
 * parameters. The getters return the field defaults until demandParse has run. Fields are never
 * reset, so a second parse on the same instance keeps earlier values and appends to the VALUE
 * list.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.definition.GBDefinitionParseException;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * クライアント（ParameterXMLCreator）から送られた要求パラメータXMLを解析するクラスです。<br>
 * 
 * @see com.evbera.gb.sf.frame.demand.client.ParameterXMLCreator
 * @see RequestProcessingThread
 */
public class ParameterForServerParser {

    /** 要求種別（DEMAND_KIND）。実行要求の場合はnull */
    private String _kind = null;

    private String _id = null;

    private String _name = null;

    private boolean _service = false;

    private boolean _wait = false;

    /** The client always asks for an object, so the answer to an unparsable request is one too. */
    private boolean _returnObj = true;

    /** VALUE要素の値（先頭から順に） */
    private List _valueList = new ArrayList();

    /**
     * 要求パラメータXMLを解析します。
     *
     * @param reader 要求パラメータXML（END行を除く）
     * @throws GBDefinitionParseException XMLとして解析できない場合、またはルートがPARAMETERでない場合
     */
    public void demandParse(Reader reader) throws Exception {
        Document doc;
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            doc = db.parse(new InputSource(reader));
        } catch( Exception e ) {
            // Any failure to build the parser or to parse, such as text cut off before
            // </PARAMETER>, becomes GBDefinitionParseException with only the cause's message in
            // parentheses.
            throw new GBDefinitionParseException("(" + e.getMessage() + ")");
        }
        Element root = doc.getDocumentElement();
        // The root name is compared exactly, so a prefixed or differently cased root is refused,
        // with its name in the message.
        if( !"PARAMETER".equals(root.getNodeName()) ) {
            throw new GBDefinitionParseException("(" + root.getNodeName() + ")");
        }

        // Only direct children count. Text, whitespace and comment nodes between them are skipped,
        // and element names other than the seven below are ignored.
        for( Node child = root.getFirstChild(); child != null; child = child.getNextSibling() ) {
            if( child.getNodeType() != Node.ELEMENT_NODE ) {
                continue;
            }
            String name = child.getNodeName();
            // getTextContent joins the text of all descendants, so nested markup inside an element
            // is flattened into one string.
            String value = child.getTextContent();
            // A repeated scalar element overwrites the earlier one; only VALUE accumulates.
            if( name.equals("DEMAND_KIND") ) {
                _kind = value;
            } else if( name.equals("ID") ) {
                _id = value;
            } else if( name.equals("NAME") ) {
                _name = value;
            } else if( name.equals("SERVICE") ) {
                // Boolean.valueOf is true only for "true" in any letter case; "yes", "1" or empty
                // text all give false.
                _service = Boolean.valueOf(value).booleanValue();
            } else if( name.equals("WAIT") ) {
                _wait = Boolean.valueOf(value).booleanValue();
            } else if( name.equals("RETURN_OBJ") ) {
                _returnObj = Boolean.valueOf(value).booleanValue();
            } else if( name.equals("VALUE") ) {
                _valueList.add(value);
            }
        }
    }

    /**
     * 要求種別を数値に変換します。
     *
     * @param kind DEMAND_KIND
     * @return APP:1、REL:2、DEL:3、SEV:4、それ以外（実行要求）:0
     */
    public int getKindMap(String kind) {
        // Compares the argument, not the parsed kind, case-sensitively: getKindMap("REL") is 2,
        // while "rel" or null fall through to 0.
        if( "APP".equals(kind) ) return 1;
        if( "REL".equals(kind) ) return 2;
        if( "DEL".equals(kind) ) return 3;
        if( "SEV".equals(kind) ) return 4;
        return 0;
    }

    public String getKind() {
        return _kind;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public boolean isService() {
        return _service;
    }

    public boolean isWait() {
        return _wait;
    }

    public boolean isReturnEQObj() {
        return _returnObj;
    }

    /**
     * 2番目のVALUE（RequestForServerが挿入する依頼種別）を返します。
     */
    public String getReqKind() {
        // Example: VALUEs A, 1, x, y give "1" here and [x, y] from getParameterList; a single
        // VALUE gives null here.
        if( _valueList.size() < 2 ) {
            return null;
        }
        return (String)_valueList.get(1);
    }

    /**
     * ID・依頼種別の後に続くVALUEのリストを返します。
     */
    public List getParameterList() {
        // Returns a new list on each call, so callers may change it; with two or fewer VALUEs it
        // is empty.
        List list = new ArrayList();
        for( int i = 2; i < _valueList.size(); i++ ) {
            list.add(_valueList.get(i));
        }
        return list;
    }
}
