package weblogic.tools.maven.plugins.configure;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.ClasspathMojo;
import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Run WLST in the virtual machine.
 */
@Mojo(goal = "wlst", description = "WLST wrapper for Maven.",
		includeParameters = { "args", "debug", "executeScriptBeforeFile", "failOnError", "fileName", "propertiesFile",
				"script", "serverClasspath", "weblogicHome", "middlewareHome" },
				phase = "pre-integration-test")
public class WLSTMojo extends ClasspathMojo {

	/**
	 * Specifies the path to a Java properties file.
	 * <p>
	 * The property names become defined variables in the WLST Python
	 * interpreter and are initialized to the values supplied. For example, if
	 * the properties file contains the line
	 * </p>
	 * <pre><code>   foobar:Very important stuff</code></pre>
	 * <p>
	 * the variable <code>foobar</code> can be used in a Python statement in the
	 * following manner:
	 * </p>
	 * <pre><code>   print('foobar has the value: ' + foobar)</code></pre>
	 */
	@Parameter(expression = "${propertiesFile}", description = "Specifies the path to a Java"
			+ " properties file. The property names become defined variables in the WLST Python interpreter"
			+ " and are initialized to the values supplied. For example, if the properties file contains the line<br/>"
			+ "<pre><code>   foobar:Very important stuff</code></pre><br/>"
			+ "the variable <code>foobar</code> can be used in a Python statement in the following manner:<br/>"
			+ "<pre><code>   print('foobar has the value: ' + foobar)</code></pre>")
	String propertiesFile;

	/**
	 * Specifies the file path of the WLST Python script to execute.
	 * <p>
	 * Either a <code>fileName</code> or a <code>script</code> parameter must be
	 * specified, and both are allowed.
	 * </p>
	 */
	@Parameter(expression = "${fileName}", required = false, description = "Specifies the file path of the"
			+ " WLST Python script to execute. Either a <code>fileName</code> or a <code>script</code> parameter"
			+ " must be specified, and both are allowed.")
	String fileName;

	/**
	 * Specifies a string value containing command-line arguments to pass to the
	 * WLST Python interpreter.
	 * <p>
	 * The arguments are delimited by spaces. An argument that contains embedded
	 * spaces should be quoted either with single quotes or with escaped double
	 * quotes. For example, here is a string for <code>args</code> that contains
	 * two parameters:
	 * </p>
	 * <pre><code>   "'Thomas Paine' \"Now is the time that tries
	 * men's souls.\""</code></pre>
	 */
	@Parameter(expression = "${args}", required = false, description = "Specifies a  string value containing"
			+ " command-line arguments to pass to the WLST Python interpreter. The arguments are"
			+ " delimited by spaces. An argument that contains embedded spaces should be quoted either"
			+ " with single quotes or with escaped double quotes. For example, here is a string for"
			+ " <code>args</code> that contains two parameters: "
			+ "<br/><pre><code>   \"'Thomas Paine' \\\"Now is the time that tries"
			+ " men's souls.\\\"\"</code></pre>")
	String args;

	/**
	 * When true, the Maven build fails if the WLST goal fails.
	 * <p>
	 * The default value is <code>true</code>, and consequently any error
	 * condition will cause the build to fail. In some cases, setting
	 * <code>failOnError</code> to <code>false</code> will allow the WLST goal
	 * to ignore the error.
	 * </p>
	 */
	@Parameter(expression = "${failOnError}", required = false, defaultValue = "true", description = "When true, the"
			+ " Maven build fails if the WLST goal fails. The default value is <code>true</code>, and"
			+ " consequently any error condition will cause the build to fail. In some cases, setting"
			+ " <code>failOnError</code> to <code>false</code> will allow the WLST goal to ignore the error.")
	boolean failOnError;

	/**
	 * When true, specifies whether a script, if supplied, executes before or
	 * after the file, if supplied.
	 * <p>
	 * Either a file or a script is required, and both are allowed. See the
	 * <code>fileName</code> and <code>script</code> parameters.
	 * </p>
	 */
	@Parameter(expression = "${executeScriptBeforeFile}", required = false, defaultValue = "true",
			description = "When true, specifies whether a script,"
					+ " if supplied, executes before or after the file, if supplied."
					+ " Either a file or a script is required, and both are allowed."
					+ " See the <code>fileName</code> and <code>script</code> parameters.")
	boolean executeScriptBeforeFile;

	/**
	 * When true, displays additional status information.
	 */
	@Parameter(expression = "${debug}", required = false, defaultValue = "false",
			description = "When true, displays additional status information.")
	boolean debug;

	/**
	 * Specifies an inline WLST Python script, for example:
	 * <pre><code>   print('Hello, world!')</code></pre>
	 */
	@Parameter(expression = "${script}", required = false,
			description = "Specifies an inline WLST Python script, for example:"
					+ "<br/><pre><code>   print('Hello, world!')</code></pre>")
	String script;

	// Holds the canonical path of the temporary file written from script, and is published as the
	// scriptTempFile property.
	String scriptTempFile = null;

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {

		File file = null;

		// DomainGeneratorMojo calls preExecute before reaching here and leaves domainHome set, so
		// this call is skipped for that goal.
		if (domainHome == null) {
			preExecute();
		}

		// The whole args string is passed as one element, with an empty string when args is null.
		String[] splitArgs = new String[1];
		splitArgs[0] = args != null ? args : "";

		try {
			// Settings travel as JVM-wide system properties, so the finally block clears each one
			// to keep them from leaking into a later execution in the same JVM.
			System.setProperty("executeScriptBeforeFile", Boolean.toString(executeScriptBeforeFile));

			// debug is set only when true, but it is cleared unconditionally.
			if (debug) {
				System.setProperty("debug", Boolean.toString(debug));
			}

			System.setProperty("failOnError", Boolean.toString(failOnError));

			if (fileName != null) {
				System.setProperty("fileName", fileName);
			}

			if (propertiesFile != null) {
				// The existence check applies only when failOnError is true; otherwise the path is
				// passed on even if no file is there.
				if (failOnError) {
					File pFile = new File(propertiesFile);
					if (!pFile.isFile()) {
						throw new MojoExecutionException("The properties file does not exist: " + propertiesFile);
					}
				}
				System.setProperty("propertiesFile", propertiesFile);
			}

			if (script != null) {
				try {
					// Each line is written back followed by CRLF, including the last, so the file
					// always ends with a line break.
					String[] embeddedScript = script.split(CRLF);
					// The file gets a .py suffix and is removed in the finally block.
					file = File.createTempFile("test", ".py");
					BufferedWriter writer = new BufferedWriter(new FileWriter(file));
					// Break into individual statements
					// written Individually to the temporary file
					for (String line : embeddedScript) {
						writer.write(line);
						writer.write(CRLF);
					}
					writer.close();
					scriptTempFile = file.getCanonicalPath();
				} catch (IOException e) {
					throw new MojoExecutionException(e.getMessage(), e);
				}
			}

			// Add the temporary file, if set, to the system properties
			if (scriptTempFile != null) {
				System.setProperty("scriptTempFile", scriptTempFile);
			}

			try {

				// Every exception from the interpreter call is rethrown here, whatever failOnError
				// holds; failOnError reaches the interpreter only as a property.
				invokeMain("weblogic.management.scripting.WLSTInterpreterInvoker", splitArgs, "main");

			} catch (Exception e) {
				throw new MojoExecutionException("WLST Interpreter encountered an error", e);
			}
		} finally {
			// Delete the temporary file, if supplied
			if (file != null) {
				// The temporary file is deleted whether the interpreter succeeded or failed. A file that
				// cannot be deleted is only reported, so the properties below are still cleared.
				if (!file.delete()) {
					getLog().warn("Need to delete the Temp file manually at location..." + file);
				}
			}
			System.clearProperty("propertiesFile");
			System.clearProperty("executeScriptBeforeFile");
			System.clearProperty("debug");
			System.clearProperty("failOnError");
			System.clearProperty("fileName");
			System.clearProperty("scriptTempFile");
		}
	}
}
