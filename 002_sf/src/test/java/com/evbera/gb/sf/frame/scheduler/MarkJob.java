package com.evbera.gb.sf.frame.scheduler;

import com.evbera.gb.sf.frame.scheduler.task.Task;
import com.evbera.gb.sf.frame.scheduler.task.TaskParameter;

import java.io.FileWriter;
import java.util.List;

/**
 * A caller's KIND 1 task for the tests: appends its parameters after the first to
 * sf.path/FIRST.mark.
 */
public class MarkJob implements Task {

    public int execute(TaskParameter para) throws Throwable {
        List params = para.getParameterList();
        try (FileWriter w = new FileWriter(System.getProperty("sf.path") + "/" + params.get(0) + ".mark", true)) {
            w.write(params.subList(1, params.size()) + "\n");
        }
        return 0;
    }
}
