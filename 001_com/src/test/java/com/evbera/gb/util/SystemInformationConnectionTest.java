/*
 * Checks SystemInformationConnection's figures against this JVM's own, first through a local
 * connection and then over JMX through an RMI connector that this same JVM serves, so both
 * connections must agree with the same numbers. Figures that change between calls are checked only
 * by sign or bound.
 */
package com.evbera.gb.util;

import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;

import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/**
 * The figures SystemInformationConnection reports, locally and through a JMX service URL.
 */
public class SystemInformationConnectionTest {

    private void agreesWithThisJvm(SystemInformationConnection con) throws Exception {
        assertEquals(Runtime.getRuntime().availableProcessors(), con.getAvailableProcessors());
        assertEquals(System.getProperty("os.arch"), con.getOSArchitecture());
        // The OS name must be the os.name property followed by " (Ver ".
        assertTrue(con.getOSName().startsWith(System.getProperty("os.name") + " (Ver "));
        assertTrue(con.getTotalPhysicalMemorySize() > 0);
        assertTrue(con.getFreePhysicalMemorySize() <= con.getTotalPhysicalMemorySize());
        assertTrue(con.getCommittedVirtualMemorySize() > 0);
        assertTrue(con.getProcessCpuTime() > 0);
        assertTrue(con.getVmName().startsWith(System.getProperty("java.vm.name")));
        assertEquals(ManagementFactory.getRuntimeMXBean().getStartTime(), con.getStartTime().getTime());
        assertTrue(con.getUptime() > 0);
        assertNotNull(con.getJITCompilationName());
        assertTrue(con.getThreadCount() > 0);
        assertTrue(con.getPeakThreadCount() >= con.getThreadCount());
        assertTrue(con.getLoadedClassCount() > 0);
        assertEquals(Runtime.getRuntime().maxMemory(), con.getHeapMemoryUsage().getMax());
        assertFalse(con.getMemoryPoolMXBeans().isEmpty());
        assertFalse(con.getGarbageCollectorMXBeans().isEmpty());
        // A collection is requested first so the collector beans have a last run to report.
        System.gc();
        assertNotNull(con.getLastGcInfo());
        long[] ids = con.getAllThreadIds();
        // Each thread id passed in must get an entry back, so the two lengths match.
        assertEquals(ids.length, con.getThreadInfo(ids).length);
    }

    @Test
    public void localAndRemoteFiguresAgreeWithTheJvm() throws Exception {
        try (SystemInformationConnection local = new SystemInformationConnection()) {
            agreesWithThisJvm(local);
        }

        int port;
        // Binding port 0 and closing the socket yields a port number for the RMI registry.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LocateRegistry.createRegistry(port);
        // The connector server binds under /jmxrmi in that registry, and the client looks up the
        // same path, so one URL serves both sides.
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
        JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(url, null,
                ManagementFactory.getPlatformMBeanServer());
        server.start();
        try {
            SystemInformationConnection remote = new SystemInformationConnection(url.toString(), "user", "secret");
            agreesWithThisJvm(remote);
            remote.close();
        } finally {
            server.stop();
        }
    }
}
