/*
 * Writes a log4j properties file that sends the GB.SF category at INFO to a file appender,
 * initialises GBLogger from it, and logs through the GBSFLogger loggers; reading the file back
 * checks names, levels and the stack trace.
 */
package com.evbera.gb.sf.util;

import static com.evbera.gb.sf.SfFixture.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/**
 * GBLogger configured from a log4j properties file; GBSFLogger lines name the calling class.
 */
public class LoggingTest {

    @Test
    public void linesReachTheFileWithTheCallersName() throws Exception {
        File log = new File("target/logtest/sf.log").getAbsoluteFile();
        // Removes output from earlier runs so stale lines cannot satisfy the contains checks.
        log.delete();
        File props = new File("target/logtest/log.properties");
        write(props, "log4j.category.GB.SF=INFO, F\n"
                + "log4j.appender.F=org.apache.log4j.FileAppender\n"
                + "log4j.appender.F.File=" + log.getPath() + "\n"
                + "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
                + "log4j.appender.F.layout.ConversionPattern=%-5p %c %m%n\n");
        GBLogger.init(props.getPath());
        GBSFLogger.getSFDemandLogger().info("demand line");
        GBSFLogger.getSFSchedulerLogger().error("scheduler line", new IllegalStateException("cause"));
        // DEBUG falls below the INFO threshold that children of GB.SF inherit, so the last
        // assertion expects it absent.
        GBSFLogger.getSFLogger().debug("below the level");
        String text = read(log);
        // %-5p pads INFO to five characters, giving two spaces before the category; the bracketed
        // caller name must come from the message itself, since the pattern has only %m after %c.
        assertTrue(text, text.contains("INFO  GB.SF.DEMAND [" + LoggingTest.class.getName() + "]demand line"));
        assertTrue(text, text.contains("ERROR GB.SF.SCHEDULER [" + LoggingTest.class.getName() + "]scheduler line"));
        assertTrue(text.contains("java.lang.IllegalStateException: cause"));
        assertFalse(text.contains("below the level"));
    }
}
