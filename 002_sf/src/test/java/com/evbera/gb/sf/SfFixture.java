/*
 * Test helper that gives each test a private copy of the framework directory, rewrites its
 * property and XML definition files, and starts framework main classes in child JVMs that share
 * this JVM's Java home and class path. copy is the entry point: it picks a free port, writes it
 * and the key store path into both the server and the client properties, and points this JVM's
 * sf.path at the copy. In-process clients and tools called afterwards therefore use that copy.
 * startDemand then launches the server and polls its port until it accepts, while read, waitFor
 * and printed let tests inspect files and standard output.
 */
package com.evbera.gb.sf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Copies of the shipped framework directory (002_sf/sf) with a free port, and programs started
 * from them in their own JVM, as the README commands start them.
 */
public final class SfFixture {

    private SfFixture() {
    }

    /** Copies sf/ to target/sfdirs/NAME, on a free port, with the key store named absolutely. */
    public static File copy(String name) throws IOException {
        // Any earlier copy under the same name is removed first, so marks, logs and flags from a
        // previous run cannot leak into a test.
        File dir = new File("target/sfdirs/" + name).getAbsoluteFile();
        deleteTree(dir.toPath());
        // The path is relative to the working directory, so tests must run with the folder that
        // holds sf/ as their working directory.
        Path src = new File("sf").toPath();
        // Files.walk lists a folder before its contents, so each directory is created before files
        // are copied into it.
        try (Stream<Path> paths = Files.walk(src)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path to = dir.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else if (!p.toString().endsWith(".flg") && !p.toString().endsWith(".log")) {
                    // Files ending in .flg or .log are left out, so the copy starts with no flag
                    // or log files taken from sf/.
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        int port;
        // Binding port 0 lets the operating system pick a free port; the socket is closed at once
        // so the server can bind that port later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String store = new File(dir, "conf/sf.p12").getPath();
        // Server and client settings get the same port and store path, so the client in this JVM
        // reaches the server started from this copy.
        for (String f : new String[] {"Demand", "demandClient"}) {
            setProperty(dir, f, "PORT", String.valueOf(port));
            setProperty(dir, f, "KEY_STORE_FILE_NAME", store);
        }
        // Same in every copy: RequestForServer reads the key store and timeout once per JVM.
        setProperty(dir, "demandClient", "SOCKET_TIMEOUT", "30000");
        // Each later copy call overwrites this, so the most recent copy wins for every in-process
        // client and tool.
        System.setProperty("sf.path", dir.getPath());
        return dir;
    }

    /** Sets (or with null removes) KEY in DIR/conf/FILE.properties. */
    public static void setProperty(File dir, String file, String key, String value) throws IOException {
        File f = new File(dir, "conf/" + file + ".properties");
        // Properties.store rewrites the whole file: the original's comments and key order are
        // lost, and a timestamp comment line is added.
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        // Passing null removes the key, for example PORT, so a test can check a missing setting.
        if (value == null) {
            p.remove(key);
        } else {
            p.setProperty(key, value);
        }
        try (FileOutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
    }

    /** Writes DIR/conf/ServerTaskDef.xml holding the given SERVER elements. */
    public static void writeServers(File dir, String servers) throws IOException {
        // The SERVER text is inserted unescaped, so callers must pass well-formed elements; the
        // DTD is named relative to conf/, where this file is written.
        write(new File(dir, "conf/ServerTaskDef.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE SERVERLIST SYSTEM \"ServerTaskDef.dtd\">\n<SERVERLIST>\n" + servers + "</SERVERLIST>\n");
    }

    /** Writes DIR/conf/ScheDef.xml: STARTINGCYCLE SECOND and one JOBGROUP of the given JOBs. */
    public static void writeJobs(File dir, String jobs) throws IOException {
        write(new File(dir, "conf/ScheDef.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE SCHEDULER SYSTEM \"ScheDef.dtd\">\n<SCHEDULER><STARTINGCYCLE>SECOND</STARTINGCYCLE>\n"
                + "<JOBGROUP>\n" + jobs + "</JOBGROUP></SCHEDULER>\n");
    }

    /** A JOB element; TIMING is its SCHEDATE/SCHEMONTHLY/CYCLE/OFFSET elements. */
    public static String job(String id, String name, int kind, String timing, String service, String... params) {
        // Example: job("J", C, 1, T, "ON", "a", "b") yields one JOB with two PARAMETER elements
        // inside PARAMETERLIST; with no params the list is empty.
        StringBuilder b = new StringBuilder("<JOB><ID>" + id + "</ID><NAME>" + name + "</NAME><KIND>" + kind + "</KIND>"
                + timing + "<SERVICE>" + service + "</SERVICE><PARAMETERLIST>");
        for (String p : params) {
            b.append("<PARAMETER>").append(p).append("</PARAMETER>");
        }
        return b.append("</PARAMETERLIST></JOB>\n").toString();
    }

    /** A SERVER element for a task class. */
    public static String server(String id, String name, String service) {
        return "<SERVER><ID>" + id + "</ID><NAME>" + name + "</NAME><SERVICE>" + service + "</SERVICE></SERVER>\n";
    }

    /**
     * Reads the server-side PORT; if the key is missing, Integer.parseInt(null) throws
     * NumberFormatException.
     */
    public static int port(File dir) throws IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(dir, "conf/Demand.properties"))) {
            p.load(in);
        }
        return Integer.parseInt(p.getProperty("PORT"));
    }

    public static void write(File file, String text) throws IOException {
        // Creates missing parent folders and replaces any existing content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String read(File file) throws IOException {
        // A missing file reads as the empty string, so pollers and asserts can run before the file
        // exists.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Starts MAIN in a new JVM with -Dsf.path=DIR and the given JVM options. */
    public static Process start(File dir, String main, String... jvmArgs) throws IOException {
        // Uses the same java binary and class path as the test JVM, so the child sees the
        // framework classes and test classes such as MarkTask. JVM options go before -cp and the
        // main class so that java treats them as its own options.
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-Dsf.path=" + dir.getPath());
        cmd.addAll(Arrays.asList(jvmArgs));
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(main);
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.redirectErrorStream(true);
        // The child's stdout and stderr go to log/<simple class name>.out, for example
        // log/Demand.out for the Demand main class; the log folder is created before start opens
        // that file.
        pb.redirectOutput(new File(dir, "log/" + main.substring(main.lastIndexOf('.') + 1) + ".out"));
        new File(dir, "log").mkdirs();
        Process p = pb.start();
        // Destroys a child that is still running when the test JVM exits, for example after a
        // failed assertion skipped its shutdown.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        return p;
    }

    /** Runs MAIN as start does and returns its exit code. */
    public static int exitCode(File dir, String main) throws Exception {
        Process p = start(dir, main);
        // A child still running after 30 s makes this throw; the shutdown hook added by start ends
        // it later.
        if (!p.waitFor(30, TimeUnit.SECONDS)) {
            throw new IllegalStateException(main + " did not end");
        }
        return p.exitValue();
    }

    /** Starts the Demand server and waits until it listens. */
    public static Process startDemand(File dir, String... jvmArgs) throws Exception {
        Process p = start(dir, "com.evbera.gb.sf.frame.demand.Demand", jvmArgs);
        int port = port(dir);
        long end = System.currentTimeMillis() + 30000;
        // Retries every 100 ms for up to 30 s, and also stops once the child has exited, for
        // example after bad settings.
        while (System.currentTimeMillis() < end && p.isAlive()) {
            // A plain TCP connect is enough: success shows the server accepts connections, and the
            // probe is closed without sending anything.
            try (Socket s = new Socket("127.0.0.1", port)) {
                return p;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        // The child's console output is included to show why startup failed or timed out.
        throw new IllegalStateException("Demand did not start: " + read(new File(dir, "log/Demand.out")));
    }

    /** What MAIN prints to standard output. */
    public static String printed(Runnable main) {
        // System.out is replaced for the whole JVM while main runs, and restored in finally even
        // when main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        // Decoded with the platform default charset.
        return buf.toString();
    }

    /** Waits up to 20 s until FILE holds TEXT. */
    public static boolean waitFor(File file, String text) throws Exception {
        // Polls every 100 ms and returns false after 20 s instead of throwing, so callers assert
        // on the result.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (read(file).contains(text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // Reverse path order puts every child before its parent, for example conf/sf.p12
            // before conf, so each folder is empty when it is deleted.
            Object[] all = paths.sorted((a, b) -> b.compareTo(a)).toArray();
            for (Object p : all) {
                Files.delete((Path) p);
            }
        }
    }
}
