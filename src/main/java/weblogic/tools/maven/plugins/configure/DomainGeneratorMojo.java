package weblogic.tools.maven.plugins.configure;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Creates a Weblogic domain using the default domain template.
 */
@Mojo(goal = "create-domain", description = "Create a domain for WebLogic Server using the default domain"
		+ " template. For more complex domain creation use the WLST goal.", includeParameters = { "middlewareHome",
				"serverClasspath", "weblogicHome", "domainHome" }, phase = "pre-integration-test")
public class DomainGeneratorMojo extends WLSTMojo {

	/**
	 * Specifies the domain template file to use to create the domain.
	 * <p>
	 * The default domain template included with WebLogic Server is used when
	 * this parameter is not specified.
	 * </p>
	 */
	@Parameter(expression = "${domainTemplate}", description = "Specifies the domain template"
			+ " file to use to create the domain. The default domain template included with"
			+ " WebLogic Server is used when this parameter is not specified.")
	String domainTemplate;

	/**
	 * When true and the domain to be created already exists, the build fails and
	 * an exception is thrown.
	 * <p>
	 * When false and the domain to be created already exists, the build is
	 * successful and the existing domain is not overwritten.
	 * </p>
	 * <p>
	 * If the domain does not exist, this parameter has no effect.
	 * </p>
	 */
	@Parameter(required = false, defaultValue = "false", expression = "${failOnDomainExists}",
			description = "When true and the domain to be created already exists, the build fails and an"
					+ " exception is thrown.  When false and the domain to be created already exists, the build"
					+ " is successful and the existing domain is not overwritten.  If the domain does not exist,"
					+ " this parameter has no effect.")
	boolean failOnDomainExists;

	/**
	 * Specifies the administrative user name.
	 */
	@Parameter(expression = "${user}", required = true, description = "Specifies the administrative user name.")
	String user;

	/**
	 * Specifies the administrative password.
	 */
	@Parameter(expression = "${password}", required = true, description = "Specifies the administrative password.")
	String password;

	/**
	 * WLST script for creating the domain.
	 */
	private static final String createDomainScript = "readTemplate(%s'%s')" + CRLF + "cd('/Security/base_domain/" + "User/weblogic')"
			+ CRLF + "set('Name', '%s')" + CRLF + "set('Password', '%s')" + CRLF + "writeDomain(%s'%s')";

	// Returns false when the domain already exists and failOnDomainExists is false, so the caller
	// skips WLST; returns true once the script field holds the full creation script.
	public boolean setUpDomainGeneratorParams() throws MojoExecutionException, MojoFailureException {
		String osSpecificArgs = "";
		// Runs before domainHome is read; because domainHome is set by then, WLSTMojo.execute does
		// not call preExecute a second time.
		super.preExecute();

		try {
			File domainHomeFile = new File(domainHome);
			String domainHomeCanonical = domainHomeFile.getCanonicalPath();
			// The existence check runs on the path as given, while messages show the canonical
			// form.
			if (domainHomeFile.exists()) {
				if (failOnDomainExists) {
					throw new MojoFailureException("Domain already exists at " + domainHomeCanonical);
				}
				getLog().info("Skipping domain creation. Domain already exists at " + domainHomeCanonical);
				return false;
			}
			// A relative domainHome is replaced by its canonical path, so writeDomain gets the
			// directory this build resolved, not one relative to the interpreter's working
			// directory.
			if (!domainHomeFile.isAbsolute()) {
				domainHome = domainHomeCanonical;
			}
		} catch (IOException ioe) {
			// getCanonicalPath is the only call here that throws IOException.
			throw new MojoFailureException("Domain could not be created at: " + domainHome);
		}

		if (domainTemplate == null) {
			domainTemplate = getWLHomePath() + SEP + "common" + SEP + "templates" + SEP + "wls" + SEP + "wls.jar";
		}

		// The "r" prefix turns both Python string literals into raw strings, e.g. r'C:\wls\base'
		// keeps its backslashes instead of reading them as escapes.
		if (OS_WIN) {
			osSpecificArgs = "r";
		}

		// Argument order follows the six %s slots: prefix, template, user, password, prefix,
		// domain home.
		script = String.format(createDomainScript, osSpecificArgs, domainTemplate, user, password, osSpecificArgs,
				domainHome);
		// The logged copy is formatted with "***" in the password slot.
		getLog().info("Domain creation script: " + CRLF + String.format(createDomainScript, osSpecificArgs,
				domainTemplate, user, "***", osSpecificArgs, domainHome));
		return true;
	}

	@Override
	public void execute() throws MojoExecutionException, MojoFailureException {
		// False means the domain exists and is kept, so nothing is run.
		if (!setUpDomainGeneratorParams()) {
			return;
		}
		super.execute();
	}
}
