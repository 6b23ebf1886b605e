package weblogic.tools.maven.plugins.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.maven.plugin.logging.Log;

/**
 * Runs an external command in a working directory with an added environment, and waits for it as
 * the registered WaitHandler says.
 */
public class ProcessHandler {

    /**
     * Decides when exec stops waiting for the process.
     */
    public interface WaitHandler {
        /** True once exec may return, leaving the process running. */
        boolean isWaitComplete();

        /** Called past the timeout; false stops waiting, true waits another timeout. */
        boolean processTimeout(Process process);

        /** Called when the process has exited; what it throws reaches the caller of exec. */
        void processExit(Process process);
    }

    private static final long POLL_MILLIS = 500;

    private final String[] command;
    private final File workDir;
    private final Map<String, String> env = new HashMap<String, String>();
    private Log log;
    private File stdoutLog;
    private int timeoutSecs;
    private WaitHandler waitHandler;
    private int statusCode = -1;

    public ProcessHandler(String[] command, File workDir) {
        this.command = command;
        this.workDir = workDir;
    }

    public void setMavenLog(Log log) {
        this.log = log;
    }

    /**
     * The process writes its output to this file itself, so it can outlive the build.
     */
    public void setStdoutLog(File stdoutLog) {
        this.stdoutLog = stdoutLog;
    }

    public void setEnv(String name, String value) {
        env.put(name, value);
    }

    public void setEnvIfNotSet(String name, String value) {
        if (System.getenv(name) == null && !env.containsKey(name)) {
            env.put(name, value);
        }
    }

    /**
     * Zero or less means no timeout.
     */
    public void setTimeoutSecs(int timeoutSecs) {
        this.timeoutSecs = timeoutSecs;
    }

    public void registerWaitHandler(WaitHandler waitHandler) {
        this.waitHandler = waitHandler;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void exec() throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
        builder.environment().putAll(env);
        if (stdoutLog != null) {
            builder.redirectOutput(ProcessBuilder.Redirect.appendTo(stdoutLog));
        }
        final Process process = builder.start();
        process.getOutputStream().close();
        Thread pump = null;
        if (stdoutLog == null) {
            pump = new Thread("process-output") {
                public void run() {
                    copyToLog(process);
                }
            };
            pump.setDaemon(true);
            pump.start();
        }

        long timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSecs);
        long deadline = System.currentTimeMillis() + timeoutMillis;
        try {
            while (waitHandler == null || !waitHandler.isWaitComplete()) {
                if (process.waitFor(POLL_MILLIS, TimeUnit.MILLISECONDS)) {
                    if (pump != null) {
                        pump.join();
                    }
                    statusCode = process.exitValue();
                    if (waitHandler != null) {
                        waitHandler.processExit(process);
                    }
                    return;
                }
                if (timeoutSecs > 0 && System.currentTimeMillis() > deadline) {
                    if (waitHandler == null || !waitHandler.processTimeout(process)) {
                        return;
                    }
                    deadline = System.currentTimeMillis() + timeoutMillis;
                }
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException("Interrupted waiting for: " + this);
        }
    }

    private void copyToLog(Process process) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                log.info(line);
            }
        } catch (IOException ignore) {
            // the stream closes when the process ends
        }
    }

    @Override
    public String toString() {
        return Arrays.toString(command) + " in " + workDir;
    }
}
