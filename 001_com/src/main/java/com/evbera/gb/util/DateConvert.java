/*
 * Converts between epoch milliseconds and calendar fields in the JST time zone, taking a fresh
 * Calendar from getCalendar on each call. The dateToMill overloads turn a Date, separate fields, a
 * field array or a parsed string into milliseconds. millToDate returns six ints: year, month 1 to
 * 12, day, hour, minute and second, the same layout the int-array dateToMill reads back.
 */
package com.evbera.gb.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * long型時間をint配列日付へと変換
 */
public class DateConvert{
	private static Calendar getCalendar(){
		TimeZone tz = TimeZone.getTimeZone("JST");
		Calendar cal = Calendar.getInstance(tz);
		// Clearing milliseconds makes the field-based dateToMill return whole seconds; setTime and
		// setTimeInMillis overwrite this field anyway.
		cal.set(Calendar.MILLISECOND,0);
		return cal;
	}
	/**
	 * 日付をlong型時間へ変換
	 * @param date
	 * @return
	 */
	public static long dateToMill(java.util.Date date){
		Calendar cal = getCalendar();
		cal.setTime(date);
		return cal.getTimeInMillis();
	}
	/**
	 * 日付配列をlong型時間へ変換
	 * @param args
	 * @return
	 */
	public static long dateToMill(int[] args){
		// The array needs at least six elements in millToDate order, or
		// ArrayIndexOutOfBoundsException is thrown.
		return dateToMill(args[0], args[1], args[2],
				args[3], args[4], args[5]);
	}
	/**
	 * int型日付引数をlong型時間へ変換
	 * @param year year
	 * @param month month
	 * @param date date
	 * @param hour hour
	 * @param minute minute
	 * @param second second
	 * @return
	 */
	public static long dateToMill(
			int year,int month,int date
			,int hour,int minute,int second){
		Calendar cal = getCalendar();
		// Calendar months start at 0, so month 3 is stored as 2.
		cal.set(year, month-1, date, hour, minute, second);
		return cal.getTimeInMillis();
	}

        /**
         * String型日付をlong型時間へ変換
         *
         */
        public static long dateToMill(String strDate, String pattern) {

                Calendar cal = getCalendar();
                SimpleDateFormat fmt = new SimpleDateFormat(pattern);
                java.util.Date dt = null;
                long returnValue = -1;

                try {
                        dt = fmt.parse(strDate);
                        cal.setTime(dt);
                        returnValue = cal.getTimeInMillis();
                } catch (ParseException e) {
                        // A parse failure only prints the stack trace, so the method returns -1.
                        e.printStackTrace();
                }

                return returnValue;
        }

	/**
	 * long型時間をint配列の日付へ変換
	 * @param mills
	 * @return
	 */
	public static int[] millToDate(long mills){
		int[] rtnVal = new int[6];
		Calendar cal = getCalendar();
		cal.setTimeInMillis(mills);
		rtnVal[0]=cal.get(Calendar.YEAR);
		// Adds 1 to undo the zero-based month, reversing the month-1 in dateToMill.
		rtnVal[1]=cal.get(Calendar.MONTH)+1;
		rtnVal[2]=cal.get(Calendar.DATE);
		rtnVal[3]=cal.get(Calendar.HOUR_OF_DAY);
		rtnVal[4]=cal.get(Calendar.MINUTE);
		rtnVal[5]=cal.get(Calendar.SECOND);
		return rtnVal;
	}
}
