package com.evbera.gb.util;

import java.math.BigInteger;
import java.util.ArrayList;

public class StringUtil
{

	/**
	 * 入力文字列のバイト数をチェックする。
	 * 超えていたfalse<br>
	 * <br>
	 * 
	 * @param inputChar
	 *            入力文字列
	 * @param maxlength
	 *            最大バイト数
	 * @return boolean 最大バイト数チェック結果
	 */
	public static boolean chkNumOfInputChar(String inputChar, int maxlength)
	{
		// Bytes use the platform default charset, so the same text can count differently per host;
		// a length equal to maxlength passes.
		if (inputChar.getBytes().length > maxlength)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * 文字列の配列を指定したセパレーターを間に挟み、１つの文字列に連結します。
	 * <br>
	 * 
	 * @param orgStrs
	 *            連結化する文字列の配列
	 * @param splitStr
	 *            セパレーターとして使う文字列
	 * @return String 連結後の文字列
	 */
	public static String construct(String[] orgStrs, String splitStr)
	{
		StringBuffer retStr = new StringBuffer();

		// An empty array gives "", and null elements are appended as "null".
		for (int i = 0; i < orgStrs.length; i++)
		{
			if (i != 0)
			{
				retStr.append(splitStr);
			}
			retStr.append(orgStrs[i]);
		}

		return retStr.toString();
	}

	/**
	 * 文字列が数値化かどうか判定する<br>
	 * <br>
	 * 
	 * @param num
	 * @return boolean
	 */
	public static boolean isNumber(String num)
	{
		boolean isNumber = false;

		try
		{
			// parseDouble also accepts "NaN", "Infinity", exponents, a d/f suffix and surrounding
			// whitespace. Null throws and yields false.
			Double.parseDouble(num);
			isNumber = true;
		}
		catch (Exception e)
		{
			isNumber = false;
		}

		return isNumber;
	}

	/**
	 * nullを文字列空白に変換 <br>
	 * <br>
	 * 
	 * @param data
	 *            処理対象
	 * @return null〜文字列
	 */
	public static String nullConverter(String data)
	{
		if (data == null)
		{
			data = "";
		}
		return data;
	}

	/**
	 * 文字列の中で，一致文字列を引数で指定された文字列に置ける<br>
	 * 例）String originalStr = "こんにちは，${NAME}さん"; String matchStr =
	 * "${NAME}"; String replaceStr = "后";<br>
	 * を設定すると戻り値は "こんにちは，后さん"<br>
	 * 
	 * @param orgStr
	 * @param paramStr
	 * @param params
	 * @return String
	 */
	public static String replace(String orgStr, String paramStr, String params)
	{
		StringBuffer sqlBuffer = new StringBuffer();

		// 文型のコピー
		int index = 0;
		int toIndex = 0;
		String tmpStr = orgStr;

		int cnt = 0;
		int startIndex = tmpStr.indexOf(paramStr);
		while (startIndex >= 0)
		{
			cnt++;
			// Advancing by one counts overlapping matches too. The loop below therefore stops at
			// the first miss rather than relying on this count.
			tmpStr = tmpStr.substring(startIndex + 1);
			startIndex = tmpStr.indexOf(paramStr);
		}
		int LOOP_COUNT = cnt;
		// With no match, the same orgStr object is returned.
		if (LOOP_COUNT == 0)
		{
			return orgStr;
		}

		for (int i = 0; i < LOOP_COUNT + 1; i++)
		{
			toIndex = orgStr.indexOf(paramStr, index);

			if (toIndex == -1) // 存在し無いとき
			{
				sqlBuffer.append(orgStr.substring(index));
				break;
			}
			sqlBuffer.append(orgStr.substring(index, toIndex));
			sqlBuffer.append(params);
			index = toIndex + paramStr.length();
		}
		return sqlBuffer.toString();
	}

	/**
	 * 文字列の中で，一致文字列を引数で指定された文字列に置ける<br>
	 * 例）String originalStr = "こんにちは，${NAME}さん"; String matchStr =
	 * "${NAME}"; String[] replaceStr = { "后" };<br>
	 * を設定すると戻り値は "こんにちは，后さん"<br>
	 * 
	 * @param orgStr
	 * @param paramStr
	 * @param params
	 * @return String
	 */
	public static String replaceStr(String orgStr, String paramStr, String[] params)
	{
		StringBuffer sqlBuffer = new StringBuffer();

		// 文型のコピー
		int index = 0;
		int toIndex = 0;
		String tmpStr = orgStr;

		int cnt = 0;
		int startIndex = tmpStr.indexOf(paramStr);
		while (startIndex >= 0)
		{
			cnt++;
			// Overlapping matches are counted here. params needs one element for each
			// non-overlapping match, in order.
			tmpStr = tmpStr.substring(startIndex + 1);
			startIndex = tmpStr.indexOf(paramStr);
		}
		int LOOP_COUNT = cnt;
		if (LOOP_COUNT == 0)
		{
			return orgStr;
		}

		for (int i = 0; i < LOOP_COUNT + 1; i++)
		{
			toIndex = orgStr.indexOf(paramStr, index);

			if (toIndex == -1) // 存在し無いとき
			{
				sqlBuffer.append(orgStr.substring(index));
				break;
			}
			sqlBuffer.append(orgStr.substring(index, toIndex));
			sqlBuffer.append(params[i]);
			index = toIndex + paramStr.length();
		}
		return sqlBuffer.toString();
	}

	/**
	 * StringBuffer型の文字列の中で，一致文字列を引数で指定された文字列に置く<br>
	 * 例）StringBuffer originalStr = "こんにちは，${NAME}さん"; String matchStr
	 * ="${NAME}"; String replaceStr = "后";<br>
	 * を設定すると戻り値は "こんにちは，后さん"<br>
	 * のStringBufferが取得できる．
	 * 
	 * @param strbuf
	 * @param beforeStr
	 * @param afterStr
	 * @return StringBuffer
	 */
	public static StringBuffer replaceStringBuffer(StringBuffer strbuf, String beforeStr, String afterStr)
	{
		// インデックスを検索します。
		int idx = strbuf.toString().indexOf(beforeStr);
		// 一致文字列がない場合はそのまま返します。
		if (idx == -1)
		{
			return strbuf;
		}
		// 変換する文字列を置き換えます。
		return strbuf.replace(idx, idx + beforeStr.length(), afterStr);
	}

	/**
	 * ISOコード外のUNICODE文字を変換する<br>
	 * 
	 * @param inputStr
	 * @return 変換後の文字列
	 */
	public static String replaceUnicdToStr(String inputStr)
	{
		// ISOコード外のUNICODE文字
		String[] badUnicd = { "\u301c" };
		// 置換する文字
		String[] newStr = { "\uff5e" };

		StringBuffer outputStr = new StringBuffer(inputStr);
		int starti = 0;
		int endi = 0;

		// badUnicd and newStr are paired by index, so both arrays must stay the same length.
		for (int i = 0; i < badUnicd.length; i++)
		{
			while (true)
			{
				// The search restarts from the start after each replacement. It ends because the
				// replacement differs from the searched character.
				starti = outputStr.toString().indexOf(badUnicd[i]);
				if (starti == -1)
				{
					break;
				}
				endi = starti + badUnicd[i].length();
				outputStr = outputStr.replace(starti, endi, newStr[i]);
			}
		}
		return outputStr.toString();
	}

	/**
	 * 改行コードを' '（半角スペース）に置換する<br>
	 * <br>
	 * １行ごとに、最大バイト数の倍数になるように' 'を文字列に追加する。<br>
	 * 改行コードの直前の１文字も取り除かれる。<br>
	 * <br>
	 * 
	 * @param string
	 *            改行コードを' 'に置換する文字列
	 * @param maxlength
	 *            最大バイト数
	 * @return 改行コードを' 'に置換した文字列
	 */
	public static String retToSpace(String string, int maxlength)
	{
		/** 改行コード */
		String RET = "\n";
		int length;
		int value;
		StringBuffer retString = new StringBuffer(0);

		if (string == null)
		{
			return null;
		}
		else
		{
			while (string != null && string.indexOf(RET) != -1)
			{
				// 文字列の検索文字列以前のものを選択
				StringBuffer getString = new StringBuffer(string.substring(0, Math.max(0, string.indexOf(RET) - RET.length())));

				// 改行コード以後の文字列を更新
				string = string.substring(string.indexOf(RET) + RET.length(), string.length());

				retString.append(getString.toString());

				for (int i = 0; i < maxlength; i++)
				{
					length = retString.toString().getBytes().length;
					// Pads with spaces until the whole result so far, not just this line, reaches
					// a byte multiple of maxlength. For example, with maxlength 10 and 7 bytes, it
					// adds 3 spaces to reach 10. It adds at most maxlength spaces, and none if
					// maxlength is 0.
					BigInteger maxValue = new BigInteger(Integer.toString(length));

					value = maxValue.mod(new BigInteger(Integer.toString(maxlength))).intValue();

					if (value == 0)
					{
						break;
					}
					retString.append(" ");
				}
			}

			// 改行コードが含まれないものを追加
			if (string.length() > 0)
			{
				// Text after the last newline is appended as is, without padding.
				retString.append(string);
			}
		}

		return retString.toString();
	}

	/**
	 * 文字列の左側を０で埋める<br>
	 * <br>
	 * 例：number = 8の時、orgStr="999"<br>
	 * 左側に０をくっつけて戻り値は"00000999"<br>
	 * <br>
	 * 
	 * @param orgStr
	 *            処理対象文字列
	 * @param number
	 *            何桁
	 * @return String
	 */
	public static String spaceToZeroLeft(String orgStr, int number)
	{
		// If orgStr already has number characters or more, loopNum is zero or negative and orgStr
		// is returned untruncated.
		int loopNum = number - orgStr.length();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < loopNum; i++)
		{
			sb.append("0");
		}
		sb.append(orgStr);

		return sb.toString();
	}

	/**
	 * 文字列を指定した文字列を境界線にして分割する<br>
	 * 例）String originalStr = "こんにちは，后さん"; String splitStr = "，";<br>
	 * の場合 戻り値はｓの値が順番になる<br>
	 * s[0]＝"こんにちは"<br>
	 * s[1]＝"后さん"<br>
	 * 
	 * @param orgStr
	 * @param splitStr
	 * @return String[]
	 */
	public static String[] split(String orgStr, String splitStr)
	{
		ArrayList retStrList = new ArrayList(0);
		StringBuffer sqlBuffer = new StringBuffer();

		// 文型のコピー
		int index = 0;
		int toIndex = 0;
		String tmpStr = orgStr;

		int cnt = 0;
		int stIndex = 0; // 切り取る文字列の開始位置
		int edIndex = tmpStr.indexOf(splitStr); // 切り取る文字列の終了位置
		while (edIndex >= 0)
		{
			retStrList.add(tmpStr.substring(stIndex, edIndex));
			tmpStr = tmpStr.substring(edIndex + splitStr.length());
			stIndex = 0;
			edIndex = tmpStr.indexOf(splitStr);
		}
		// The remainder is always added, so a trailing separator gives a trailing empty element
		// and no separator gives one element.
		retStrList.add(tmpStr.substring(stIndex));

		String[] retStr = new String[retStrList.size()];
		for (int i = 0; i < retStrList.size(); i++)
		{
			retStr[i] = (String) retStrList.get(i);
		}
		return retStr;
	}
}
