/*
 * Turns dates and times into display text in fixed patterns, using SimpleDateFormat or Calendar in
 * the JVM's default time zone and locale. Many patterns have java.sql.Date and Timestamp overloads
 * that copy the millisecond value into a plain java.util.Date and pass it to the java.util.Date
 * form, so that form alone holds the pattern; a few Timestamp forms format the value directly.
 * Every method returns an empty string for null input instead of throwing. Weekday text comes from
 * two sources: a fixed table of Japanese labels in get_DayOfWeek, and the locale-dependent "EE"
 * pattern.
 */
package com.evbera.gb.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日付編集
 *
 */
public class FormatDate {
	
	/**
	 * 曜日を（曜日）の形式で取得（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return （曜日）で編集した文字列
	 */
	public static String get_DayOfWeek(Date newDt) {
		if(newDt == null)
			return new String("");
			
		// Calendar takes the default time zone, so the weekday matches what the SimpleDateFormat
		// methods in this class show for the same instant.
		Calendar cal = new GregorianCalendar();
		cal.setTime(newDt);
		
		//曜日取得
		int  dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		String dayOfWeekStr = null;

		// DAY_OF_WEEK is always one of SUNDAY to SATURDAY, so one case always matches and a
		// non-null date never yields null; unlike "EE", these labels do not depend on the locale.
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			dayOfWeekStr = "（日）";
			break;
		case Calendar.MONDAY:
			dayOfWeekStr = "（月）";
			break;
		case Calendar.TUESDAY:
			dayOfWeekStr = "（火）";
			break;
		case Calendar.WEDNESDAY:
			dayOfWeekStr = "（水）";
			break;
		case Calendar.THURSDAY:
			dayOfWeekStr = "（木）";
			break;
		case Calendar.FRIDAY:
			dayOfWeekStr = "（金）";
			break;
		case Calendar.SATURDAY:
			dayOfWeekStr = "（土）";
			break;
		}

		return dayOfWeekStr;
	}
	/**
	 *  日（dd）を取得する
	 * @param newDt （java.sql.Date型）
	 */
	public static String get_DD(java.sql.Date newDt) {
		if(newDt == null)
			return "";
		// Copying through getTime hands the same instant to the java.util.Date overload, which
		// alone holds the pattern.
		return get_DD(new Date(newDt.getTime()));
	}
	
	public static String get_DD(Timestamp newDt) {
		if(newDt == null)
			return "";
		return get_DD(new Date(newDt.getTime()));
		
	}
	/**
	 * 日（dd）を取得する　例：08
	 * @param newDt （java.util.Date型）
	 */
	public static String get_DD(Date newDt) {
		if(newDt == null)
			return "";
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe; one
		// shared instance used from several threads could produce garbled text.
		SimpleDateFormat fmt = new SimpleDateFormat("dd");
		return fmt.format(newDt);
	}
	
	/**
	 * @return EE
	 */
	public static String get_EE(Timestamp newDt){
		if(newDt == null)
			return new String("");
		// "EE" is the short weekday name in the default locale, so the text differs between, for
		// example, a Japanese and an English JVM.
		SimpleDateFormat fmtEE = new SimpleDateFormat("EE");
		return fmtEE.format(newDt);
	}
	
	public static String get_EE(Date newDt){
		if(newDt == null)
			return new String("");
		SimpleDateFormat fmtEE = new SimpleDateFormat("EE");
		return fmtEE.format(newDt);
	}
	
	/**
	 *  時（HH）を取得する
	 * @param newDt （java.sql.Date型）
	 */
	public static String get_HH(java.sql.Date newDt) {
		
		if(newDt == null)
			return "";
			
		return get_HH(new Date(newDt.getTime()));
	}
		
	public static String get_HH(Timestamp newDt) {
		
		if(newDt == null)
			return "";
			
		return get_HH(new Date(newDt.getTime()));
	}
	
	/**
	 * @param newDt （java.util.Date）
	 */
	public static String get_HH(Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		// "HH" is the 24-hour clock, 00 to 23, so 3 p.m. gives "15".
		SimpleDateFormat fmt = new SimpleDateFormat("HH");
		return fmt.format(newDt);
	}
	
	/**
	 * HH:mmで時刻編集（java.sql.Date）
	 * @param newDt java.sql.Date型
	 * @return HH:mmで編集した時刻
	 */
	public static String get_hhmm(java.sql.Date newDt) {
		
		if(newDt == null)
			return "";
		return get_hhmm(new Date(newDt.getTime()));
	}
	
	 /**
	 * HH:mmで時刻編集（java.sql.Timestamp）
	 * @param newDt java.sql.Timestamp型
	 * @return HH:mmで編集した時刻
	 */
	public static String get_hhmm(Timestamp newDt) {
		
		if(newDt == null)
			return new String("");
		return get_hhmm(new Date(newDt.getTime()));
	}
				
	/**
	 * HH:mmで時刻編集（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return HH:mmで編集した時刻
	 */
	public static String get_hhmm(Date newDt) {

		if(newDt == null)
			return new String("");
			
		// Both fields are zero-padded, so five past nine in the morning gives "09:05".
		SimpleDateFormat fmthhmm =  new SimpleDateFormat("HH:mm");

		return fmthhmm.format(newDt);
	}
	
	/**
	 *  分（mm）を取得する
	 * @param newDt （java.sql.Date型）
	 */
	public static String get_MI(java.sql.Date newDt) {
		
		if(newDt == null)
			return "";
			
		return get_MI(new Date(newDt.getTime()));
	}
		
	public static String get_MI(Timestamp newDt) {
		
		if(newDt == null)
			return new String("");
			
		return get_MI(new Date(newDt.getTime()));
	}
	
	/**
	 * @param newDt （java.util.Date）
	 */
	public static String get_MI(Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		// Lowercase "mm" is minutes; uppercase "MM" in get_MM is the month, so swapping the case
		// changes the field silently.
		SimpleDateFormat fmt = new SimpleDateFormat("mm");
		return fmt.format(newDt);
	}
		
	/**
	 *  月（MM）を取得する
	 * @param newDt （java.sql.Date型）
	 */
	public static String get_MM(java.sql.Date newDt) {

		if(newDt == null)
			return "";
		
		return get_MM(new Date(newDt.getTime()));
	}
		
	public static String get_MM(Timestamp newDt) {
		
		if(newDt == null)
			return "";
		
		return get_MM(new Date(newDt.getTime()));
	}
		
	/**
	 * @param newDt （java.util.Date）
	 */
	public static String get_MM(Date newDt) {

		if(newDt == null)
			return "";
		
		// Two-digit month, 01 to 12; March gives "03".
		SimpleDateFormat fmt = new SimpleDateFormat("MM");
		return fmt.format(newDt);
	}

	/**
	 * MM/DDで日付編集（java.sql.Date）
	 * @param newDt java.sql.Date型
	 * @return MM/DDで編集した日付
	 */
	public static String get_MMDD(java.sql.Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_MMDD(new Date(newDt.getTime()));

	}
	/**
	 * MM/DDで日付編集（java.sql.Timestamp）
	 * @param newDt java.sql.Timestamp型
	 * @return MM/DDで編集した日付
	 */
	public static String get_MMDD(Timestamp newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_MMDD(new Date(newDt.getTime()));

	}
	
	/**
	 * MM/DDで日付編集（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return MM/DDで編集した日付
	 */
	public static String get_MMDD(Date newDt) {

		if(newDt == null)
			return new String("");
			
		// The pattern has no year, so two dates exactly a year apart give the same text.
		SimpleDateFormat fmtMMDD =  new SimpleDateFormat("MM/dd");

		return fmtMMDD.format(newDt);
	}
	
	/**
	 * MM/DD（曜日）で日付編集（java.sql.Timestamp）
	 * @param newDt java.sql.Timestamp型
	 * @return MM/DD（曜日）で編集した日付
	 */
	public static String get_MMDDEE(Timestamp newDt) {

		if(newDt == null)
			return "";

		// The Timestamp is passed as a java.util.Date, giving the yyyy/MM/dd text followed by the
		// full-width weekday label.
		String day = get_YYYYMMDDwithDayOfWeek(newDt);
		
		// substring(5) drops the first five characters, the four-digit year and its slash, leaving
		// month, day and weekday; this relies on "yyyy" producing exactly four digits.
		return day.substring(5);

	}
	/**
	 *  MM/DD HH:mm:ssで日付編集（java.sql.Date）
	 * @param newDt java.sql.Date型
	 * @return MM/DD HH:mm:ssで編集した日付
	 */
	public static String get_MMDDhhmmss(java.sql.Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_MMDDhhmmss(new Date(newDt.getTime()));
	}
	
	/**
	 * MM/DD HH:mm:ssで日付編集（java.sql.Timestamp）
	 * @param newDt java.sql.Timestamp型
	 * @return MM/DD HH:mm:ssで編集した日付
	 */
	public static String get_MMDDhhmmss(Timestamp newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_MMDDhhmmss(new Date(newDt.getTime()));
	}
	
	/**
	 * MM/DD HH:mm:ssで日付編集（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return MM/DD HH:mm:ssで編集した日付
	 */
	public static String get_MMDDhhmmss(Date newDt) {

		if(newDt == null)
			return new String("");
			
		// Hours are 24-hour and seconds are included, but there is no year.
		SimpleDateFormat fmtMMDDmmss =  new SimpleDateFormat("MM/dd HH:mm:ss");

		return fmtMMDDmmss.format(newDt);
	}

	/**
	 *  秒（ss）を取得する
	 * @param newDt （java.sql.Date型）
	 */
	public static String get_SS(java.sql.Date newDt) {
		
		if(newDt == null)
			return "";
		
		return get_SS(new Date(newDt.getTime()));
	}
	
	public static String get_SS(Timestamp newDt) {
		
		if(newDt == null)
			return "";
		
		return get_SS(new Date(newDt.getTime()));
	}
	
	/**
	 * @param newDt （java.util.Date）
	 */
	public static String get_SS(Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		// Two-digit seconds; seven seconds past the minute gives "07".
		SimpleDateFormat fmt = new SimpleDateFormat("ss");
		return fmt.format(newDt);
	}
	
	/**
	 * 年（yyyy）を取得する
	 * @param newDt （java.sql.Date型）
	 */
	public static String get_YYYY(java.sql.Date newDt) {

		if(newDt == null)return "";
		return get_YYYY(new Date(newDt.getTime()));
	}
	
	public static String get_YYYY(Timestamp newDt) {

		if(newDt == null)return "";
		return get_YYYY(new Date(newDt.getTime()));
	}
	
	public static String get_YYYY(Date newDt) {

		if(newDt == null) return "";
		// "yyyy" pads the year to at least four digits.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy");
		return fmt.format(newDt);
	}
	
	/**
	 * YYYY/MM/DD（java.sql.Date）
	 * @param newDt java.sql.Date型
	 * @return YYYY/MM/DD
	 */
	public static String get_YYYYMMDD(java.sql.Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_YYYYMMDD(new Date(newDt.getTime()));

	}
	
	/**
	 * YYYY/MM/DD（java.sql.Timestamp）
	 * @param newDt java.sql.Timestamp型
	 * @return YYYY/MM/DD
	 */
	public static String get_YYYYMMDD(Timestamp newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_YYYYMMDD(new Date(newDt.getTime()));

	}
	
	/**
	 * YYYY/MM/DD（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return YYYY/MM/DD
	 */
	public static String get_YYYYMMDD(Date newDt) {

		if(newDt == null)
			return new String("");
			
		// Zero-padded, slash-separated fields, so for four-digit years the text sorts in date
		// order.
		SimpleDateFormat fmtYYMMDD =  new SimpleDateFormat("yyyy/MM/dd");

		return fmtYYMMDD.format(newDt);
	}
	
	public static String get_YYYYMMDD_JP(Timestamp newDt) {

		if(newDt == null)
			return new String("");
		// Quoted text is copied literally, so a kanji unit follows each of year, month and day.
		SimpleDateFormat fmtYYMMDD =  new SimpleDateFormat("yyyy'年'MM'月'dd'日'");
		// The Timestamp is formatted directly; its fractional seconds are not in the pattern and
		// are dropped.
		return fmtYYMMDD.format(newDt);
	}
	
	/**
	 * yyyy'年'MM'月'dd'日'
	 * 
	 */
	public static String get_YYYYMMDD_JP(Date newDt) {

		if(newDt == null)
			return new String("");
			
		// Same pattern as the Timestamp overload, so both give identical text for the same
		// instant.
		SimpleDateFormat fmtYYMMDD =  new SimpleDateFormat("yyyy'年'MM'月'dd'日'");

		return fmtYYMMDD.format(newDt);
	}
	
	/**
	 * yyyy'年'MM'月'dd'日' (EE)
	 * 
	 */
	public static String get_YYYYMMDDEE_JP(Timestamp newDt) {

		if(newDt == null)
			return new String("");
			
		// The weekday comes from "EE" inside literal parentheses after a space, so it follows the
		// locale, unlike the fixed labels of get_DayOfWeek.
		SimpleDateFormat fmtYYMMDDEE =  new SimpleDateFormat("yyyy'年'MM'月'dd'日' '('EE')'");

		return fmtYYMMDDEE.format(newDt);
	}
	
	/**
	 * yyyy'年'MM'月'dd'日' (EE)
	 * 
	 */
	public static String get_YYYYMMDDEE_JP(Date newDt) {

		if(newDt == null)
			return new String("");
			
		SimpleDateFormat fmtYYMMDDEE =  new SimpleDateFormat("yyyy'年'MM'月'dd'日' '('EE')'");

		return fmtYYMMDDEE.format(newDt);
	}
		
	/**
	 * YYYY/MM/DD HH:MM（java.sql.Date）
	 * @param newDt java.sql.Date型
	 * @return YYYY/MM/DD HH:MM
	 */
	public static String get_YYYYMMDDhhmm(java.sql.Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_YYYYMMDDhhmm(new Date(newDt.getTime()));

	}
	
	/**
	 * YYYY/MM/DD HH:MM（java.sql.Timestamp）
	 * @param newDt java.sql.Timestamp型
	 * @return YYYY/MM/DD HH:MM
	 */
	public static String get_YYYYMMDDhhmm(Timestamp newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_YYYYMMDDhhmm(new Date(newDt.getTime()));

	}
	
	/**
	 * YYYY/MM/DD HH:MM（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return YYYY/MM/DD HH:MM
	 */
	public static String get_YYYYMMDDhhmm(Date newDt) {

		if(newDt == null)
			return new String("");
			
		SimpleDateFormat fmtYYMMDDhhmm =  new SimpleDateFormat("yyyy/MM/dd HH:mm");

		return fmtYYMMDDhhmm.format(newDt);
	}
	
	/**
	 * yyyy'年'MM'月'dd'日' HH'時'mm'分'
	 * 
	 */
	public static String get_YYYYMMDDhhmm_JP(Timestamp newDt) {

		if(newDt == null)
			return new String("");
			
		// 24-hour hour and minute each followed by a kanji unit; seconds are left out.
		SimpleDateFormat fmtYYMMDDmmss =  new SimpleDateFormat("yyyy'年'MM'月'dd'日' HH'時'mm'分'");

		return fmtYYMMDDmmss.format(newDt);
	}
	
	/**
	 * yyyy'年'MM'月'dd'日' HH'時'mm'分'
	 * 
	 */
	public static String get_YYYYMMDDhhmm_JP(Date newDt) {

		if(newDt == null)
			return new String("");
			
		SimpleDateFormat fmtYYMMDDhhmm =  new SimpleDateFormat("yyyy'年'MM'月'dd'日' HH'時'mm'分'");

		return fmtYYMMDDhhmm.format(newDt);
	}

	/**
	 * YYYY/MM/DD HH:MM:SS（java.sql.Date）
	 * @param newDt java.sql.Date型
	 * @return YYYY/MM/DD HH:MM:SS
	 */
	public static String get_YYYYMMDDhhmmss(java.sql.Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_YYYYMMDDhhmmss(new Date(newDt.getTime()));

	}
	
	/**
	 * YYYY/MM/DD HH:MM:SS（java.sql.Timestamp）
	 * @param newDt java.sql.Timestamp型
	 * @return YYYY/MM/DD HH:MM:SS
	 */
	public static String get_YYYYMMDDhhmmss(Timestamp newDt) {
		
		if(newDt == null)
			return new String("");
		
		return get_YYYYMMDDhhmmss(new Date(newDt.getTime()));

	}
	
	/**
	 * YYYY/MM/DD HH:MM:SS（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return YYYY/MM/DD HH:MM:SS
	 */
	public static String get_YYYYMMDDhhmmss(Date newDt) {

		if(newDt == null)
			return new String("");
			
		// Full date and 24-hour time down to the second, all zero-padded.
		SimpleDateFormat fmtYYMMDDhhmmss =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		return fmtYYMMDDhhmmss.format(newDt);
	}
		
	/**
	 * YYYY/MM/DD（曜日）で日付編集（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return YYYY/MM/DD（曜日）で編集した日付
	 */
	public static String get_YYYYMMDDwithDayOfWeek(Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		// Joins two formatting paths, the SimpleDateFormat date and the Calendar weekday label;
		// both use the default time zone, so they describe the same day.
		return get_YYYYMMDD(newDt) + get_DayOfWeek(newDt);
	}
	
	/**
	 * YYYYMMDD（java.util.Date）
	 * @param newDt java.util.Date型
	 * @return YYYYMMDD
	 */
	public static String get_YYYYMMDDwithoutSlash(Date newDt) {
		
		if(newDt == null)
			return new String("");
		
		// Eight digits with no separators, which for four-digit years sort as text in date order.
		SimpleDateFormat fmtYYMMDD =  new SimpleDateFormat("yyyyMMdd");

		return fmtYYMMDD.format(newDt);
	}
}
