package weblogic.tools.maven.plugins.configure;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.ClasspathMojo;
import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;
import weblogic.tools.maven.plugins.utils.ProcessHandler;

/**
 * Execute a shell script. This mojo is helpful in executing domain specific
 * shell scripts. A user should indicate the script interpreter (shell) to use.
 */
@Mojo(goal = "run-script", description = "Execute a shell script. This mojo is helpful"
		+ " in executing domain specific shell scripts. A user should indicate the script"
		+ " interpreter (shell) to use.", includeParameters = { "middlewareHome", "serverClasspath" })
public class RunScriptMojo extends ClasspathMojo {

	/**
	 * Specifies the working directory for the script.
	 * <p>
	 * When not specified, it defaults to the current working directory.
	 * </p>
	 */
	@Parameter(expression = "${workingDir}", description = "Specifies the working directory"
			+ " for the script. When not specified, it defaults to the current working directory.",
			defaultValue = "${basedir}")
	public String workingDir;

	/**
	 * Specifies the arguments to the shell, the script followed by the script
	 * arguments. Eg: '/bin/sh -c myscript.sh foo=bar '
	 * 
	 */
	@Parameter(expression = "${arguments}", description = "Specifies the arguments to the shell,"
			+ " the script followed by the script arguments. Eg: '/bin/sh -c myscript.sh foo=bar' ")
	public String[] arguments;

	/**
	 * Specifies the environment variables to set for the execution environment.
	 */
	@Parameter(expression = "${environment}", description = "Specifies the environment variables"
			+ " to set for the execution environment.")
	public Map<String, String> environment = new HashMap<String, String>();

	/**
	 * Specifies the log file to redirect the script's output to.
	 * <p>
	 * When not specified, it defaults to <code>stdout</code>.
	 * </p>
	 */
	@Parameter(expression = "${outputLog}",
			description = "Specifies the log file to redirect the script's output to."
					+ " When not specified, it defaults to <code>stdout</code>.")
	public String outputLog;

	/**
	 * When true, the plugin should wait for the script to complete.
	 */
	@Parameter(expression = "${waitForExit}", defaultValue = "true",
			description = "When true, the plugin should wait for the script to complete.")
	public boolean waitForExit = true;

	/**
	 * Specifies in seconds the timeout for the script.
	 * <p>
	 * Valid when the <code>waitForExit</code> parameter is true. A zero or
	 * negative value indicates that script will not timeout.
	 * </p>
	 */
	@Parameter(expression = "${timeoutSecs}", defaultValue = "-1",
			description = "Specifies in seconds the timeout for the script. Valid when the"
					+ " <code>waitForExit</code> parameter is true. A zero or negative value indicates that script"
					+ " will not timeout.")
	public Integer timeoutSecs = -1;

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		preExecute();

		// workingDir has a project default, but all three values can still be null here; Maven
		// hands an empty array when no arguments are given.
		if (workingDir == null || arguments == null || arguments.length == 0 || middlewareHome == null) {
			throw new MojoExecutionException("The following parameters are manditory for RunScriptMojo's"
					+ " execution: \n - workingDir \n - arugments \n - middlewareHome");
		}

		File workDir = workingDir == null ? null : new File(workingDir);
		ProcessHandler procHandler = new ProcessHandler(arguments, workDir);
		procHandler.setMavenLog(getLog());
		if (outputLog != null) {
			procHandler.setStdoutLog(new File(outputLog));
		}
		// The map defaults to empty, so no variables are added when none are configured.
		for (Map.Entry<String, String> entry : environment.entrySet()) {
			procHandler.setEnv(entry.getKey(), entry.getValue());
		}

		// Only values of 0 or more are handed on; the default -1 leaves the handler's timeout
		// untouched.
		if (timeoutSecs > -1) {
			procHandler.setTimeoutSecs(timeoutSecs);
		}

		procHandler.registerWaitHandler(new ProcessHandler.WaitHandler() {

			@Override
			public boolean isWaitComplete() {
				// Returns true at once when waitForExit is false.
				return !waitForExit;
			}

			@Override
			public boolean processTimeout(Process process) {
				return false;
			}

			@Override
			public void processExit(Process process) {
			}
		});

		try {
			getServerClassLoader("weblogic.Deployer");
			procHandler.exec();
		} catch (IOException e) {
			throw new MojoFailureException("Failure executing process", e);
		}

	}

	/**
	 * Obtain the command to invoke the shell to interpret the shell expression
	 * 
	 * @return the command to invoke the interpreter as a two-element array
	 */
	public static String[] getShellInterpretorCmd() {
		// When no shell is found, both elements stay null, so callers must check element 0.
		String[] command = new String[2]; // Shell followed by expression

		if (OS_WIN) {
			// On Windows, search the PATH for cmd.exe unless CommSpec is set
			String commSpec = System.getenv("CommSpec");
			if (commSpec == null) {
				// Discover cmd.exe from the PATH enviornment variable
				String path = System.getenv("PATH");
				String[] envPath = path.split(PATH_SEP);
				for (String dir : envPath) {
					File file = new File(dir, "cmd.exe");
					if (file.exists()) {
						// Backslashes in the cmd.exe path are doubled; the sh path below is used
						// unchanged.
						command[0] = transformString(dir + SEP + "cmd.exe");
						command[1] = "/c";
						return command;
					}
				}
			} else {
				command[0] = transformString(commSpec);
				command[1] = "/c";
				return command;
			}
		} else {
			// Use the shell named by the SHELL variable
			String shell = System.getenv("SHELL");
			// SHELL takes precedence over searching PATH.
			if (shell != null) {
				command[0] = shell;
				command[1] = "-c";
				return command;
			}
			// Otherwise search the PATH for sh
			String path = System.getenv("PATH");
			String[] envPath = path.split(PATH_SEP);
			// PATH entries are tried in order, and the first directory holding a file named sh
			// wins.
			for (String dir : envPath) {
				File file = new File(dir, "sh");
				if (file.exists()) {
					command[0] = dir + SEP + "sh";
					command[1] = "-c";
					return command;
				}
			}
		}

		return command;
	}

	/**
	 * Transform a string so that all<br/>
	 * "\" are duplicated to prevent character escaping.
	 *
	 * @param value - string to transform
	 * @return - transformed string
	 */
	public static String transformString(String value) {
		// Plain text replacement, not a regex: "a\b" becomes "a\\b".
		return value.replace("\\", "\\\\");
	}

}
