// Stand-in for mobile-ffmpeg (com.arthenica:mobile-ffmpeg), not served: runs the system's /usr/bin/ffmpeg instead
// of the bundled native library, and lists the running executions.
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executionIdCounter = new AtomicLong(3000);
    private static final List<FFmpegExecution> executions = new ArrayList<>();

    /** The executions still running. */
    public static List<FFmpegExecution> listExecutions() {
        synchronized (executions) {
            return new ArrayList<>(executions);
        }
    }

    static long nextExecutionId() {
        return executionIdCounter.incrementAndGet();
    }

    /** Splits on spaces; a "double-quoted" part stays one argument, without its quotes. */
    static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (char c : command.toCharArray()) {
            // Single quotes stay ordinary characters here, whereas the library's parser also keeps
            // a 'single-quoted' part as one argument.
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (current.length() > 0) {
                    arguments.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }

    /** Runs ffmpeg, feeding each output line (progress lines end with \r) to Config; answers its exit code. */
    static int execute(String[] arguments) {
        FFmpegExecution execution = new FFmpegExecution();
        synchronized (executions) {
            executions.add(execution);
        }
        StringBuilder output = new StringBuilder();
        try {
            List<String> command = new ArrayList<>();
            command.add("/usr/bin/ffmpeg");
            command.addAll(Arrays.asList(arguments));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n' || c == '\r') {
                    if (line.length() > 0) {
                        output.append(line).append('\n');
                        Config.onLine(line.toString());
                        line.setLength(0);
                    }
                } else {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                output.append(line).append('\n');
                Config.onLine(line.toString());
            }
            return process.waitFor();
        } catch (IOException e) {
            output.append(e).append('\n');
            return 1;
        } catch (InterruptedException e) {
            return 255;
        } finally {
            Config.setLastCommandOutput(output.toString());
            synchronized (executions) {
                executions.remove(execution);
            }
        }
    }
}
