package com.project.aimotech.m110;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Starts the stand-in resource server (stubs/server/ResourceServer.java) once per JVM, on the port of the app's
 * server setting (-Dlabel.server, set by the pom), and stops it when the JVM ends.
 */
public final class LocalServer {

    private LocalServer() {
    }

    public static void ensureStarted() throws Exception {
        int port = URI.create(System.getProperty("label.server")).getPort();
        if (listening(port)) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/server/ResourceServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/resource-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
                // the JVM is ending anyway
            }
        }));
        long end = System.currentTimeMillis() + 60_000;
        while (!listening(port)) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("resource server did not start, see target/resource-server.log");
            }
            Thread.sleep(200);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
