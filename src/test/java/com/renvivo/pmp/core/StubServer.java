package com.renvivo.pmp.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the stand-in server as the README does, java stubs/PMPServer.java 0, reads its URL from
 * the "listening on" line and stops it on close.
 */
class StubServer implements AutoCloseable {
    final String url;
    private final Process process;

    StubServer(String... javaOptions) throws IOException {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        // JVM options must come before the source file; anything after it reaches the program as
        // arguments.
        command.addAll(Arrays.asList(javaOptions));
        command.addAll(Arrays.asList("stubs/PMPServer.java", "0"));
        // Error output is merged, so the first line of a failed start ends up in the IOException.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Blocks until the first line; null if the process ends without printing one.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening on ")) {
            process.destroy();
            throw new IOException("stub server did not start: " + line);
        }
        url = line.substring("listening on ".length());
    }

    public void close() {
        process.destroy();
    }
}
