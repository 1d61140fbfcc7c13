package com.evbera.gb.sf.frame.scheduler.job;

import com.evbera.gb.sf.frame.scheduler.task.Task;
import com.evbera.gb.sf.frame.scheduler.task.TaskParameter;
import com.evbera.gb.util.DateUtil;

import java.util.Date;

/**
 * Task that runs an external command
 *
 */
public final class OtherTask implements Task {

	/**
	 * Runs the task name as a command with the scheduled time, execution time
	 * and parameters as arguments, and waits for it to finish
	 * @param taskParameter task parameter
	 * @throws Throwable Throwable
	 * @return exit value of the process
	 */
	@Override
	public int execute(TaskParameter taskParameter) throws Throwable {
		int paramSize = taskParameter.getParameterList().size();
		// Command, scheduled time, execution time, then parameters; two parameters give length 5.
		String[] param = new String[3 + paramSize];
		int i = 0;
		param[i] = taskParameter.getTaskName();
		i++;
		param[i] = DateUtil.getNowYYYYMMDDhhmmss(new Date(taskParameter.getScheTime()));
		i++;
		param[i] = DateUtil.getNowYYYYMMDDhhmmss(new Date(taskParameter.getExecTime()));
		i++;
		for (int j = 0; j < paramSize; j++) {
			param[i + j] = (String) taskParameter.getParameterList().get(j);
		}
		// The array form passes each element as one argument without shell splitting. The
		// output is discarded, since nothing reads it and a full pipe would block the command.
		Process ps = new ProcessBuilder(param).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		
		// Blocks until the process ends, so exitValue below does not throw.
		ps.waitFor();					
		
		return ps.exitValue();
	}
}
