/*
 * Shuts down a WebLogic Server by running the domain's stop script as a child process. execute
 * calls preExecute, falls back to domainHome for workingDir, and builds a default command when
 * none is configured. A ProcessHandler then runs it against the domain directory, with MW_HOME,
 * the configured timeout and an optional stdout file, and its wait handler's callbacks log the
 * outcome. Any exception is rethrown as a MojoExecutionException.
 */
package weblogic.tools.maven.plugins.control;

import java.io.File;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;
import weblogic.tools.maven.plugins.configure.RunScriptMojo;
import weblogic.tools.maven.plugins.utils.ProcessHandler;

/**
 * Plugin for stopping a running WebLogic Server instance.  It uses the stopWebLogic
 * scripts for the specified domain to shut down the specified
 * server.
 */

/*
  * Maven Mojo to wrap around the WLS script to stop a server
  *
  */
@Mojo(goal = "stop-server",
    description = "Stops WebLogic Server.",
    phase = "post-integration-test",
    includeParameters = {
        "domainHome",
        "output",
        "middlewareHome",
        "outputLog",
        "timeoutSecs",
        "waitForExit",
        "weblogicHome",
        "workingDir"
    })
public class StopServerMojo extends RunScriptMojo {

    @Parameter(description = "Specifies the administrative user name.", expression = "${user}", required = true)
	String user;

    @Parameter(description = "Specifies the administrative password.", expression = "${password}", required = true)
	String password;

    @Parameter(description = "Specifies the listen address and port of the Administration Server.",
            expression = "${adminurl}", defaultValue = "t3://localhost:7001")
	String adminurl;

    @Parameter(description = "Specifies the script to stop WebLogic Server." +
        " This will default to <code>stopWebLogic.sh</code> or <code>stopWebLogic.cmd</code>, based on the platform.")
	public String[] command;

    private void defaultArgs() {
       String[] interpreter = getShellInterpretorCmd();
       if (!OS_WIN) {
           command = new String[]{transformString(interpreter[0]), interpreter[1],
               String.format("bin/stopWebLogic.sh %s %s %s", user, password, adminurl)};
       } else {
           command = new String[]{transformString(interpreter[0]), interpreter[1],
               String.format("bin\\stopWebLogic.cmd %s %s %s", user, password, adminurl)};
       }
    }

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {

        preExecute();

        if (workingDir == null) {
            workingDir = domainHome;
        }

		try {

			// A command configured in the POM takes precedence; defaults are built only when it is
			// null or empty.
			if (command == null || command.length == 0) defaultArgs();

			final File domain = new File(domainHome);

			ProcessHandler procHandler = new ProcessHandler(command, domain.getAbsoluteFile());

			// Without outputLog, no stdout file is set on the handler.
			if (this.outputLog != null) {
				procHandler.setStdoutLog(new File(this.outputLog));
			}

			procHandler.setTimeoutSecs(this.timeoutSecs);
			procHandler.setMavenLog(getLog());
			procHandler.setEnv("MW_HOME", middlewareHome);
			procHandler.registerWaitHandler(new ProcessHandler.WaitHandler() {
				@Override
				public boolean isWaitComplete() {
					// Answers true on every check when waitForExit is false, and always false when
					// it is true.
					return !waitForExit;
				}

				@Override
				public boolean processTimeout(final Process process) {
					getLog().error(
							"The server has been terminated from " +
									"a process which has elapsed timeout duration."
					);
					return false;
				}

				@Override
				public void processExit(final Process process) {
					// Unlike the start goal, which throws on process exit, the stop script's exit
					// is only logged at debug level.
					getLog().debug("Server shutdown process exited with status: " + process.exitValue());
				}
			});

			getLog().info("Stop server in domain: " + this.domainHome);

			procHandler.exec();

		} catch (Exception e) {
			// The cause's text is appended to the message rather than passed as the cause.
			throw new MojoExecutionException("Error stopping server." + e);
		}
	}

}
