package com.evbera.gb.sf.tools;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A user's S program for the tests: listens on PORT, appends each frame to FILE, answers NCK to
 * frames holding "nck" and ACK to others, and ends on STP unless its mode is "stay".
 */
public class Adapter {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String file = args[1];
        boolean stay = args.length > 2 && "stay".equals(args[2]);
        append(file, "START " + String.join(" ", args) + " pid=" + ProcessHandle.current().pid());
        try (ServerSocket ss = new ServerSocket(port, 5, InetAddress.getByName("localhost"))) {
            while (true) {
                try (Socket s = ss.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    in.transferTo(buf);
                    String frame = buf.toString(StandardCharsets.UTF_8);
                    append(file, frame);
                    s.getOutputStream().write((frame.contains("nck") ? "NCK" : "ACK").getBytes(StandardCharsets.UTF_8));
                    if (frame.startsWith("STP") && !stay) {
                        return;
                    }
                }
            }
        }
    }

    private static synchronized void append(String file, String line) throws Exception {
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(line + "\n");
        }
    }
}
