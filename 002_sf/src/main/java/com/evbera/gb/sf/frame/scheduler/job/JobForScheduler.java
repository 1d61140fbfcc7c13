/*
 * Holds one scheduled job's definition and computes its next execution time. Date and time fields
 * set to -1 are unset, and evaluateScheTimeType chooses the schedule type from the first unset
 * field. calcNextExecTime either steps forward by a fixed cycle or places the time by schedule
 * type, then applies the weekday and the offset. A nextExecTime of 0 marks the job as not
 * runnable. clone gives each copy its own parameter list, and compareTo orders jobs by id.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.frame.scheduler.task.TaskParameter;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

public final class JobForScheduler extends Job implements Cloneable, Comparable {

	private String jobId; // ジョブを識別するID

	private long nextExecTime; // 次回タスク実行時間

	/**
	 * Schedule type codes returned by evaluateScheTimeType and switched on in calcNextExecTime.
	 */
	private static final int MINUTE = 0;
	private static final int HOUR = 1;
	private static final int DAY = 2;
	private static final int MONTH = 3;
	private static final int YEAR = 4;
	private static final int MONTHLY = 5;

	private String taskName; // 実行するタスク

	private int jobKind = -1;
	//ジョブ種別

	private int cycle = -1;
	/**
	 * Counted in startingCycle units; it shifts the run after the unshifted time is placed.
	 */
	private int offset = 0;

	/**
	 * When false, CheckExecTimingThread never runs the job.
	 */
	private boolean service = true;

	/* 年 */
	private int year = -1;

	/* 月 */
	private int month = -1;

	/* 日 */
	private int day = -1;

	/* 時 */
	private int hour = -1;

	/* 分 */
	private int min = -1;

	/* 秒 */
	private int sec = -1;


	/* 曜日 */
	private int weekday = -1;


	/*タスクに渡すパラメータ*/
	private List parameterList;
	private static final String UNIT_MINUTE = "MINUTE"; //$NON-NLS-1$
	private static final String UNIT_SECOND = "SECOND"; //$NON-NLS-1$
	/**
	 * "MINUTE" selects minutes; any other value makes cycle and offset count in seconds.
	 */
	private String startingCycle = UNIT_MINUTE; //ジョブ起動周期単位
	/**
	 * Set from startingCycle inside calcNextExecTime and createTaskParameter, and 0 until one of
	 * them runs.
	 */
	private int milliSecond; //startingCycleを基に算出される1単位のミリ秒数

	private static final int STARTING_CYCLE_MINUTE = 60 * 1000;
	private static final int STARTING_CYCLE_SECOND = 1000;

	/**
	 * 月次判定
	 */
	private boolean monthly = false;

	/**
	 * 次回実行時間を計算する。
	 *
	 * nextExecTimeを任意の値に変更してからメソッドcalcNextExecTimeを呼んでも良い。
	 *
	 * 実行タイミングのオフセットの単位はstartingCycle(分または秒)に従う。
	 *
	 * スケジュールタイプは以下で決定する。
	 * @see #evaluateScheTimeType()
	 */
	public void calcNextExecTime() {
		// Example: startingCycle "MINUTE" makes one unit 60,000 ms, while "SECOND" makes it 1,000
		// ms.
		if ( UNIT_MINUTE.equals(startingCycle) ) {
			milliSecond = STARTING_CYCLE_MINUTE;
		} else {
			milliSecond = STARTING_CYCLE_SECOND;
		}
		// First computation for any type except YEAR: start from today at the top of the current
		// hour, plus the offset. Example: now 14:37 with offset 10 minutes seeds 14:10.
		if ( nextExecTime == 0 && evaluateScheTimeType() != YEAR ) {
			Calendar base	= Calendar.getInstance();
			Calendar cal 	= Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			base.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			base.set(Calendar.MINUTE, 0);
			base.set(Calendar.SECOND, 0);
			base.set(Calendar.MILLISECOND, 0);
			if ( UNIT_MINUTE.equals(startingCycle) ){
				base.add(Calendar.MINUTE, offset);
			} else {
				base.add(Calendar.SECOND, offset);
			}
			nextExecTime = base.getTime().getTime();
		}

		Calendar now = Calendar.getInstance();
		// With a cycle set, the time steps forward in cycle-length units and the offset is not
		// added again below.
		if (cycle != -1) {

			calcNextExecTime(now, cycle * milliSecond);
			
		} else {
			Calendar nextExec = Calendar.getInstance();
			nextExec.setTime(new Date(nextExecTime));

			long nowTime = now.getTimeInMillis();

			switch (evaluateScheTimeType()) {
				case MINUTE:
					// MINUTE type runs hourly at minute min. Example: min 30, stored 14:10, now
					// 14:37: the time becomes 14:30, which has passed, so one hourly step gives
					// 15:30.
					nextExec.set(Calendar.MILLISECOND, 0);
					nextExec.set(Calendar.SECOND, 0);
	
					nextExec.set(Calendar.MINUTE, min);
					nextExecTime = nextExec.getTime().getTime();
					
					long nextTime = nextExec.getTimeInMillis() + offset * milliSecond;
					if (nowTime >= nextTime) {
						calcNextExecTime(now, 60L *60L *1000L);
					}
					break;

				case HOUR:
					// HOUR type runs daily at hour:min; once that moment plus the offset has
					// passed, it steps forward by whole days.
					nextExec.set(Calendar.MILLISECOND, 0);
					nextExec.set(Calendar.SECOND, 0);
					nextExec.set(Calendar.MINUTE, min);
					nextExec.set(Calendar.HOUR_OF_DAY, hour);
					nextExecTime = nextExec.getTime().getTime();

					nextTime = nextExec.getTimeInMillis() + offset * milliSecond;
					if (nowTime >= nextTime) {
						calcNextExecTime(now, 24L*60L*60L*1000L); // ONE Day
					}
					break;

				case DAY:
					// dmyCal keeps the month the time started in, so a day that overflows its
					// month can be detected after getTime normalises it.
					Calendar dmyCal = (Calendar) nextExec.clone();
					nextExec.set(Calendar.MILLISECOND, 0);
					nextExec.set(Calendar.SECOND, 0);
					nextExec.set(Calendar.MINUTE, min);
					nextExec.set(Calendar.HOUR_OF_DAY, hour);
                    nextExec.set(Calendar.DATE, day);
					//注意：Calendar#getTime()を行うと、設定した日付に存在しない位置の場合は繰り上がる。
                    nextExec.getTime();
                    
					// 月要素に対して設定された日付値が無いケース。月末日が設定される。
					if (nextExec.get(Calendar.MONTH) != dmyCal.get(Calendar.MONTH)) {

						// 当月末日をSetする
						nextExec.add(Calendar.MONTH, - 1);
						// Example: day 31 in a 30-day month normalises to the 1st of the next
						// month; stepping back a month and taking the actual maximum gives the
						// 30th.
						int monthEnd = nextExec.getActualMaximum(Calendar.DATE);
						nextExec.set(Calendar.DATE, monthEnd);
					}

					int addCount = 0; //月進数(reuse)
					// Months are added until the time plus offset is after now; the count is then
					// applied to nextExec itself.
					Calendar cloneCal = (Calendar)nextExec.clone();
					cloneCal.add(Calendar.MILLISECOND, offset * milliSecond);
					for(; !now.before(cloneCal); ) {
						cloneCal.add(Calendar.MONTH, 1);
						addCount++;
					}
					nextExec.add(Calendar.MONTH, addCount);
					nextExecTime = nextExec.getTime().getTime();
					break;

				case MONTH:
					// MONTH type runs yearly on month/day at hour:min, stepping whole years until
					// the time plus offset is after now; month is stored 1-based.
					nextExec.set(Calendar.MILLISECOND, 0);
					nextExec.set(Calendar.SECOND, 0);
					nextExec.set(Calendar.MINUTE, min);
					nextExec.set(Calendar.HOUR_OF_DAY, hour);
					nextExec.set(Calendar.DATE, day);
					nextExec.set(Calendar.MONTH, month - 1);
					addCount = 0; //年進数(reuse)
					cloneCal = (Calendar)nextExec.clone();
					cloneCal.add(Calendar.MILLISECOND, offset * milliSecond);
					for(; !now.before(cloneCal); ) {
						cloneCal.add(Calendar.YEAR, 1);
						addCount++;
					}
					nextExec.add(Calendar.YEAR, addCount);
					nextExecTime = nextExec.getTime().getTime();
					break;

				case YEAR:
					// YEAR type is a one-time run. If the stored time already equals the computed
					// time plus offset, the run was already scheduled, so the time is set to 0,
					// which disables the job. The local nextExecTime shadows the field, hence
					// this.nextExecTime.
					nextExec.set(Calendar.MILLISECOND, 0);
					nextExec.set(Calendar.SECOND, 0);
					nextExec.set(Calendar.MINUTE, min);
					nextExec.set(Calendar.HOUR_OF_DAY, hour);
					nextExec.set(Calendar.DATE, day);
					nextExec.set(Calendar.MONTH, month - 1);
					nextExec.set(Calendar.YEAR, year);

					long nextExecTime = nextExec.getTime().getTime();
					if(this.nextExecTime == nextExecTime + offset * milliSecond) {
						this.nextExecTime = 0;
					} else {
						this.nextExecTime = nextExecTime;
					}
					break;

				case MONTHLY:
					// MONTHLY type runs on a month's last day at hour:min:sec. A year of 0 means
					// first use and takes the current year, and the current month too when monthly
					// is set. Later calls advance one year, or one month when monthly is set, so
					// month 12 rolls to month 1 of the next year.
					String[] last = getDateFormats(getSystemDay(),"yyyy/MM/dd");

					if ( year == 0 ) {
						year = Integer.parseInt(last[0]);

						if ( monthly == true ) {
							//月更新指定の場合のみ月も設定する。
							month = Integer.parseInt(last[1]);
						}
					} else {
						if (monthly == false) {
							year++;
						} else {
							String[] nextDt = getDateFormats(getNextMonth(year,month),"yyyy/MM");
							year = Integer.parseInt(nextDt[0]);
							month = Integer.parseInt(nextDt[1]);
						}
					}

					// The day is recomputed from the target month, so each run lands on that
					// month's actual last day.
					day = Integer.parseInt(getDateFormat(getLastDay(year,month),"dd"));

					nextExec.set(Calendar.MILLISECOND, 0);
					nextExec.set(Calendar.SECOND, sec);
					nextExec.set(Calendar.MINUTE, min);
					nextExec.set(Calendar.HOUR_OF_DAY, hour);
					nextExec.set(Calendar.DATE, day);
					nextExec.set(Calendar.MONTH, month - 1);
					nextExec.set(Calendar.YEAR, year);
					this.nextExecTime = nextExec.getTime().getTime();
					break;

				default:
					break;
			}

			// 曜日指定時の処理
			if (isDefinedWeekday()) {
				// 時刻のみを基準曜日まで移動する
				Date nextDate = new Date(nextExecTime);
				nextExec.setTime(nextDate);
				// cmpCal keeps the time before the weekday move. Setting DAY_OF_WEEK, 1 for Sunday
				// through 7 for Saturday, stays inside the calendar week, so a result earlier than
				// the original time is pushed 7 days later.
				Calendar cmpCal = Calendar.getInstance();
				cmpCal.setTime(nextDate);

				// 基準曜日まで移動
				nextExec.set(Calendar.DAY_OF_WEEK, weekday);
				// もし基準時刻より過ぎていたなら一週間後にする
				if (nextExec.before(cmpCal)) {
					nextExec.add(Calendar.DATE, 7);
				}
				nextExecTime = nextExec.getTime().getTime();
			}

			// 実行オフセット対応 (実行可能な場合のみオフセット分ずらす)
			if (isEnableExecution()) {
				// Skipped when the time is 0, so a disabled YEAR job stays 0. Example: 10:00 with
				// offset 5 in minutes becomes 10:05.
				nextExecTime += offset * milliSecond;
			}
		}
	}

	private void calcNextExecTime(Calendar now, long cycle) {
		// Adds whole cycles based on truncated division. Example: cycle 15 minutes, stored 14:10,
		// now 14:37: 27/15 gives 1, plus 1 is 2 cycles, so the result is 14:40. With now 14:37 and
		// stored 14:40, it adds one cycle, giving 14:55.
		nextExecTime += (((now.getTime().getTime() - nextExecTime) / cycle) + 1) * cycle;
	}

	@Override
	public Object clone() {

		JobForScheduler job = null;

		try {
			// The shallow copy shares every field, so parameterList is copied separately; it must
			// be an ArrayList, or the cast below throws.
			job = (JobForScheduler)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new Error(Messages.getString("JobForScheduler.5")); //$NON-NLS-1$
		}

		// parameterListは複製して元のジョブと共有しないようにする
		job.parameterList = (List)((ArrayList)parameterList).clone();

		return job;
	}

	public int compareTo(Object o) {
		// Ordering uses jobId alone; any other argument type throws ClassCastException.
		JobForScheduler job = (JobForScheduler)o;
		return jobId.compareTo(job.jobId);
	}

	/**
	 * 現在のスケジュールタイプを評価する。
	 *
	 * 時、日、月、年が未設定(-1)かを順に見て、スケジュールタイプを決定する。
	 * すべて設定済みで曜日が0の場合はMONTHLYとなる。
	 */
	private int evaluateScheTimeType() {
		
		
		
		// Example: hour 3 with day unset gives HOUR, a daily run at 03:min. All fields set with
		// weekday 0 gives MONTHLY, otherwise YEAR.
		if (hour == -1) {
			return MINUTE;
		}
		if (day == -1) {
			return HOUR;
		}
		if (month == -1) {
			return DAY;
		}
		if (year == -1) {
			return MONTH;
		}
		if (weekday == 0) {
			return MONTHLY;
		}
		return YEAR;
	}

	public int getCycle() {
		return cycle;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public String getJobId() {
		return jobId;
	}

	public int getJobKind() {
		return jobKind;
	}

	public int getMin() {
		return min;
	}

	public int getMonth() {
		return month;
	}

	public long getNextExecTime() {
		return nextExecTime;
	}

	public int getOffset() {
		return offset;
	}

	public List getParameterList() {
		return parameterList;
	}

	public int getSec() {
		return sec;
	}

	public String getTaskName() {
		return taskName;
	}

	public int getWeekday() {
		return weekday;
	}

	public int getYear() {
		return year;
	}

	private boolean isDefinedWeekday() {
		// Only positive values count, because 0 marks MONTHLY and -1 means unset.
		if (weekday > 0) {
			return true;
		}
		return false;
	}

	public boolean isEnableExecution() {
		// Zero is the disabled marker that the YEAR branch sets after its run.
		if (nextExecTime != 0) {
			return true;
		}
		return false;
	}

	public boolean isService() {
		return service;
	}

	void setCycle(int newCycle) {
		cycle = newCycle;
	}

	void setDay(int newDay) {
		day = newDay;
	}

	void setHour(int newHour) {
		hour = newHour;
	}

	void setJobId(String jobId) {
		this.jobId = jobId;
	}

	void setJobKind(int newJobKind) {
		jobKind = newJobKind;
	}

	void setMin(int newMin) {
		min = newMin;
	}

	void setMonth(int newMonth) {
		month = newMonth;
	}

	void setOffset(int newOffset) {
		offset = newOffset;
	}

	void setParameterList(List newParameterList) {
		parameterList = newParameterList;
	}

	void setSec(int newSec) {
		sec = newSec;
	}

	void setService(boolean newService) {
		service = newService;
	}

	void setTaskName(String newTaskName) {
		taskName = newTaskName;
	}

	void setWeekday(int newWeekday) {
		weekday = newWeekday;
	}

	void setYear(int newYear) {
		year = newYear;
	}

	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(Messages.getString("JobForScheduler.6")); //$NON-NLS-1$
		strBuf.append(getTaskName());
		strBuf.append(Messages.getString("JobForScheduler.7")); //$NON-NLS-1$
		if (isService()) {
			strBuf.append("ON"); //$NON-NLS-1$
		} else {
			strBuf.append("OFF"); //$NON-NLS-1$
		}
		strBuf.append(Messages.getString("JobForScheduler.10")); //$NON-NLS-1$
		strBuf.append(DateUtil.getNowYYYYMMDDhhmmss(new Date(getNextExecTime())));
		strBuf.append("]"); //$NON-NLS-1$
		return strBuf.toString();
	}

	private String getStartingCycle() {
		return startingCycle;
	}

	/**
	 * Any value other than "MINUTE" makes cycle and offset count in seconds.
	 */
	void setStartingCycle(String newStartingCycle) {
		startingCycle = newStartingCycle;
	}

	/**
	 * When true, MONTHLY jobs advance month by month and take the current month on first use; when
	 * false, they advance by year and keep the configured month.
	 */
	public void setMonthly(boolean newMonthly) {
		monthly = newMonthly;
	}

	/**
	 * MONTHLYのジョブの場合、設定年月がシステム日付の年月と一致するかをチェックする。
	 * MONTHLY以外のジョブは常にtrueを返す。
	 *
	 * @return TRUE/FALSE 実行可／実行不可を返す
	 */
	public boolean IsSystemDate() {

		// The comparison uses unpadded numbers: month 3 gives ".../3", matching the "yyyy/M"
		// pattern of today's date.
		if (evaluateScheTimeType() != MONTHLY) {
			return true;
		}
		String jobDt = String.valueOf(year) + "/" + String.valueOf(month);
		if (jobDt.equals(getDateFormat(getSystemDay(), "yyyy/M"))) {
			return true;
		}
		return false;
	}
	 
	/**
	 * システム日時を取得するメソッド。
	 *
	 * @return Date システム日時
	 */
	private Date getSystemDay() {
		Calendar sysCal = Calendar.getInstance();
		Date sysDate = sysCal.getTime();

		return sysDate;
	}

	/**
	 * 	 月末日時を取得する。
	 */
	private Date getLastDay(int year,int month) {
		// month is 1-based and converted to Calendar's 0-based month; the result is midnight on
		// that month's last day.
		GregorianCalendar gc = new GregorianCalendar(year, (month - 1), 1);
		int lastday = gc.getActualMaximum(Calendar.DATE);
		Date d = new GregorianCalendar(year, (month - 1), lastday).getTime();
		return d;
	}
	
	/**
	 * 	 月更新の際に、カレンダー月を１プラスした日付を返す。
	 */
	private Date getNextMonth(int year,int month) {
		// Returns the first day of the following month, so month 12 rolls into the next year.
		GregorianCalendar gc = new GregorianCalendar(year, (month - 1), 1);
		gc.add(Calendar.MONTH,1);
		Date d = gc.getTime();
		return d;
	}
	
	/**
	 * 日付を指定フォーマットの文字列に変換します。
	 *
	 * @param dt 変換する日付
	 * @param form 日付文字列のフォーマット
	 * @return String 変換された日付の文字列
	 */
	private String getDateFormat(Date dt, String form) {
		SimpleDateFormat formatter = new SimpleDateFormat(form);
		return formatter.format(dt);
	}
	
	/**
	 * 日付を指定フォーマットの文字列に変換し、"/"で分割した配列を返す。
	 *
	 * @param dt 変換する日付
	 * @param form 日付文字列のフォーマット
	 * @return String[] 分割された日付の要素
	 */
	private String[] getDateFormats(Date dt, String form) {
		// Example: the format "yyyy/MM/dd" yields three strings, the year, a two-digit month and a
		// two-digit day.
		StringTokenizer tokeniz = new StringTokenizer(getDateFormat(dt,form),"/");
		String[] dts = new String[tokeniz.countTokens()];

		int i = 0;
		while(tokeniz.hasMoreTokens()){
			dts[i] = tokeniz.nextToken();
			i++;
		}

		return dts;
	}
	@Override
	public TaskParameter createTaskParameter() {
		// Sets milliSecond again here so the start time uses the right unit even when
		// calcNextExecTime has not run. Example: unit SECOND with offset 30 puts the start 30,000
		// ms before the next execution time.
		if ( UNIT_MINUTE.equals(startingCycle) ) {
			milliSecond = STARTING_CYCLE_MINUTE;
		} else {
			milliSecond = STARTING_CYCLE_SECOND;
		}
		return new TaskParameter(
				getTaskName(), 
				getNextExecTime() - getOffset() * milliSecond, 
				getNextExecTime(), 
				getParameterList()
		);
	}
}
