/*
 * Loads the scheduler definition XML, validating it against its DTD, and turns it into groups of
 * JobForScheduler objects that callers read through jobListIterator. Either parse method builds
 * the DOM, then reads the first STARTINGCYCLE value into strcycle. It then walks the tree with
 * parseNode, which opens a new group for each JOBGROUP and appends a new job for each JOB. Text
 * under ID, NAME, KIND, SCHEDATE, SCHEMONTHLY, CYCLE, OFFSET, SERVICE or PARAMETER is handed to a
 * field parser for the most recently created job. Each job is validated when its PARAMETERLIST is
 * reached, and the total job count is checked once the walk ends.
 */
package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.definition.GBErrorHandler;
import com.evbera.gb.sf.frame.scheduler.SchedulerConstants;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	<b>SchedulerDefinitionParser<b>
 */
public final class SchedulerDefinitionParser {
	
	/*///////////////////////////////////////////////////////////////////////
	// LOGGER                                                               
	///////////////////////////////////////////////////////////////////////*/
	/** Logger */
	private static GBSFLogger _logger =
					GBSFLogger.getSFSchedulerLogger();

	/*///////////////////////////////////////////////////////////////////////
	// CONSTANT                                                               
	///////////////////////////////////////////////////////////////////////*/
	/** ScheduleConfiguration file */
	public final static String SCHE_DEF = "/conf/ScheDef.xml";

	/**
	 * SCHEDATE has six whitespace-separated fields: year, month, day, hour, minute, weekday.
	 */
	private static final int SCHEDATE_ELEMENTS = 6;

	/*///////////////////////////////////////////////////////////////////////
	// VARIABLE                                                               
	///////////////////////////////////////////////////////////////////////*/

	/** Job array list */
	private List jobGroupList = null;
	
	/** Starting cycle */
	private String strcycle = null;
	
	/** Count */
	private int _count = 0;
	
	/**
	 * SCHEMONTHLY has four whitespace-separated fields: month, hour, minute, second.
	 */
	private static final int SCHEMONTHLY_ELEMENTS = 4;
	
	/*///////////////////////////////////////////////////////////////////////
	// OPERATION                                                              
	///////////////////////////////////////////////////////////////////////*/
	/** 
	 * Constructor
	 */
	public SchedulerDefinitionParser() {
		// jobGroupList holds one inner List of JobForScheduler per JOBGROUP, in document order.
		// Nothing clears it, so parsing twice with the same instance appends the second file's
		// groups after the first; _count also keeps counting.
		jobGroupList = new ArrayList();
	}
	
	/** 
	 * Return if there is current Job.
	 * @return current JobForScheduler object(if Group size is 0, null)
	 */
	private JobForScheduler getCurrentJob() {
		// Text nodes are always applied to this job, the last one added to the last group, so
		// field values attach to the JOB element most recently opened by the walk.
		JobForScheduler job = null;
		
		List jobList = getCurrentJobList();
		
		if (jobList == null) {
			return null;
		}

		if (jobList.size() > 0) {
			job = (JobForScheduler)jobList.get(jobList.size() - 1);
		}

		return job;
		
	}
	
	/** 
	 * Return if there is current JobList.
	 * @return current job list(if Group size is 0, null)
	 */
	private List getCurrentJobList() {
	
		// Returns null before the first JOBGROUP has been seen; getCurrentJob relies on this to
		// ignore text that comes before any job.
		if (jobGroupList.size() == 0) {
			return null;
		}
		
		return (List) jobGroupList.get(jobGroupList.size() - 1);
		
	}
	
	/** 
	 * Return JobGroup iterator
	 * @return iterator
	 */
	public Iterator jobListIterator() {
		// Each element of the iterator is an inner List for one JOBGROUP, not a single job;
		// validationCheckForJobNum sums their sizes.
		return jobGroupList.listIterator();
	}
	
	/**
	 * Resolves the definition file against the directory named by the "sf.path" system property
	 * and fails with a Throwable when that property is unset.
	 */
	public void parseForFile() throws Throwable {
		
		String base = System.getProperty("sf.path");
		
		if (base == null) {
			throw new Throwable(Messages.getString("SchedulerDefinitionParser.2"));
		}
		
		parse(base);
		
	}
	
	/**
	 * ロードされるスケジュール定義を設定する。
	 * @param basePath スケジュール定義ファイルの基準パス
	 */
	public void parse(String basePath) throws Throwable {

		// Validation is enabled so DTD errors are reported to errorHandler; the parser may still
		// return a document after such errors, which is why isValid is checked after parsing.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(true);
		// Turning off external general entities stops the parser from expanding entities that
		// point to outside resources.
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		GBErrorHandler errorHandler = new GBErrorHandler(_logger);
		db.setErrorHandler(errorHandler);
		
		// For example, a base path of /opt/sf gives the file /opt/sf/conf/ScheDef.xml.
		File file =  new File(basePath + SCHE_DEF);

		try {

			Document doc = db.parse(file);

			// Rejects a document that parsed but broke the DTD, before any job is built from it.
			if (!errorHandler.isValid()) {
				throw new GBDefinitionParseException(
						Messages.getString("SchedulerDefinitionParser.3"));
			}

			// strcycle must be read before parseNode runs, because every JOB copies it when the
			// job is created.
			Element root = doc.getDocumentElement();
			
			// ==== STARTINGCYCLEタグの取得
			NodeList list = root.getElementsByTagName("STARTINGCYCLE");
			
			// ==== タグの中に値が存在する場合
			if (list.item(0) != null) {
				// ==== Parse値の取得
				strcycle = list.item(0).getFirstChild().getNodeValue();
			}
			
			Node node = doc.getDocumentElement();
			
			parseNode(node);
			// The count check runs only after the whole tree is walked, so it sees every group.
			validationCheckForJobNum();
			
		} catch (IOException e) {
			throw e;
		} finally {
			file = null;
		}
	}
	
	/**
	 * ロードされるスケジュール定義を設定する。
	 */
	public void parse() throws Throwable {

		// Does the same work as parse(String), but loads the definition as a classpath resource
		// instead of from a directory.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(true);
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		GBErrorHandler errorHandler = new GBErrorHandler(_logger);
		db.setErrorHandler(errorHandler);
		
		// The leading slash in SCHE_DEF makes the lookup start at the classpath root, not at this
		// class's package.
		URL configURL = getClass().getResource(SCHE_DEF);
		if (configURL == null) {
			throw new FileNotFoundException(SCHE_DEF);
		}

		InputStream in = null;

		try {
			in = configURL.openStream();
			Document doc = db.parse(in);

			if (!errorHandler.isValid()) {
				throw new GBDefinitionParseException(
						Messages.getString("SchedulerDefinitionParser.5"));
			}

			Element root = doc.getDocumentElement();
			
			// ==== STARTINGCYCLEタグの取得
			NodeList list = root.getElementsByTagName("STARTINGCYCLE");

			// ==== タグの中に値が存在する場合
			if (list.item(0) != null) {
				// ==== Parse値の取得
				strcycle = list.item(0).getFirstChild().getNodeValue();
			}
			
			Node node = doc.getDocumentElement();
			parseNode(node);
			validationCheckForJobNum();
			
		} catch (IOException e) {
			throw e;
		} finally {
			// The stream is closed on both success and failure; a parse error thrown from the try
			// still propagates after the close.
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * CYCLE must be a positive integer: "abc" fails to parse and "0" or "-5" fail the range check,
	 * and both cases throw GBDefinitionParseException.
	 */
	private void parseCycle(Node node, JobForScheduler job) {
		String strCycle = node.getNodeValue();
		int cycle = 0;

		try {
			cycle = Integer.parseInt(strCycle);
		} catch (NumberFormatException e) {
			throw new GBDefinitionParseException(
							Messages.getString("SchedulerDefinitionParser.7") +
							job.getTaskName() +
							",CYCLE=" +
							strCycle +
							")");
		}

		if (cycle <= 0) {
			throw new GBDefinitionParseException(
							Messages.getString("SchedulerDefinitionParser.10") +
							job.getTaskName() +
							",CYCLE=" +
							cycle +
							")");
		}

		job.setCycle(cycle);
	}

	/**
	 * KIND must parse as an integer equal to SchedulerConstants.JAVA_TASK or OTHER_TASK; otherwise
	 * parsing stops with GBDefinitionParseException.
	 */
	private void parseJobKind(Node node, JobForScheduler job) {
		String strKind = node.getNodeValue();
		int kind = 0;

		try {
			kind = Integer.parseInt(strKind);
		} catch (NumberFormatException e) {
			throw new GBDefinitionParseException(
							Messages.getString("SchedulerDefinitionParser.13") +
							SchedulerConstants.JAVA_TASK +
							Messages.getString("SchedulerDefinitionParser.14") +
							SchedulerConstants.OTHER_TASK +
							Messages.getString("SchedulerDefinitionParser.15") +
							job.getTaskName() +
							",KIND=" +
							strKind +
							")");
		}

		// 1: Java task, 2: other task
		if (kind != SchedulerConstants.JAVA_TASK &&
			kind != SchedulerConstants.OTHER_TASK) {
			throw new GBDefinitionParseException(
							Messages.getString("SchedulerDefinitionParser.18") +
							SchedulerConstants.JAVA_TASK +
							Messages.getString("SchedulerDefinitionParser.19") +
							SchedulerConstants.OTHER_TASK +
							Messages.getString("SchedulerDefinitionParser.20") +
							job.getTaskName() +
							",KIND=" +
							kind +
							")");
		}

		job.setJobKind(kind);
	}
	
	/**
	 * SchedulerConfigurationファイルから取得したタグ毎に処理を行う
	 * @param Node
	 */
	private void parseNode(Node node) {
		// Recursive depth-first walk. Element nodes are scanned child by child, and JOBGROUP, JOB
		// and PARAMETERLIST children get their bookkeeping before their own subtree is walked.
		// Text nodes are routed by their parent's name, and text under any other element is
		// ignored.
		List jobList = null;
		JobForScheduler job = null;
		List parameterList = null;

		// ==== ノードがTEXTの時
		if (node.getNodeType() == Node.TEXT_NODE) {
			/* Hook to separate out attribute and value */
			Node parentNode = node.getParentNode();
			// Text reached before any JOB exists, such as whitespace between top-level elements,
			// is skipped here.
			job = this.getCurrentJob();
			if (job == null) {
				return;
			}
			// === ID
			if (parentNode.getNodeName().equals("ID")) {
				// An ID element overwrites the sequential id given when the JOB was created.
				parseId(node, job);
			// === NAME
			} else if (parentNode.getNodeName().equals("NAME")) {
				parseTaskName(node, job);
			// === JobKind
			} else if (parentNode.getNodeName().equals("KIND")) {
				parseJobKind(node, job);
			// === SCHEDATE
			} else if (parentNode.getNodeName().equals("SCHEDATE")) {
				parseScheDate(node, job);
			// === SCHEMONTHLY
			} else if (parentNode.getNodeName().equals("SCHEMONTHLY")) {
				parseScheMonthly(node, job);
			// === CYCLE
			} else if (parentNode.getNodeName().equals("CYCLE")) {
				parseCycle(node, job);
			// === OFFSET
			} else if (parentNode.getNodeName().equals("OFFSET")) {
				parseOffset(node, job);
			// === SERVICE
			} else if (parentNode.getNodeName().equals("SERVICE")) {
				parseService(node, job);
			// === PARAMETER
			} else if (parentNode.getNodeName().equals("PARAMETER")) {
				// PARAMETER values are appended in document order to the list that the enclosing
				// PARAMETERLIST installed on the current job.
				job.getParameterList().add(node.getNodeValue());
			}
			
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			// ==== 最初の子ノードを所得する
			Node childNode = node.getFirstChild();
			
			// ==== 子ノードが存在した場合
			while (childNode != null) {
				// ==== 先頭の子ノード名がJOBGROUPの時
				if (childNode.getNodeName().equals("JOBGROUP")) {
					// Each JOBGROUP becomes a new, initially empty list that later JOB elements
					// are appended to.
					jobList = new ArrayList();
					jobGroupList.add(jobList);
				// ==== 先頭の子ノード名がJOBの時
				} else if (childNode.getNodeName().equals("JOB")) {
					job = new JobForScheduler();
					if(job.getJobId() == null){
						// Ids come from the shared counter in creation order, so the first three
						// jobs parsed get "0", "1" and "2".
						job.setJobId(String.valueOf(_count++));
					}
					jobList = getCurrentJobList();
					if(strcycle != null){
						parseStartingCycle(strcycle, job);
					}
					jobList.add(job);
				// ==== 先頭の子ノード名がPARAMETERLISTの時
				} else if (childNode.getNodeName().equals("PARAMETERLIST")) {
					// === 初期化
					job = getCurrentJob();
					// validationCheckForJob is called only here and runs before the PARAMETERLIST
					// subtree is walked. NAME, KIND and the schedule elements must therefore come
					// before PARAMETERLIST inside a JOB, and a JOB with no PARAMETERLIST is never
					// validated.
					validationCheckForJob(job);
					if (job.isService()) { 
						// 次回起動時間の計算 
						job.calcNextExecTime(); 
					} 
					parameterList = new ArrayList();
					job.setParameterList(parameterList);
				}

				// ==== 子孫要素の処理
				parseNode(childNode);

				// ==== 子ノードの近接ノードがnullまで繰り返す
				childNode = childNode.getNextSibling();
			}
		}
   	}

	/**
	 * OFFSET accepts any integer, including negative values and zero; only text that fails to
	 * parse is rejected.
	 */
	private void parseOffset(Node node, JobForScheduler job) {
		
		int offset = 0;
		
		String strOffset = node.getNodeValue();
		
		try{
			offset = Integer.parseInt(strOffset);
		}catch (NumberFormatException e) {
			throw new GBDefinitionParseException
			(Messages.getString("SchedulerDefinitionParser.35") + job.getTaskName() +
					 ",OFFSET=" + strOffset + ")");
		}
		
		job.setOffset(offset);

	}

	/**
	 * 実行日情報のパースを行う
	 * @param Node:実行日の値,currentJob:スケジュール定義の作業データ
	 */
	private void parseScheDate(Node node, JobForScheduler job) {
				
		// Parses the six SCHEDATE fields in order into scheDateElm, checking each field's range
		// and then how wildcards may be combined. For a year-fixed date it also checks that the
		// calendar date exists.
		String scheDate = node.getNodeValue();
				
		StringTokenizer st = new StringTokenizer(scheDate);
		
		if (st.countTokens() != SCHEDATE_ELEMENTS) {
			throw new GBDefinitionParseException
				(Messages.getString("SchedulerDefinitionParser.38") + job.getTaskName() +
				 ",SCHEDATE=" + scheDate + ")");
		}
		 
		int[] scheDateElm = new int[SCHEDATE_ELEMENTS];
		
		int elmNo = 0;
		
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int value = 0;
			// "*" is stored as -1, which later checks read as "unspecified".
			if (token.equals("*")) {
				value = -1;
			} else {
				try {
					value = Integer.parseInt(token);
					if (value < 0) {
						throw new GBDefinitionParseException
							(Messages.getString("SchedulerDefinitionParser.42") + job.getTaskName() +
							 ",value=" + token + ")");
					}
				} catch (NumberFormatException e) {
					throw new GBDefinitionParseException
						(Messages.getString("SchedulerDefinitionParser.45") + job.getTaskName() +
						 ",value=" + token + ")");
				}
			}

			switch(elmNo) {
			case 0:
				// The year must not be earlier than the current year; for example, a past year
				// makes the definition fail on load.
				if (value != -1 && value < Calendar.getInstance().get(Calendar.YEAR)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.48") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.49") + value + ")");
				}
				break;
			case 1:
				if (value != -1 && (value < 1 || value > 12)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.51") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.52") + value + ")");
				}
				break;
			case 2:
				if (value != -1 && (value < 1 || value > 31)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.54") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.55") + value + ")");
				}
				break;
			case 3:
				if (value != -1 && (value < 0 || value > 23)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.57") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.58") + value + ")");
				}
				break;
			case 4:
				if (value != -1 && (value < 0 || value > 59)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.60") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.61") + value + ")");
				}
				break;
			case 5:
				// Weekday is limited to 1 through 7; the wildcard checks below ignore this field.
				if (value != -1 && (value < 1 || value > 7)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.63") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.64") + value + ")");
				}
				break;
			default:
				break;
			}

			scheDateElm[elmNo] = value;
			++elmNo;
		}

		// once year..minute is fixed, all following fields up to minute must be fixed too (weekday excluded)
		int i, j = 0;
		// Once a field from year to hour is fixed, every later field up to minute must be fixed
		// too. For example, "* * 15 9 30 *" is accepted, but "2030 * 1 0 0 *" is rejected because
		// the month is "*" after a fixed year.
		for (i = 0; i < 4; ++i) {
			if (scheDateElm[i] != -1) {
				for (j = i + 1; j < 5; ++j) {
					if (scheDateElm[j] == -1) {
						throw new GBDefinitionParseException
						(Messages.getString("SchedulerDefinitionParser.66") + job.getTaskName() +
						",SCHEDATE=" + scheDate + ")");
					}
				}
			}
		}

		// at least one of year..minute must be specified
		for (i = 0; i < 5; ++i) {
			// After this loop, i equals 5 only when year to minute are all "*". A string like "* *
			// * * * 3" is therefore rejected even though it sets a weekday.
			if (scheDateElm[i] != -1) {
				break;
			}
		}
		if (i == 5) {
			throw new GBDefinitionParseException
			(Messages.getString("SchedulerDefinitionParser.69") + job.getTaskName() +
			",SCHEDATE=" + scheDate + ")");
		}

		// A fixed year means every field up to minute is fixed, so all values here are real. A
		// non-lenient Calendar throws when the date is resolved, so "2030 2 30 0 0 *" is rejected
		// because February 30 does not exist.
		if (scheDateElm[0] != -1) {
			Calendar cal = Calendar.getInstance();
			cal.setLenient(false);
			cal.set(scheDateElm[0], scheDateElm[1] - 1, scheDateElm[2],
					scheDateElm[3], scheDateElm[4]);
			try {
				cal.getTime();
			} catch (IllegalArgumentException e) {
				throw new GBDefinitionParseException
				(Messages.getString("SchedulerDefinitionParser.72") + job.getTaskName() +
						",SCHEDATE=" + scheDate + ")");
			}
		}
		
		job.setYear(scheDateElm[0]);
		job.setMonth(scheDateElm[1]);
		job.setDay(scheDateElm[2]);
		job.setHour(scheDateElm[3]);
		job.setMin(scheDateElm[4]);
		job.setWeekday(scheDateElm[5]);
		
		// Setting sec to 0 marks the job as date-scheduled; validationCheckForJob then forbids
		// also giving a CYCLE.
		job.setSec(0);
		
	}

	/**
	 * SERVICE accepts only the exact, case-sensitive strings "ON" and "OFF".
	 */
	private void parseService(Node node, JobForScheduler job) {
		
		String strService = node.getNodeValue();
		
		boolean service = false;
		if (strService.equals("ON")) {
			service = true;
		} else if (strService.equals("OFF")) {
			service = false;
		} else {
			throw new GBDefinitionParseException
			(Messages.getString("SchedulerDefinitionParser.77") + job.getTaskName() +
					 ",SERVICE=" + strService + ")");
		}

		job.setService(service);
	}

	private void parseId(Node node, JobForScheduler job) {
		job.setJobId(node.getNodeValue());
	}

	private void parseTaskName(Node node, JobForScheduler job) {
		job.setTaskName(node.getNodeValue());
	}

	/**
	 * A job must have a task name and a kind. A Java task's class must load, and an other task's
	 * name must be an existing file path. Exactly one of a date schedule (sec not -1) or a cycle
	 * (cycle not -1) must be set.
	 */
	private void validationCheckForJob(JobForScheduler job) {

		if (job.getTaskName() == null) {
			throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.80"));
		}

		if (job.getJobKind() == -1) {
			throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.81") +
					 job.getTaskName() + ")");
		}

		if (job.getJobKind() == SchedulerConstants.JAVA_TASK) {
			try {
				// Class.forName also initializes the class, so its static initializers run during
				// definition parsing.
				Class.forName(job.getTaskName());
			} catch (ClassNotFoundException e) {
				throw new GBDefinitionParseException
						(Messages.getString("SchedulerDefinitionParser.83") +
						 job.getTaskName() + ")");
			}

		} else if (job.getJobKind() == SchedulerConstants.OTHER_TASK) {
			File otherTask = new File(job.getTaskName());
			if (!otherTask.exists()) {
				throw new GBDefinitionParseException
						(Messages.getString("SchedulerDefinitionParser.85") +
						 job.getTaskName() + ")");
			}
		}

		// Rejects a job that has neither SCHEDATE/SCHEMONTHLY nor CYCLE; the next check rejects a
		// job that has both.
		if (job.getSec() == -1 && job.getCycle() == -1) {
			throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.87") +
					 job.getTaskName() + ")");
		}

		if (job.getSec() != -1 && job.getCycle() != -1) {
			throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.89") +
					 job.getTaskName() + ")");
		}
	}

	/**
	 * Sums the jobs in all groups and rejects the definition when the total exceeds
	 * SchedulerConstants.getMaxJobNum().
	 */
	private void validationCheckForJobNum() {
		int jobNum = 0;

		for (Iterator it = this.jobListIterator(); it.hasNext();) {
			jobNum += ((List)it.next()).size();
		}

		if (jobNum > SchedulerConstants.getMaxJobNum()) {
			throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.91") +
					 jobNum + Messages.getString("SchedulerDefinitionParser.92") +
					 SchedulerConstants.getMaxJobNum() + "]");
		}
	}
	
	/**
	 * The starting cycle value must be "SECOND" or "MINUTE"; it is copied onto each job as the job
	 * is created.
	 */
	private void parseStartingCycle(String strValue, JobForScheduler job) {
		
		String strStartingCycle = strValue;
		
		if (!strStartingCycle.equals("SECOND") && !strStartingCycle.equals("MINUTE")
			&& strStartingCycle != null) {
			throw new GBDefinitionParseException
			(Messages.getString("SchedulerDefinitionParser.96") + strStartingCycle + ")");
		}
		
		job.setStartingCycle(strValue);
	}
	
	/**
	 * Parses the four SCHEMONTHLY fields in the same way as SCHEDATE, but wildcards become 0 after
	 * the range check. The job is then stored with year, day and weekday fixed at 0 and a real
	 * seconds value.
	 */
	private void parseScheMonthly(Node node, JobForScheduler job) {
		
		String scheDate = node.getNodeValue();
		
		StringTokenizer st = new StringTokenizer(scheDate);
		
		if (st.countTokens() != SCHEMONTHLY_ELEMENTS) {
			throw new GBDefinitionParseException
				(Messages.getString("SchedulerDefinitionParser.98") + job.getTaskName() +
				 ",SCHEMONTHLY=" + scheDate + ")");
		}
		 
		int[] scheDateElm = new int[SCHEMONTHLY_ELEMENTS];
		
		int elmNo = 0;
		
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int value = 0;
			if (token.equals("*")) {
				value = -1;
			} else {
				try {
					value = Integer.parseInt(token);
					if (value < 0) {
						throw new GBDefinitionParseException
							(Messages.getString("SchedulerDefinitionParser.102") + job.getTaskName() +
							 ",value=" + token + ")");
					}
				} catch (NumberFormatException e) {
					throw new GBDefinitionParseException
						(Messages.getString("SchedulerDefinitionParser.105") + job.getTaskName() +
						 ",value=" + token + ")");
				}
			}

			switch(elmNo) {
			case 0:
				if (value != -1 && (value < 1 || value > 12)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.108") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.109") + value + ")");
				}
				break;
			case 1:
				if (value != -1 && (value < 0 || value > 23)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.111") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.112") + value + ")");
				}
				break;
			case 2:
				if (value != -1 && (value < 0 || value > 59)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.114") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.115") + value + ")");
				}
				break;
			case 3:
				if (value != -1 && (value < 0 || value > 59)) {
					throw new GBDefinitionParseException
					(Messages.getString("SchedulerDefinitionParser.117") + job.getTaskName() +
							Messages.getString("SchedulerDefinitionParser.118") + value + ")");
				}
				break;
			default:
				break;
			}

			// The range check has already run, so turning "*" into 0 here cannot trip it; for
			// example, "* 9 30 0" is stored as month 0, 9:30:00.
			if (value == -1) {
				value = 0;
			}
			scheDateElm[elmNo] = value;
			++elmNo;
		}

		// A month of 0 can only come from "*", because a literal 0 fails the 1 to 12 check. The
		// job is therefore monthly exactly when the month field was a wildcard.
		if (scheDateElm[0] == 0) {
			job.setMonthly(true);
		} else {
			job.setMonthly(false);
		}
		
		job.setYear(0);
		job.setMonth(scheDateElm[0]);
		job.setDay(0);
		job.setHour(scheDateElm[1]);
		job.setMin(scheDateElm[2]);
		job.setSec(scheDateElm[3]);
		job.setWeekday(0);
		
	}

}

/* End Of File */
