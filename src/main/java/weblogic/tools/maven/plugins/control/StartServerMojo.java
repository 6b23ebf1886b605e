package weblogic.tools.maven.plugins.control;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;
import weblogic.tools.maven.plugins.configure.RunScriptMojo;
import weblogic.tools.maven.plugins.utils.ProcessHandler;

/**
 * Plugin for starting a WebLogic Server instance.  It uses the
 * startWebLogic script for the specified domain to start a server
 * and waits a predetermined amount of time before returning control
 * to the caller.  To verify that a server process is actually
 * listening for client connections, it performs successive pings to
 * the specified URL.<br/><strong>Default value is:</strong>
 * http://localhost:7001/bea_wls_internal/index.html.
 */

/*
 * Maven Mojo to wrap around the WLS script to start a server
 *
 */

@Mojo(goal = "start-server",
        description = "Starts WebLogic Server.",
        phase = "pre-integration-test",
        includeParameters = {
                "workdir",
                "domainHome",
                "middlewareHome",
                "weblogicHome",
                "timeoutSecs",
                "serverClasspath"
        })
public class StartServerMojo extends RunScriptMojo {

    @Parameter(description = "Specifies the script to start WebLogic Server." +
            " If this parameter is not specified, it will default to either <code>" +
            "startWebLogic.sh</code> or <code>startWebLogic.cmd</code>, based on the platform.")
    public String[] command;

    @Parameter(defaultValue = "http://localhost:7001/bea_wls_internal/index.html",
            description = "Specifies the URL that, when pinged, will verify that the server is running.")
    public String httpPingUrl;

    // Returns at once when a ping already succeeds. Otherwise it runs the start script in the
    // domain directory and leaves the waiting to ProcessHandler through the wait handler
    // registered below.
    @Override
    public void execute()
            throws MojoExecutionException, MojoFailureException {

        preExecute();

        // An unset workingDir falls back to domainHome.
        if (workingDir == null) {
            workingDir = domainHome;
        }

        try {

            // A null or empty command is replaced by the platform's default start script.
            if (command == null || command.length == 0) defaultArgs();

            // check to see if server is already running
            if (ping()) {
                getLog().info("A server process is already RUNNING, will not attempt to start");
                return; // server already started
            }

            // Everything below runs only when the first ping failed, so no output file is created
            // for a server that is already running.
            final File domain = new File(this.domainHome);

            // The file gets a unique part between the "server-" prefix and the ".out" suffix, so
            // repeated starts in the same domain never overwrite an earlier output file.
            final File stdoutFile = File.createTempFile("server-", ".out", domain);

            ProcessHandler procHandler = new ProcessHandler(command, domain.getAbsoluteFile());
            procHandler.setMavenLog(getLog());
            procHandler.setTimeoutSecs(timeoutSecs);
            procHandler.setStdoutLog(stdoutFile);
            procHandler.setEnv("MW_HOME", middlewareHome);

            // add a wait handler so that we can customize a background thread that pings the server
            // appropriately until it returns a success.
            procHandler.registerWaitHandler(new ProcessHandler.WaitHandler() {
                @Override
                public boolean isWaitComplete() {
                    try {
                        // ping() itself turns connection failures into false. Only an IOException
                        // from building the URL or opening the connection reaches the catch below.
                        final boolean ret = ping(); // pings the server

                        if (ret) {
                            // Ends the line of dots that failed pings print to standard output.
                            System.out.println();
                            getLog().info("Server started successful");
                        }

                        return ret;
                    }
                    catch (IOException e) {
                        throw new IllegalStateException("Error pinging server", e);
                    }
                }

                @Override
                public boolean processTimeout(final Process process) {
                    getLog().error(
                            "The server has started with the process elapsing timeout. " +
                                    "Please kill the server process or use StopServerMojo to restart the process."
                    );
                    return false;
                }

                @Override
                public void processExit(final Process process) {
                    // Any exit of the start script, whatever its status, is treated as a failed
                    // start.
                    throw new IllegalStateException("Server process exited with status: " + process.exitValue());
                }
            });

            getLog().info("Starting server in domain: " + this.domainHome);
            getLog().info("Check stdout file for details: " + stdoutFile.getAbsolutePath());

            procHandler.exec();

        } catch (Exception e) {
            // Every failure, including a MojoExecutionException from defaultArgs, is reported as a
            // MojoFailureException.
            throw new MojoFailureException("Error starting server", e);
        }
    }

    private void defaultArgs() throws MojoExecutionException {
        String[] interpreter = getShellInterpretorCmd();
        // The script path is relative, so it relies on the process starting in the domain
        // directory given to ProcessHandler.
        if (!OS_WIN) command = new String[]{transformString(interpreter[0]), interpreter[1], "./bin/startWebLogic.sh"};
        else command = new String[]{transformString(interpreter[0]), interpreter[1], "bin\\startWebLogic.cmd"};
    }

    // Any HTTP response counts as running, since only a status of 0 returns false. A 404 or 500
    // from httpPingUrl still means the server is listening. A failed connection prints one dot and
    // returns false.
    public boolean ping() throws IOException {
        // An invalid httpPingUrl throws here, outside the try, instead of counting as a failed
        // ping.
        URL url = new URL(this.httpPingUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        int statusCode = 0;

        try {
            conn.connect();
            statusCode = conn.getResponseCode();
            getLog().debug("Ping returned: " + statusCode);
            if (statusCode == 0) {
                return false;
            }

            return true;
        }
        catch (IOException ignore) {
            System.out.print(".");
        }

        return false;
    }

}
