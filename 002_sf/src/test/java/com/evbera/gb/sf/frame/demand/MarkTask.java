package com.evbera.gb.sf.frame.demand;

import com.evbera.gb.sf.frame.demand.servertask.AbstractServerTask;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * A caller's server task for the tests: it notes init, execute and finalMethod in
 * sf.path/ID.mark; parameters "sleep N" make it wait N ms, "fail" makes it throw.
 */
public class MarkTask extends AbstractServerTask {

    private void mark(String what) throws IOException {
        try (FileWriter w = new FileWriter(System.getProperty("sf.path") + "/" + get_id() + ".mark", true)) {
            w.write(what + "\n");
        }
    }

    public void init() throws Throwable {
        mark("init");
    }

    public void finalMethod() throws Throwable {
        mark("final");
    }

    public Object execute(List requestLine) throws Throwable {
        if (requestLine.size() > 1 && "sleep".equals(requestLine.get(0))) {
            Thread.sleep(Long.parseLong((String) requestLine.get(1)));
        }
        if (requestLine.size() > 0 && "fail".equals(requestLine.get(0))) {
            throw new IllegalStateException("fail requested");
        }
        mark("execute " + requestLine);
        return "done " + get_reqKind() + " " + requestLine;
    }
}
