/*
 * Loads the scheduler job definition XML from "conf/ScheDef.xml" under the sf.path system property
 * into a DOM, lets callers change one job's timing entries, then writes the DOM back and asks the
 * scheduler to reload. Each job is found by the text of the ID inside a JOB element. SCHEDATE,
 * SCHEMONTHLY and CYCLE are treated as alternatives, so setting one blanks the other two, while
 * OFFSET is set on its own. Date and monthly strings are validated token by token before the DOM
 * is touched, so a rejected value leaves the document unchanged. Changes stay in the in-memory
 * Document until requestReload writes the file and calls RequestSchedulerDefinitionChange.execute,
 * so the expected order is construct, call setters, then requestReload.
 */
package com.evbera.gb.sf.frame.scheduler.util;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 *  スケジューラの起動定義を変更するためのクラスです。
 *
 *
 */
public class SchedulerDefinition {

    // スケジューラの定義ファイルを表すDocumentオブジェクト
    private Document _doc;

    // SCHEDATEタグの要素数
    private static final int _SCHEDATE_ELEMENTS = 6;

    // SCHEMONTHLYタグの要素数
    private static final int _SCHEMONTHLY_ELEMENTS = 4;

    // フレームワークのパス
    private static final String _SF_PATH = "sf.path";

    // SCHEDATEタグの名前
    private static final String _TAG_SCHEDATE = "SCHEDATE";

    // SCHEMONTHLYタグの名前
    private static final String _TAG_SCHEMONTHLY = "SCHEMONTHLY";

    // CYCLEタグの名前
    private static final String _TAG_CYCLE = "CYCLE";

    // OFFSETタグの名前
    private static final String _TAG_OFFSET = "OFFSET";

    /**
     * コンストラクタ
     *
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public SchedulerDefinition()
            throws ParserConfigurationException, SAXException, IOException {

        // 起動シェルの実行環境にsf.pathを設定しているか確認する
        if (System.getProperty(_SF_PATH) == null) {
            // The property is required because both read and write build the file path from it, so
            // failing here stops the constructor before any parsing is attempted.
            throw new RuntimeException(
                    "The JVM parameter 'sf.path' is not specified.");
        }

        // スケジューラの定義ファイルを読み込む
        _doc = read();
    }

    /**
     * SCHEDATEに起動日付定義を設定する。
     * <ul>
     * <li>引数のSCHEDATEが不正である場合にGBDefinitionParseException例外通知する。</li>
     * <li>ScheDef.xml内のジョブIDに対応する要素にノードを追加する。</li>
     * </ul>
     *
     * @param id
     *            ジョブID文字列
     * @param scheDate
     *            起動日付定義文字列の配列
     */
    public void setScheDate(String id, String[] scheDate) {

        // 引数チェック
        if (scheDate == null) {
            // A null array is rejected before joining; any other array is joined with single
            // spaces and must then yield exactly six tokens in checkScheDate. Validation runs
            // before getElement and setValue, so a bad string or unknown id changes nothing, and
            // clearing the other two tags only empties elements that already exist.
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.6") //$NON-NLS-1$
                    + id + ")"); //$NON-NLS-1$
        }

        // 引数の文字列化
        String scheDateStr = StringUtil.construct(scheDate, " "); //$NON-NLS-1$

        // 起動日付定義文字列をチェックする
        checkScheDate(id, scheDateStr);

        // IDタグに該当する要素を取得する
        Element element = getElement(id);

        // SCHEDATE定義を設定する
        setValue(element, _TAG_SCHEDATE, scheDateStr); //$NON-NLS-1$

        // SCHEMONTHLY定義を初期化する
        setValue(element, _TAG_SCHEMONTHLY, ""); //$NON-NLS-1$

        // CYCLE定義を初期化する
        setValue(element, _TAG_CYCLE, ""); //$NON-NLS-1$
    }

    /**
     * SCHEMONTHLYに月間起動日定義を設定する。
     * <ul>
     * <li>引数のSCHEMONTHLYが不正である場合にGBDefinitionParseException例外通知する。</li>
     * <li>ScheDef.xml内のジョブIDに対応する要素にノードを追加する。</li>
     * </ul>
     *
     * @param id
     *            ジョブID文字列
     * @param scheMonthly
     *            月間起動日定義文字列の配列
     */
    public void setScheMonthly(String id, String[] scheMonthly) {

        // 引数チェック
        if (scheMonthly == null) {
            // Mirrors setScheDate with four required tokens. SCHEMONTHLY is the only tag that
            // setValue will create when the job lacks it, so this is the one schedule setter that
            // can add an element rather than only overwrite one.
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.11") //$NON-NLS-1$
                    + id + ")"); //$NON-NLS-1$
        }

        // 引数の文字化
        String scheMonthlyStr = StringUtil.construct(scheMonthly, " "); //$NON-NLS-1$

        // 月間起動日定義文字列をチェックする
        checkScheMonthly(id, scheMonthlyStr);

        // IDタグに該当する要素を取得する
        Element element = getElement(id);

        // SCHEDATE定義を初期化する
        setValue(element, _TAG_SCHEDATE, ""); //$NON-NLS-1$

        // SCHEMONTHLY定義を設定する
        setValue(element, _TAG_SCHEMONTHLY, scheMonthlyStr); //$NON-NLS-1$

        // CYCLE定義を初期化する
        setValue(element, _TAG_CYCLE, ""); //$NON-NLS-1$
    }

    /**
     * 指定された要素に対してCYCLEを設定する。
     * <ul>
     * <li>引数のCYCLEが不正である場合にGBDefinitionParseException例外通知する。</li>
     * <li>ScheDef.xml内のジョブIDに対応する要素にノードを追加する。</li>
     * </ul>
     *
     * @param id
     *            ジョブID文字列
     * @param cycle
     *            周期
     */
    public void setCycle(String id, int cycle) {

        // 引数チェック
        if (cycle <= 0) {
            // Zero and negative cycles are rejected with the job id and value in the message; any
            // positive int is accepted and stored as decimal text, for example 15 becomes "15".
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.16") //$NON-NLS-1$
                    + id + ",CYCLE=" + cycle + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // IDタグに該当する要素を取得する
        Element element = getElement(id);

        // SCHEDATE定義を初期化する
        setValue(element, _TAG_SCHEDATE, ""); //$NON-NLS-1$

        // SCHEMONTHLY定義を初期化する
        setValue(element, _TAG_SCHEMONTHLY, ""); //$NON-NLS-1$

        // CYCLE定義を設定する
        setValue(element, _TAG_CYCLE, String.valueOf(cycle)); //$NON-NLS-1$
    }

    /**
     * 指定された要素に対してOFFSETを設定する。
     * <ul>
     * <li>ScheDef.xml内のジョブIDに対応する要素にノードを追加する。</li>
     * </ul>
     *
     * @param id
     *            ジョブID文字列
     * @param offset
     *            オフセット値
     */
    public void setOffset(String id, Integer offset) {

        // IDタグに該当する要素を取得する
        Element element = getElement(id);

        // OFFSET is not validated and does not clear the other schedule tags; a null offset writes
        // empty text, and a job without an OFFSET element keeps having none, because setValue only
        // creates a missing SCHEMONTHLY.
        String value;
        if (offset == null) {
            value = ""; //$NON-NLS-1$
        } else {
            // Zero and negative offsets pass through unchanged, for example -5 is written as "-5".
            int intValue = offset.intValue();
            value = String.valueOf(intValue);
        }

        // OFFSET定義を設定する
        setValue(element, _TAG_OFFSET, value); //$NON-NLS-1$

    }

    /**
     * ScheDef.xmlの内容をファイルに出力し、Schedulerに対して再読み込みの要求を行う。
     *
     * @throws UnsupportedEncodingException
     * @throws TransformerFactoryConfigurationError
     * @throws IOException
     * @throws TransformerException
     */
    public void requestReload() throws IOException,
            UnsupportedEncodingException,
            TransformerFactoryConfigurationError, TransformerException {
        // 起動シェルの実行環境にsf.pathを設定しているか確認する
        if (System.getProperty(_SF_PATH) == null) {
            // The property is checked again because write resolves the output path at call time.
            // The file is overwritten before the reload request, so the scheduler re-reads the
            // updated content; if write throws, execute is never called.
            throw new RuntimeException(
                    "The JVM parameter 'sf.path' is not specified.");
        }

        // XMLファイルにスケジューラ定義変更結果を出力する
        write(_doc);

        // スケジューラに対してScheDef.xmlのリロード要求を行う
        RequestSchedulerDefinitionChange.execute();
    }

    /**
     * XMLファイルを読み込む
     *
     * @return XMLのDocument
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    private static synchronized Document read()
            throws ParserConfigurationException,
            SAXException, IOException {

        // スケジューラの起動定義ファイルを読み込む
        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        // 外部エンティティは展開しない
        dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
        // Both features are set on the factory before the builder is created, so the parser does
        // not expand external general or parameter entities referenced by the definition file.
        dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
        DocumentBuilder builder = dbfactory.newDocumentBuilder();
        // The path is sf.path followed by "/conf/ScheDef.xml", the same path write uses, so the
        // file read here is the one later overwritten; parse failures reach the constructor as
        // SAXException or IOException.
        Document doc = builder.parse(new File(System
                .getProperty(_SF_PATH) + "/conf/ScheDef.xml")); //$NON-NLS-1$

        // read and write are both static synchronized, so they share the class lock and a read
        // from one instance never overlaps a write from another inside this class.
        return doc;
    }

    /**
     * DOMのDocumentから指定IDの要素を取得する
     * <ul>
     * <li>Document内のID要素がIDと一致する要素を取得し返す</li>
     * </ul>
     *
     * @param id
     *            ジョブID文字列
     * @return　IDから指定された要素
     */
    private Element getElement(String id) {

        // 戻り値の要素
        Element retElement = null;

        if (_doc == null) {
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.23")); //$NON-NLS-1$
        }

        // A null id is rejected before the search because id.equals would otherwise throw
        // NullPointerException inside the loop.
        if (id == null) {
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.24") + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // XMLノードのルートエレメントより<JOB>の一覧を取得する
        NodeList nodeList = _doc.getElementsByTagName("JOB"); //$NON-NLS-1$
        // getElementsByTagName returns every JOB descendant in document order, not only direct
        // children of the root.
        int length = nodeList.getLength();

        Element element;
        for (int i = 0; i < length; i++) {
            element = (Element) nodeList.item(i);
            // ID elements are also searched at any depth inside the JOB, and only the first one
            // found is compared.
            NodeList idList = element.getElementsByTagName("ID"); //$NON-NLS-1$
            if (idList.getLength() > 0) {
                Element idElement = (Element) idList.item(0);
                // The match uses the value of the ID's first child node, exactly and
                // case-sensitively, so text with surrounding whitespace such as " A1 " does not
                // match "A1".
                if (id.equals(idElement.getFirstChild().getNodeValue())) {
                    retElement = element;
                    // The first matching JOB wins; a later JOB with the same ID is never changed
                    // by any setter.
                    break;
                }
            }
        }

        // 結果が存在しない場合は例外を返す
        if (retElement == null) {
            // An unknown id throws here, so every setter fails without modifying the document when
            // the job is missing.
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.28") + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return retElement;
    }

    /**
     * DOMの要素に子ノードを設定する
     * <ul>
     * <li>DOMの要素を引数Elementから取得する</li>
     * <li>要素の子ノードを設定する</li>
     * </ul>
     *
     * @param element
     * @param tag
     * @param value
     */
    private void setValue(Element element, String tag, String value) {

        // 引数のエレメントからタグに対応する要素を取得する
        NodeList list = element.getElementsByTagName(tag);
        // Only the first element with this tag beneath the job, at any depth, is updated.
        if (list.getLength() > 0) {

            // タグに対応する要素が存在する場合は、値を置換する
            Element setElement = (Element) list.item(0);
            // The element's first child is cast to Text and its value replaced in place, which
            // keeps the element at its position in the job.
            Text child = (Text) setElement.getFirstChild();
            if (child != null) {
                child.setNodeValue(value);
            } else {
                // An empty element such as <CYCLE/> has no child, so a text node is appended;
                // clearing it with "" appends an empty text node.
                setElement.appendChild(_doc.createTextNode(value));
            }

        } else {

            // When the tag is absent, only a non-empty SCHEMONTHLY is created. Clearing a missing
            // tag, or setting a missing SCHEDATE, CYCLE or OFFSET, leaves the job unchanged, so
            // those tags must already exist in the file for their setters to take effect.
            if (!"".equals(value) && // まだ設定がなく、値が存在しない場合は追加しない
                    _TAG_SCHEMONTHLY.equals(tag)) { // SCHEMONTHLYタグの場合

                // タグを作成する
                Element newElement = _doc.createElement(tag);                

                // テキストを作成する
                newElement.appendChild(_doc.createTextNode(value));
                
                // XMLの整合性を維持するために位置を特定する
                NodeList cyclelist = element
                        .getElementsByTagName(_TAG_CYCLE);
                // The new SCHEMONTHLY goes directly before the job's first CYCLE. insertBefore
                // needs that CYCLE to be a direct child of the JOB element, and when the job has
                // no CYCLE the created element is not attached at all.
                if (cyclelist.getLength() > 0) {
                    Element cycle = (Element) cyclelist.item(0);
                    element.insertBefore(newElement, cycle);
                }
            }
        }
    }

    /**
     * DOMのDocumentをファイルに出力する。
     *
     * @param doc
     */
    private static synchronized void write(Document doc)
            throws TransformerFactoryConfigurationError,
            FileNotFoundException, UnsupportedEncodingException,
            TransformerException {

        // DOMドキュメント・ラッパー
        Transformer fileTrans = null;

        // DOMドキュメント・ファイル書き出し
        Source src;
        Result rslt;

        // ドキュメントをインデント付きで出力する
        TransformerFactory fileFactory = TransformerFactory
                .newInstance();
        // A transformer made without a stylesheet copies the DOM to the output unchanged, with
        // only the output properties below applied.
        fileTrans = fileFactory.newTransformer();
        fileTrans.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
        fileTrans.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
        // The output always carries a DOCTYPE whose system identifier is the relative name
        // "ScheDef.dtd".
        fileTrans.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM,
                "ScheDef.dtd"); //$NON-NLS-1$

        // XMLファイル出力処理
        OutputStream strm = null;
        Writer wp = null;
        // The file is opened only after the transformer is configured, so configuration errors
        // leave it untouched; opening the FileOutputStream truncates the existing file before the
        // transform writes anything.
        try {

            // ファイル出力設定
            strm = new FileOutputStream(System
                    .getProperty(_SF_PATH) + "/conf/ScheDef.xml"); //$NON-NLS-1$
            // The writer encodes in UTF-8, matching the encoding declared in the XML header by the
            // ENCODING property above.
            wp = new OutputStreamWriter(strm, "UTF-8"); //$NON-NLS-1$
            rslt = new StreamResult(wp);
            src = new DOMSource(doc);

            // DOMドキュメントをストリームへ変換
            fileTrans.transform(src, rslt);

        } finally {
            // Errors while closing are swallowed, so an exception from transform, if any, is the
            // one that reaches the caller.
            if (strm != null) {
                try {
                    strm.close();
                } catch (IOException ioe2) {
                }
            }
            if (wp != null) {
                try {
                    wp.close();
                } catch (IOException ioe3) {
                }
            }
        }
    }

    /**
     * 年月日時分曜日の書式で指定されたSCHEDATEの内容を確認します。<br>
     * 各要素が有効に記述されていない場合はGBDefinitionParseException例外通知します。
     *
     * @param id
     * @param scheDate
     * @throws GBDefinitionParseException
     */
    private static int[] checkScheDate(String id, String scheDate) {

        // Tokens are split on the default whitespace delimiters, so repeated spaces or tabs
        // collapse; the six positions are year, month, day, hour, minute and weekday as the method
        // comment states.
        StringTokenizer st = new StringTokenizer(scheDate);
        if (st.countTokens() != _SCHEDATE_ELEMENTS) {
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.35") + id + //$NON-NLS-1$
                    ",SCHEDATE=" + scheDate + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Parsed values are kept here with -1 standing for "*" so that the later cross-field
        // checks can test for wildcards.
        int[] scheDateElm = new int[_SCHEDATE_ELEMENTS];

        int elmNo = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            int value = 0;
            // "*" is the only wildcard; any other token must parse as a non-negative int, so "-3"
            // fails the sign check and "x" or an out-of-range number such as "99999999999" fails
            // with NumberFormatException.
            if (token.equals("*")) { //$NON-NLS-1$
                value = -1;
            } else {
                try {
                    value = Integer.parseInt(token);
                    if (value < 0) {
                        throw new GBDefinitionParseException(Messages
                                .getString("SchedulerDefinition.39") + //$NON-NLS-1$
                                id + ",value=" + token + ")"); //$NON-NLS-1$
                    }
                } catch (NumberFormatException e) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.42") + //$NON-NLS-1$
                            id + ",value=" + token + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }

            // 各項目の値が適切かチェックする
            switch (elmNo) {
            case 0:
                // A year earlier than the current year of the default calendar is rejected, so a
                // string accepted now can be rejected after a year boundary.
                if (value != -1
                        && value < Calendar.getInstance().get(
                                Calendar.YEAR)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.45") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.46") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 1:
                if (value != -1 && (value < 1 || value > 12)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.48") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.49") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 2:
                if (value != -1 && (value < 1 || value > 31)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.51") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.52") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 3:
                if (value != -1 && (value < 0 || value > 23)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.54") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.55") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 4:
                if (value != -1 && (value < 0 || value > 59)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.57") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.58") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 5:
                // The weekday must be 1 through 7 when given.
                if (value != -1 && (value < 1 || value > 7)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.60") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.61") + value + ")"); //$NON-NLS-1$
                }
                break;
            }

            scheDateElm[elmNo] = value;

            elmNo++;
        }

        // *でない処理区分が連続しているか
        int i, j;
        // Once any of year, month, day or hour is fixed, every field after it up to minute must
        // also be fixed. For example "* 3 15 * 0 *" fails because the hour is "*" after the month
        // was given, while "* * 15 10 30 *" passes; the weekday is never part of this check.
        for (i = 0; i < _SCHEDATE_ELEMENTS - 2; i++) {
            if (scheDateElm[i] != -1) {
                for (j = i + 1; j < _SCHEDATE_ELEMENTS - 1; j++) {
                    if (scheDateElm[j] == -1) {
                        throw new GBDefinitionParseException(Messages
                                .getString("SchedulerDefinition.63") + //$NON-NLS-1$
                                id + Messages.getString("SchedulerDefinition.64") + scheDate //$NON-NLS-1$
                                + ")"); //$NON-NLS-1$
                    }
                }
            }
        }

        // 1つもスケジュールが設定されていないとき
        for (i = 0; i < _SCHEDATE_ELEMENTS - 1
                && scheDateElm[i] == -1; i++) {
        }
        // The loop skips leading wildcards among the first five fields, and reaching index 5 means
        // all five are "*", so "* * * * * 2" is rejected even though a weekday is given.
        if (i == _SCHEDATE_ELEMENTS - 1) {
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.66") + id + //$NON-NLS-1$
                    Messages.getString("SchedulerDefinition.67") + scheDate + ")"); //$NON-NLS-1$
        }

        // 年月日時分の存在を確認する
        if (scheDateElm[0] != -1) {
            // This runs only when a year is given, and the rule above then guarantees month
            // through minute are fixed, so a full timestamp can be tested.
            Calendar cal = Calendar.getInstance();
            cal.setLenient(false);
            // The month is reduced by one because Calendar months start at 0; with leniency off,
            // getTime throws for impossible dates such as day 31 of month 4, while "* 2 31 0 0 *"
            // still passes because without a year only the per-field ranges apply.
            cal.set(scheDateElm[0], scheDateElm[1] - 1, scheDateElm[2],
                    scheDateElm[3], scheDateElm[4]);
            try {
                cal.getTime();
            } catch (IllegalArgumentException e) {
                throw new GBDefinitionParseException(Messages
                        .getString("SchedulerDefinition.69") + id + //$NON-NLS-1$
                        Messages.getString("SchedulerDefinition.70") + scheDate + ")"); //$NON-NLS-1$
            }
        }

        // setScheDate ignores this array; only the exceptions affect the caller.
        return scheDateElm;
    }

    /**
     * SCHEMONTHLYの内容を確認します。<br>
     * 各要素が有効に記述されていない場合はGBDefinitionParseException例外通知します。
     *
     * @param id
     * @param scheDate
     * @throws GBDefinitionParseException
     */
    private static int[] checkScheMonthly(String id, String scheDate)
            throws GBDefinitionParseException {

        // Exactly four tokens are required, parsed the same way as in checkScheDate, with "*"
        // allowed in any position.
        StringTokenizer st = new StringTokenizer(scheDate);
        if (st.countTokens() != _SCHEMONTHLY_ELEMENTS) {
            throw new GBDefinitionParseException(Messages
                    .getString("SchedulerDefinition.72") + id + //$NON-NLS-1$
                    Messages.getString("SchedulerDefinition.73") + scheDate + ")"); //$NON-NLS-1$
        }

        int[] scheDateElm = new int[_SCHEMONTHLY_ELEMENTS];

        int elmNo = 0;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            int value = 0;
            if (token.equals("*")) { //$NON-NLS-1$
                value = -1;
            } else {
                try {
                    value = Integer.parseInt(token);
                    if (value < 0) {
                        throw new GBDefinitionParseException(Messages
                                .getString("SchedulerDefinition.76") + //$NON-NLS-1$
                                id + ",value=" + token + ")"); //$NON-NLS-1$
                    }
                } catch (NumberFormatException e) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.79") + //$NON-NLS-1$
                            id + ",value=" + token + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }

            // 各項目の値が適切かチェックする
            switch (elmNo) {
            // In order, the positions must be 1–12, 0–23, 0–59 and 0–59; there is no contiguity or
            // all-wildcard check here, so "* * * *" is accepted.
            case 0:
                if (value != -1 && (value < 1 || value > 12)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.82") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.83") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 1:
                if (value != -1 && (value < 0 || value > 23)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.85") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.86") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 2:
                if (value != -1 && (value < 0 || value > 59)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.88") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.89") + value + ")"); //$NON-NLS-1$
                }
                break;
            case 3:
                if (value != -1 && (value < 0 || value > 59)) {
                    throw new GBDefinitionParseException(Messages
                            .getString("SchedulerDefinition.91") + id + //$NON-NLS-1$
                            Messages.getString("SchedulerDefinition.92") + value + ")"); //$NON-NLS-1$
                }
                break;
            }

            // Unlike checkScheDate, a wildcard is stored as 0, which is done only after the range
            // check so it cannot fail the first position's lower bound of 1.
            if (value == -1) {
                value = 0;
            }
            scheDateElm[elmNo] = value;

            elmNo++;
        }

        // setScheMonthly ignores this array and stores the joined input string, so "*" tokens are
        // written to the file as typed.
        return scheDateElm;
    }
}
