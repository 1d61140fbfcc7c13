package com.evbera.gb.sf.tools;

//////////////////////////////////////////////////////////////////////////////////
//   Program：定義情報の共通部品<p>
//////////////////////////////////////////////////////////////////////////////////
public class CPMSDefine{
    /** 定数の定義 */
    /** ACK応答の最大長 */
    public static final int _ACK_FRAME_MAXLEN = 64 ;
    /** 応答文字（ACK)**/
    public static final String _TXT_KND_ACK = "ACK" ;
    /** 応答文字（NCK)**/
    public static final String _TXT_KND_NCK = "NCK" ;

}
