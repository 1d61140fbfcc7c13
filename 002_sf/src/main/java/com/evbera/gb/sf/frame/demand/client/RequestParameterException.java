/*
 * Checked exception for a rejected service request argument, such as an id below 1 or a non-String
 * list item.
 */
package com.evbera.gb.sf.frame.demand.client;

/**
 * サーバへのサービス要求パラメータ異常を表す例外クラス
 * 
 */
public class RequestParameterException extends Exception {

	/**
	 * 空の例外を生成する<br>
	 */
	public RequestParameterException() {
	}

	/**
	 * 原因付き例外を生成する<br>
	 * @param s 例外の原因を示す文字列
	 */
	public RequestParameterException(String s) {
		// The text becomes the exception message returned by getMessage.
		super(s);
	}
}
