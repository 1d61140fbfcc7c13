/*
 * Loads the XML file at dbPath into a DOM tree and lets a caller walk every element with a chosen
 * tag name, reading or changing its attributes. The whole tree is then written back to the same
 * path. Calls must come in order: createDocument before anything that touches the document,
 * createElementList before hasNext, next, getProperty and setProperty, and writeDocument to
 * persist changes. The list, index and current attribute map are shared cursor state, reset by
 * each createElementList.
 */
package com.evbera.gb.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlDocAccess {
  
  /**
   * Read by createDocument and overwritten by writeDocument.
   */
  protected String dbPath        = null;
  protected String elementName   = null;
  protected Document doc         = null;
  protected Element docElement   = null;
  protected NodeList nList       = null;
  /**
   * Index of the element the next call to next will select, from 0 up to the list length.
   */
  protected int idx              = 0;
  protected NamedNodeMap nMap    = null;
  
  public XmlDocAccess(final String _dbPath) {
    dbPath = _dbPath;
  }
  
  /**
   * elm must belong to doc, for instance be made by doc.createElement, and becomes the root's last
   * child; it reaches the file only through writeDocument.
   */
  public void addElement(Element elm) {
    docElement.appendChild(elm);
  }
  
  public void createDocument() 
    throws ParserConfigurationException,
    IOException, SAXException {
    // DocumentBuilder を取得する準備
    final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // 外部エンティティ・外部DTDを読み込まない
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // The features are set before the builder is made, so the builder carries them.
    final DocumentBuilder db         = dbf.newDocumentBuilder();
    
    // DocumentBuilder で dbPathで指定されたソースを読み込む
    FileInputStream input = null;
    try{
      input = new FileInputStream(dbPath);
      doc = db.parse(input);
    } finally {
      if (input != null) {
        input.close();
      }
    }

    // doc のルート要素を取り出す
    docElement = doc.getDocumentElement();
    
  }
  
  public void createElementList(String _elementName){
    idx = 0;
    elementName = _elementName;
    // Matches descendants of the root at any depth, in document order.
    nList = docElement.getElementsByTagName(elementName);
    // At least one matching element must exist, because the first element's attributes are loaded
    // at once.
    nMap = nList.item(idx).getAttributes();    
  }
  
  public Document getDoc(){
    return doc;
  }
  public Element getDocElement(){
    return doc.getDocumentElement();
  }
  
  public String getProperty(String propId){
    // The attribute must exist on the current element; only its value is returned.
    return nMap.getNamedItem(propId).getNodeValue();
  }
  
  public boolean hasNext(){
    if (idx < nList.getLength()) {
      return true;
    } 
    return false;
  }
  
  public void next(){
    // Selects the element at idx and then advances, so a loop of hasNext, next and getProperty
    // visits items 0 to length minus 1. With three matches, the first next reselects item 0 and
    // the third leaves idx at 3, ending the loop.
    nMap = nList.item(idx).getAttributes();
    idx++;
  }

  public void setProperty(String name, String value){
    // Changes only an attribute already present; none is added.
    nMap.getNamedItem(name).setNodeValue(value);
  }

  public void writeDocument()
    throws TransformerConfigurationException,
    FileNotFoundException,
    UnsupportedEncodingException,
    TransformerException,
    IOException {
    // Transformer を取得する準備
    final Transformer fileTrans = TransformerFactory.newInstance().newTransformer();
    
    fileTrans.setOutputProperty(OutputKeys.INDENT, "yes");
    // Matches the writer's charset below, so the declared encoding agrees with the bytes written.
    fileTrans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    
    OutputStream strm = null;
    Writer wp = null;
    try{
      /* Transformer で DOM Document からデータを読取り、
       * OutputStream に書き込む
       */
      strm = new FileOutputStream(dbPath);
      wp   = new OutputStreamWriter(strm, "UTF-8");
      
      final Result rslt = new StreamResult(wp);
      final Source src  = new DOMSource(doc);
      fileTrans.transform(src, rslt);
    } finally {
      // The writer is closed first, so its buffered bytes reach the stream before it closes.
      if (wp != null) {
        wp.close();
      }
      if (strm != null) {
        strm.close();
      }
    }
  }
  
  public NodeList getNodeList(){
    return nList;
  }
  
  public Element getDocElementForSubNode(int idx){
    // Reads the current list by position, apart from the cursor, since the parameter hides the idx
    // field; an index out of range gives null.
    return (Element)nList.item(idx);
  }
  
}
