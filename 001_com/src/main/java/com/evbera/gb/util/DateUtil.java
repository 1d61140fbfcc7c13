package com.evbera.gb.util;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日付関連ユーティリティクラス
 */
public class DateUtil {
	
	/**
	 * 元になる日付をカレンダークラスで加算処理する
	 *
	 * @param yyyyMMddhhmm yyyy/MM/dd HH:mm形式の元日付
	 * @param plusDate 元日付へ加える日数（マイナス値可能）
	 * @return 新日付
	 * @exception ParseException 引数の値が日付形式と異なる場合
	 */
	public static Date addDate(String yyyyMMddhhmm, int plusDate)
	throws ParseException {
		//java.util.Dateへ
		SimpleDateFormat dtfmt = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing. Only text that does not match the pattern throws ParseException.
		return addDate(new java.util.Date(dtfmt.parse(yyyyMMddhhmm).getTime()), plusDate);
	}
	
	/**
	 * 元になる日付をカレンダークラスで加算処理する
	 *
	 * @param originDate theJava.sql.Date型の元日付
	 * @param plusDate 元日付へ加える日数（マイナス値可能）
	 * @return 新日付
	 */
	public static Date addDate(Date originDate, int plusDate) {
		return addDate(new java.util.Date(originDate.getTime()), plusDate);
	}

	/**
	 * 元になる日付をカレンダークラスで加算処理する
	 *
	 * @param originDate theJava.sql.Timestamp型の元日付
	 * @param plusDate 元日付へ加える日数（マイナス値可能）
	 * @return 新日付
	 */
	public static Date addDate(Timestamp originDate, int plusDate) {
		return addDate(new java.util.Date(originDate.getTime()), plusDate);
	}

	/**
	 * 元になる日付をカレンダークラスで加算処理する
	 *
	 * @param originDate theJava.util.Date型の元日付
	 * @param plusDate 元日付へ加える日数（マイナス値可能）
	 * @return 新日付
	 */
	public static Date addDate(java.util.Date originDate, int plusDate) {
		// Uses the default time zone, unlike DateConvert's calendar.
		Calendar cal = Calendar.getInstance();
		cal.setTime(originDate);
		// Setting the day past the month end relies on the lenient calendar to carry over: day 30
		// plus 5 in a 31-day month becomes day 4 of the next month. Local time of day is kept,
		// even across a daylight saving change.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + plusDate);
		// The java.sql.Date keeps the full millisecond value, including the time of day.
		return new Date(cal.getTime().getTime());
	}

	/**
	 * 元になる日付を指定時間加算処理する
	 *
	 * @param originDate theJava.util.Date型の元日付
	 * @param plusHour 元日付へ加える時間（マイナス値可能）
	 * @return 新日付
	 */
	public static Timestamp addHour(java.util.Date originDate,
			int plusHour) {
		// 指定した時間を分で加算
		int plusMinute = plusHour * 60;
		return addMinute(originDate, plusMinute);
	}

	/**
	 * 元になる日付を指定分加算を処理する
	 *
	 * @param originDate theJava.util.Date型の元日付
	 * @param plusMinute 元日付へ加える分（マイナス値可能）
	 * @return 新日付
	 */
	public static Timestamp addMinute(java.util.Date originDate,
			int plusMinute) {
		// 指定した分を秒で加算
		long plusSecond = plusMinute * 60L;
		// The multiplication above is done in long, so large minute counts do not overflow int.
		return addSecond(originDate, plusSecond);
	}

	/**
	 * 元になる日付をカレンダークラスで加算処理する
	 *
	 * @param originDate theJava.util.Date型の元日付
	 * @param plusMonth 元日付へ加える月数（マイナス値可能）
	 * @return 新日付
	 */
	public static Date addMonth(java.util.Date originDate, int plusMonth) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(originDate);
		// set(MONTH) keeps the day of month and lets the lenient calendar carry any excess, so day
		// 31 moved into a 30-day month ends up on day 1 of the month after.
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + plusMonth);
		return new Date(cal.getTime().getTime());
	}

	/**
	 * 指定時間加算
	 * @param originDate theJava.util.Date型の元日付
	 * @param plusSecond 元日付へ加える秒（マイナス値可能）
	 * @return 新日付
	 */
	public static Timestamp addSecond(java.util.Date originDate,
			long plusSecond) {
		long plusTime = plusSecond * 1000;
		// Plain millisecond arithmetic counts elapsed time, not wall-clock time. Across a daylight
		// saving change, addHour and addMinute can therefore land an hour apart on the clock from
		// what addDate would give.
		long retTime = originDate.getTime() + plusTime;
		return new Timestamp(retTime);
	}

	/**
	 * 元になる日付をカレンダークラスで加算処理する
	 *
	 * @param originDate theJava.util.Date型の元日付
	 * @param plusYear 元日付へ加える年数（マイナス値可能）
	 * @return 新日付
	 */
	public static Date addYear(java.util.Date originDate, int plusYear) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(originDate);
		// The same carry applies here: February 29 plus one year becomes March 1.
		cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + plusYear);
		return new Date(cal.getTime().getTime());
	}

	/**
	 * 現在日時を基準として、日時の比較を行う
	 * @param compareDate 比較対象日時
	 * @return 現在より前 負の値, 同時刻 0, 現在より後 正の値
	 * @par 年月日と時分での比較とする（秒は見ない）。
	 */
	public static int compareNowDate(java.sql.Timestamp compareDate){
		// The current time is cut at its last colon to drop the seconds, leaving yyyy/MM/dd HH:mm.
		// The comparison is lexical, so it orders by time only while both sides use the same
		// zero-padded layout.
		String nowDate = getNowYYYYMMDDhhmmss();
		return FormatDate.get_YYYYMMDDhhmm(compareDate)
				.compareTo(nowDate.substring(0, nowDate.lastIndexOf(":")));
	}

	/**
	 * 本日の同日を基準として、日付の比較を行う
	 * @param compareDate 比較対象日付（時刻はすべて0とみなし比較を行う）
	 * @return 本日より前 負の値, 同日 0, 本日より後 正の値
	 * @par 本日を基準とした日付比較の考え方とは、時刻を見ずに、年月日での比較とする。
	 */
	public static int compareNowDate(java.util.Date compareDate){
		// Both sides are compared as date text, so any time of day in compareDate is ignored.
		return FormatDate.get_YYYYMMDD(compareDate).compareTo(getNowYYYYMMDD());
	}

	/**
	 * 日付形式yyyy/MM/ddの文字列をjava.sql.Date形式に変換する
	 *
	 * @param yyyyMMDD java.sql.Date形式変換する日付文字列（yyyy/MM/dd）
	 *
	 * @return 変換後の日付
	 * @exception ParseException 引数の値が日付形式と異なる場合
	 */
	public static final Date convertStrToDate(String yyyyMMDD)
			throws ParseException {

		SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Lenient parsing rolls a February 30 into March instead of failing.
		return new Date(dtFormat.parse(yyyyMMDD).getTime());
	}

	/**
	 * 日付形式yyyy/MM/dd+hhmmの文字列をjava.sql.Timestamp形式に変換する
	 *
	 * @param yyyyMMDD java.sql.Timestamp形式変換する日付文字列（yyyy/MM/dd）
	 * @param hhmm java.sql.Timestamp形式変換する時刻文字列（hh:mm） null可
	 *
	 * @return 変換後の日時
	 * @exception ParseException 引数の値が日付形式と異なる場合
	 */
	public static final Timestamp convertStrToTimestamp(String yyyyMMDD,
			String hhmm)
			throws ParseException {

		StringBuffer dtString = new StringBuffer();
		SimpleDateFormat dtFormat = null;

		dtString.append(yyyyMMDD);

		// The three branches cover every hhmm value, so dtFormat is always set before parsing.
		if(hhmm != null && hhmm.indexOf(":") != -1) {
			// hh:mmの時刻（：あり）
			dtFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			dtString.append(" ");
			dtString.append(hhmm);

		} else if(hhmm != null && hhmm.indexOf(":") == -1) {
			// hhmmの時刻（：なし）
			dtFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			dtString.append(" ");
			dtString.append(hhmm);
			// Four digits are hhmm, so "0930" parses as 9:30. Shorter text is taken as the hour and
			// gets ":00" minutes, so "9" parses as 9:00.
			if(hhmm.length() == 4) {
				dtString.insert(dtString.length() - 2, ":");
			} else {
				dtString.append(":");
				dtString.append("00");
			}

		} else if(hhmm == null) {
			// 時刻なし
			dtFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// A null time means midnight.
			dtString.append(" ");
			dtString.append("00");
			dtString.append(":");
			dtString.append("00");
		}

		return new Timestamp(dtFormat.parse(dtString.toString()).getTime());
	}

	/**
	 * 日付形式yyyy/MM/dd+hhmmの文字列をjava.sql.Timestamp形式に変換する
	 *
	 * @param yyyyMMDD java.sql.Timestamp形式変換する日付文字列（yyyy/MM/dd）
	 * @param hhmm java.sql.Timestamp形式変換する時刻文字列（hh:mm） null可
	 * @param lenient 日時の解析を寛容に行うかどうか
	 *
	 * @return 変換後の日時
	 * @exception ParseException 引数の値が日付形式と異なる場合
	 */
	public static final Timestamp convertStrToTimestamp(String yyyyMMDD,
			String hhmm, boolean lenient)
			throws ParseException {

		StringBuffer dtString = new StringBuffer();
		SimpleDateFormat dtFormat = null;

		dtFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// With lenient false, out-of-range fields such as hour 25 throw ParseException instead of
		// rolling over.
		dtFormat.setLenient(lenient);
		dtString.append(yyyyMMDD);

		if(hhmm != null && hhmm.indexOf(":") != -1) {
			// hh:mmの時刻（：あり）
			dtString.append(" ");
			dtString.append(hhmm);

		} else if(hhmm != null && hhmm.indexOf(":") == -1) {
			// hhmmの時刻（：なし）
			dtString.append(" ");
			dtString.append(hhmm);
			if(hhmm.length() == 4) {
				dtString.insert(dtString.length() - 2, ":");
			} else {
				dtString.append(":");
				dtString.append("00");
			}

		} else if(hhmm == null) {
			// 時刻なし
			dtString.append(" ");
			dtString.append("00");
			dtString.append(":");
			dtString.append("00");
		}

		return new Timestamp(dtFormat.parse(dtString.toString()).getTime());
	}

	/**
	 * システム日時をHH:mm形式で取得する
	 *
	 * @return 現在日時を HH:mm 形式で返す
	 */
	public static final String getNowhhmm(){

		// A new formatter is created on each call because SimpleDateFormat is not thread-safe, so
		// a shared instance would need locking.
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
		java.util.Date rightNow = new java.util.Date();
		return formatter.format(rightNow);
	}

	/**
	 * システム日時をHHmmss形式で取得する
	 *
	 * @return 現在日時を HHmmss 形式で返す
	 */
	public static final String getNowhhmmss(){

		SimpleDateFormat formatter = new SimpleDateFormat ("HHmmss");
		java.util.Date rightNow = new java.util.Date();
		return formatter.format(rightNow);
	}

	/**
	 * システム日時をyyyy形式で取得する
	 *
	 * @return 現在日時を yyyy 形式で返す
	 */
	public static final String getNowYYYY(){

		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy");
		java.util.Date rightNow = new java.util.Date();
		return formatter.format(rightNow);
	}

	/**
	 * システム日時をyyyy/MM/dd形式で取得する
	 *
	 * @return 現在日時を yyyy/MM/dd 形式で返す
	 */
	public static final String getNowYYYYMMDD(){

		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
		java.util.Date rightNow = new java.util.Date();
		return formatter.format(rightNow);
	}

	/**
	 * システム日時をyyyy/MM/dd HH:mm:ss形式で取得する
	 *
	 * @return 現在日時を yyyy/MM/dd HH:mm:ss 形式で返す
	 */
	public static final String getNowYYYYMMDDhhmmss(){
		return getNowYYYYMMDDhhmmss(new java.util.Date());
	}

	public static final String getNowYYYYMMDDhhmmss(java.util.Date date){
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
		return formatter.format(date);
	}

	/**
	 * システム日時をyyyyMMddHHmmss形式で取得する
	 *
	 * @return 現在日時を yyyyMMddHHmmss 形式で返す
	 */
	public static final String getNowYYYYMMDDhhmmssNoSlash() {
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
		java.util.Date rightNow = new java.util.Date();
		return formatter.format(rightNow);
	}

	/**
	 * システム日時をyyyyMMdd形式で取得する
	 *
	 * @return 現在日時を yyyyMMdd 形式で返す
	 */
	public static final String getNowYYYYMMDDwithoutSlash(){

		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
		java.util.Date rightNow = new java.util.Date();
		return formatter.format(rightNow);
	}

}
