package weblogic.tools.maven.plugins.deploy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.ClasspathMojo;
import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * The abstract class to run WebLogic deployment commands.
 *
 * This class has common functionality to all deployment related activities.
 */

/*
 * Parent Mojo for all Deployment Mojos to encapsulate the deployment framework
 */
@Mojo(goal = "deployer",
    description = "To deploy a weblogic server application (supports all formats WAR,JAR etc..)")
public abstract class DeployerMojo extends ClasspathMojo {

	/**
	 * Holds command line arguments to be passed to the specific
	 * deployment operation in question.
	 *
	 */
	List flags = null;

	/**
	 * When true, forces the Mojo to fail the build upon encountering
	 * an error if it would otherwise just log the error.
	 */
    @Parameter(expression = "${failOnError}", required = false, defaultValue = "true",
        description = "When true, forces the Mojo to fail the build upon encountering an error if it would otherwise just log the error.")
	protected boolean failOnError;

	/*
	 * Parameters for the deployer tool
	 */

	/**
	 * Specifies the listen address and listen port of the Administration
	 * Server. <br/><strong>Default value is:</strong> t3://localhost:7001
	 */
    @Parameter(expression = "${adminurl}",
			description = "Specifies the listen address and listen port of the Administration Server. <br/><strong>Default value is:</strong> t3://localhost:7001")
	protected String adminurl;

	/**
	 * Specifies the administrative user name.
	 */
	@Parameter(expression = "${user}",
			description = "Specifies the administrative user name.")
	protected String user;

	/**
	 * Specifies the administrative password.
	 */
	@Parameter(expression = "${password}",
			description = "Specifies the administrative password.")
	protected String password;

	/**
	 * Specifies the location of a user configuration file to use for the
	 * administrative user name and password instead of specifying the user
	 * name and password directly in plain text.
	 */
    @Parameter(expression = "${userConfigFile}",
        description = "Specifies the location of a user configuration file to use for the administrative user name and password instead of specifying the user name and password directly in plain text.")
	protected String userConfigFile;

	/**
	 * Specifies the location of a user key file to use for encrypting and
	 * decrypting the user name and password stored in the user configuration
	 * file.
	 */
	@Parameter(expression = "${userKeyFile}",
			description = "Specifies the location of a user key file to use for encrypting and decrypting the user name and password stored in the user configuration file.")
	protected String userKeyFile;

	/**
	 * Specifies the archive file or exploded archive directory to deploy.
	 * This can be one of the following:
	 *
	 * <br/><strong>-</strong> a file, directory, or exploded archive on
	 * the local system<br/><strong>-</strong> a colon (:) separated
	 * list of Maven coordinates of the form:
	 * <code>groupId:artifactId:packaging:classifier:version</code>.<p/>
	 *
	 * When not using Maven coordinates, the <code>source</code> path points
	 * to a local file system unless the <code>remote</code> parameter is
	 * used.
	 */
    @Parameter(expression = "${source}",
        defaultValue = "${project.build.directory}/${project.build.finalName}.${project.packaging}",
        description = "Specifies the archive file or exploded archive directory to deploy. This can be one of the following: " +
                "<br/><strong>-</strong> a file, directory, or exploded archive on the local system" +
                "<br/><strong>-</strong> a colon (:) separated list of Maven coordinates of the form: " +
                "<code>groupId:artifactId:packaging:classifier:version</code>." +
                "<p/> When not using Maven coordinates, the <code>source</code> path points to a local file" +
                " system unless the <code>remote</code> parameter is used.")
	protected String source;

	/**
	 * Specifies the deployment name to assign to a newly-deployed
	 * application or standalone module.
	 */
    @Parameter(expression = "${name}",
			description = "Specifies the deployment name to assign to a newly-deployed application or standalone module.")
	protected String name;

	/**
	 * When true, prints advanced usage options.
	 */
    @Parameter(expression = "${advanced}",
			description = "When true, prints advanced usage options.")
	protected boolean advanced;

	/**
	 * When true, displays debug-level messages to the standard output.
	 */
    @Parameter(expression = "${debug}",
			defaultValue = "false",
			description = "When true, displays debug-level messages to the standard output.")
	protected boolean debug;

	/**
	 * When true, displays examples of how to use this plugin.
	 */
    @Parameter(expression = "${examples}",
			description = "When true, displays examples of how to use this plugin.")
	protected boolean examples;

	/**
	 * When true, ignores all version related code paths on the
	 * Administration Server.
	 */
    @Parameter(expression = "${noversion}",
			defaultValue = "false",
			description = "When true, ignores all version related code paths on the Administration Server.")
	protected boolean noversion;

	/**
	 * When true, initiates multiples tasks and then monitors them later
	 * with the <code>-list</code> action.
	 */
    @Parameter(expression = "${nowait}",
			defaultValue = "false",
			description = "When true, initiates multiples tasks and then monitors them later with the <code>-list</code> action.")
	protected boolean nowait;

	/**
	 * When true, eliminates retired deployment tasks.
	 */
    @Parameter(expression = "${purgetasks}",
			defaultValue = "false",
			description = "When true, eliminates retired deployment tasks.")
	protected boolean purgetasks;

	/**
	 * When true, specifies that the plugin is not running on the same
	 * machine as the Administration Server. In this case, the
	 * <code>source</code> parameter specifies a path on the server,
	 * unless the <code>upload</code> parameter is also used.
	 */
    @Parameter(expression = "${remote}",
			defaultValue = "false",
			description = "When true, specifies that the plugin is not running on the same machine as the Administration Server. In this case, the <code>source</code> parameter specifies a path on the server, unless the <code>upload</code> parameter is also used.")
	protected boolean remote;

	/**
	 * Specifies the maximum number of seconds WebLogic Server will wait
	 * for the task to complete.  The default value of -1 means wait forever.
	 */
    @Parameter(expression = "${timeout}",
			defaultValue = "-1",
			description = "Specifies the maximum number of seconds WebLogic Server will wait for the deployment task to complete.  The default value of -1 means wait forever.")
	protected Integer timeout;

	/**
	 * When true, displays additional status information during the
	 * deployment process.
	 */
    @Parameter(expression = "${verbose}",
			defaultValue = "false",
			description = "When true, displays additional status information during the deployment process.")
	protected boolean verbose;

	/**
	 * When true, prints version information.
	 */
    @Parameter(expression = "${version}",
			defaultValue = "false",
			description = "When true, prints version information.")
	protected boolean version;

	/**
	 * When true, indicates that the user wants to copy the application in the
	 * server staging area externally or using a third-party tool. When
	 * specified, WebLogic Server looks for the application under "StagingDirectoryName (of target
	 * server)/applicationName".
	 */
    @Parameter(expression = "${external_stage}",
    		defaultValue = "false",
    		description = "When true, indicates that the user wants to copy the application in the server staging area externally or using a third-party tool. When specified, WebLogic Server looks for the application under \"StagingDirectoryName (of target server)/applicationName\".")
    boolean external_stage;

	/**
	 * When true, indicates that the application needs to be copied into the
	 * target server staging area before deployment. <p/>By default
	 * <code>nostage</code> is true for the Administration Server and
	 * <code>stage</code> is true for the Managed Server targets.
	 */
    @Parameter(expression = "${stage}",
			description = "When true, indicates that the application needs to be copied into the target server staging area before deployment. <p/>By default <code>nostage</code> is true for the Administration Server and <code>stage</code> is true for the Managed Server targets.")
	protected boolean stage;

	/**
	 * Specifies an optional, user-supplied, unique deployment task
	 * identifier.
	 */
    @Parameter(expression = "${id}",
			description = "Specifies an optional, user-supplied, unique deployment task identifier.")
	protected String id;

	/**
	 * When true, does not copy the deployment files to target servers,
	 * but leaves them in a fixed location, specified by the
	 * <code>source</code> parameter. In this case, all Managed Servers
	 * must be able to access the <code>source</code> location.
	 * <p/>By default <code>nostage</code> is true for the Administration
	 * Server and <code>stage</code> is true for the Managed Server targets.
	 */
    @Parameter(expression = "${nostage}",
			description = "When true, does not copy the deployment files to target servers, but leaves them in a fixed location, specified by the <code>source</code> parameter. In this case, all Managed Servers must be able to access the <code>source</code> location. <p/>By default <code>nostage</code> is true for the Administration Server and <code>stage</code> is true for the Managed Server targets.")
	protected boolean nostage;

	/**
	 * Specifies a comma-separated list of target servers for the current
	 * operation. If not specified, all configured targets are used.
	 * For a new application, the default target is the Administration Server.
	 */
    @Parameter(expression = "${targets}",
			description = "Specifies a comma-separated list of target servers for the current operation. If not specified, all configured targets are used. For a new application, the default target is the Administration Server.")
	protected String targets;

	/**
	 * Specifies the number of seconds before WebLogic Server undeploys
	 * the currently running version of this application or module so
	 * that clients can start using a new version. If not specified,
	 * a graceful retirement policy is assumed.
	 */
    @Parameter(expression = "${retiretimeout}",
			defaultValue = "-1",
			description = "Specifies the number of seconds before WebLogic Server undeploys the currently running version of this application or module so that clients can start using a new version. If not specified, a graceful retirement policy is assumed.")
	protected Integer retiretimeout;

	/**
	 * Same -1 default as timeout and retiretimeout; here it means no grace period.
	 */
	@Parameter(expression = "${rmiGracePeriod}",
		defaultValue = "-1",
		description = "Specifies the number of seconds in the grace period for RMI requests during graceful shutdown. Can be used only when the <code>graceful</code> parameter is true.  The default value of -1 means no grace period.")
	protected Integer rmiGracePeriod;

	/*
	 * Deployer action to perform, e.g. deploy or redeploy.
	 */
	@Parameter(expression = "${action}")
	protected String action;

	/**
	 * When true, copies the specified source file(s) to the Administration
	 * Server's upload directory prior to deployment. Use this setting when
	 * running the plugin remotely
	 * (using the <code>remote</code> parameter) and when the user lacks
	 * normal access to the Administration Server's file system.
	 *
	 */
    @Parameter(expression = "${upload}",
			defaultValue = "false",
			description = "When true, copies the specified source file(s) to the Administration Server's upload directory prior to deployment. Use this setting when running the plugin remotely (using the <code>remote</code> parameter) and when the user lacks normal access to the Administration Server's file system.")
	protected boolean upload;

	/**
	 * Specifies the path to the deployment plan.
	 */
    @Parameter(expression = "${plan}",
			description = "Specifies the path to the deployment plan.")
	protected String plan;

	/**
	 * Specifies the version of the deployment plan. When not specified,
	 * the currently active version of the application's deployment plan
	 * is assumed.
	 */
    @Parameter(expression = "${planversion}",
			description = "Specifies the version of the deployment plan. When not specified, the currently active version of the application's deployment plan is assumed.")
	protected String planversion;

	/**
	 * When true, switches the application to administration mode so that it
	 * accepts only administration requests via a configured administration
	 * channel. When false, production mode is assumed.
	 */
    @Parameter(expression = "${adminmode}",
			defaultValue = "false",
			description = "When true, switches the application to administration mode so that it accepts only administration requests via a configured administration channel. When false, production mode is assumed.")
	protected boolean adminmode;

	/**
	 * Specifies the version identifier of the application. When not
	 * specified, the currently active version of the application is
	 * assumed.
	 */
    @Parameter(expression = "${appversion}",
			description = "Specifies the version identifier of the application. When not specified, the currently active version of the application is assumed.")
	protected String appversion;

	/**
	 * When true, stops the application after existing <code>HTTP</code>
	 * clients have completed their work. When not specified, forced
	 * shutdown is assumed.
	 */
    @Parameter(expression = "${graceful}",
			description = "When true, stops the application after existing <code>HTTP</code> clients have completed their work. When not specified, forced shutdown is assumed.")
	protected boolean graceful;

	/**
	 * When true, ignores pending <code>HTTP</code> sessions during graceful
	 * shutdown. Can be used only when the
	 * <code>graceful</code> parameter is true.
	 *
	 */
    @Parameter(expression = "${ignoresessions}",
			defaultValue = "false",
			description = "When true, ignores pending <code>HTTP</code> sessions during graceful shutdown. Can be used only when the <code>graceful</code> parameter is true.")
	protected boolean ignoresessions;

	/**
	 * Specifies the security model to be used for this deployment,
	 * overriding the default security model for the security realm.
	 * Possible values are: <code>"DDOnly"</code>,
	 * <code>"CustomRoles"</code>, <code>"CustomRolesAndPolicies"</code>,
	 * and <code>"Advanced"</code>.
	 */
	@Parameter(expression = "${securityModel}",
			description = "Specifies the security model to be used for this deployment, "
					+ "overriding the default security model for the security realm. "
					+ "Possible values are: <code>\"DDOnly\"</code>, "
					+ "<code>\"CustomRoles\"</code>, <code>\"CustomRolesAndPolicies\"</code>, "
					+ "and <code>\"Advanced\"</code>.")
	protected String securityModel;

	/**
	 * When true, indicates that the unit being deployed is a library. This
	 * option is required when the application is a library.
	 *
	 */
    @Parameter(expression = "${library}",
			defaultValue = "false",
			description = "When true, indicates that the unit being deployed is a library. This option is required when the application is a library.")
	protected boolean library;

	/**
	 * Specifies the specification version of the library, if it is not
	 * present in the manifest. To use, the <code>library</code> parameter
	 * must be true.
	 */
    @Parameter(expression = "${libSpecVer}",
			description = "Specifies the specification version of the library, if it is not present in the manifest. To use, the <code>library</code> parameter must be true.")
	protected String libSpecVer;

	/**
	 * Specifies the implementation version of the library, if it is not
	 * present in the manifest. To use, the <code>library</code> parameter
	 * must be true.
	 */
    @Parameter(expression = "${libImplVer}",
			description = "Specifies the implementation version of the library, if it is not present in the manifest. To use, the <code>library</code> parameter must be true.")
	protected String libImplVer;

	/**
	 * Specifies the path to an alternative Java EE application deployment descriptor.
	 */
    @Parameter(expression = "${altappdd}",
			description = "Specifies the path to an alternative Java EE application deployment descriptor.")
	protected String altappdd;

	/**
	 * Specifies the path to an alternative WebLogic Server application deployment descriptor.
	 */
    @Parameter(expression = "${altwlsappdd}",
			description = "Specifies the path to an alternative WebLogic Server application deployment descriptor.")
	protected String altwlsappdd;

	/**
	 * Specifies JMS Server targets for resources defined within a JMS
	 * application module. Possible values have the form:
	 * <code>"submod@mod-jms.xml@target"</code> or
	 * <code>"submoduleName@target"</code>.
	 */
@Parameter(expression = "${submoduletargets}",
			description = "Specifies JMS Server targets for resources defined within a JMS application module. Possible values have the form: <code>\"submod@mod-jms.xml@target\"</code> or <code>\"submoduleName@target\"</code>.")
	protected String submoduletargets;

	/**
	 * When true, indicates the deployment operation will utilize an existing
	 * lock on the domain already acquired by the same user. This is
	 * useful when the user is employing multiple deployment tools
	 * simultaneously and one of them has acquired a lock on the domain
	 * configuration. 
	 */
    @Parameter(expression = "${usenonexclusivelock}",
			defaultValue = "false",
			description = "When true, indicates the deployment operation will utilize an existing lock on the domain already acquired by the same user. This is useful when the user is employing multiple deployment tools simultaneously and one of them has acquired a lock on the domain configuration. ")
	protected boolean usenonexclusivelock;

	/**
	 * When true, undeploys all application versions irrespective of in-flight work.
	 */
    @Parameter(expression = "${allversions}",
			defaultValue = "false",
			description = "When true, undeploys all application versions irrespective of in-flight work.")
	protected boolean allversions;

	/**
	 * When true, enables validation of security data.
	 *
	 */
    @Parameter(expression = "${enableSecurityValidation}",
			defaultValue = "false",
			description = "When true, enables validation of security data.")
	protected boolean enableSecurityValidation;

	/**
	 * Removes the list of files specified in this parameter while leaving
	 * the application activated. This parameter is valid only for unarchived deployments.
	 */
    @Parameter(expression = "${deleteFiles}", description = "Removes the list of files specified in this parameter while leaving the application activated. This parameter is valid only for unarchived deployments.")
	protected String deleteFiles;

	/**
	 * Abstract method to be implemented by the concrete Deployment subclasses
	 */
	public abstract void execute() throws MojoExecutionException, MojoFailureException;

	/**
	 * Returns the message of the exception's cause, or of the exception
	 * itself when there is no cause, falling back to its string form.
	 */
	protected String getExceptionMsg(Exception e) {
		// The cause wins over e itself. When e has a cause, only the cause's message is used and
		// e's own message is dropped. Only one level of cause is examined.
		Throwable t = e.getCause();
		String msg = null;

		if (t != null) {
			msg = t.getMessage();
			// A null or blank message falls back to toString. For example, a cause that is an
			// IOException with a null message yields "java.io.IOException".
			if (msg == null || msg.trim().length() == 0) {
				msg = t.toString();
			}
		} else {
			msg = e.getMessage();
			if (msg == null || msg.trim().length() == 0) {
				msg = e.toString();
			}
		}
		return msg;
	}

	/**
	 * Adds the <code>-source</code> argument to the flags, resolving Maven
	 * coordinates from the repository or checking that the local file exists.
	 */
	protected void getSourceParameter(final List flags)
			throws MojoExecutionException {
		// String.matches needs the whole string to match, and \S+ may itself contain colons. So
		// any whitespace-free value with at least two colons counts as Maven coordinates.
		// "g:a:war:1.0" is resolved from the repository, while "g:a" or "C:\apps\app.war", with
		// one colon, stays a file path.
		if (source.matches("\\S+:\\S+:\\S+")) {
			getLog().info("Source is a maven artifact. Downloading the external artifact to the local repository and using this artifact to deploy to server.");
			flags.add("-source");
			// The resolved artifact's absolute path is passed, not the coordinates.
			flags.add(getArtifactFromRepo(source).getAbsolutePath());
		} else {
			// Only a leading "~" is expanded. substring(2) drops it together with the character
			// after it, so "~/apps/app.war" becomes the home directory, SEP, then "apps/app.war".
			// Math.min keeps a bare "~" from throwing; it becomes the home directory followed by
			// SEP.
			if (source.startsWith("~")) {
				// The expanded path is written back to source, so the existence check, the flag
				// and any later call all see it.
				source = System.getProperty("user.home") + SEP
						+ source.substring(Math.min(2, source.length()));
			}
			final File srcFile = new File(source);
			// This check runs for every non-coordinate source, whether or not remote is set. A
			// relative path is resolved against the JVM's working directory.
			if (!srcFile.exists()) {
				throw new MojoExecutionException(
						" Missing source file at location:'" + source + "'");
			}
			// The path is passed as it stands after expansion, not made absolute.
			flags.add("-source");
			flags.add(source);
		}
	}

    /**
     * Works on a copy, so the caller's list is never modified. Delete-file names are appended at
     * the end, and only when action is exactly "redeploy" and deleteFiles is set. Otherwise the
     * plain copy is returned.
     */
    protected String[] getArgsRedeployer(final List flags) {
        final List args = new ArrayList(flags);
        final boolean isRedeployAction = "redeploy".equals(this.action);

        if (deleteFiles != null && isRedeployAction) {
            args.addAll(splitDeltaFiles(deleteFiles));
        }
        return (String[]) args.toArray(new String[args.size()]);
    }

	/**
	 * Warns that the deployer will only show usage because of the examples flag.
	 */
	protected void printExamplesHeader() {
		getLog().warn("Due to \"examples\" parameter, deployer will show usage only");
	}

	/**
	 * Handles all the exceptions depending on the failOnError flag.
	 *
     */
	protected void handleDeployerException(final Exception e)
			throws MojoExecutionException {
		// failOnError defaults to true. When it is false, the error is only logged as a warning
		// and the method returns normally, so the goal succeeds and the build goes on.
		if (this.failOnError) {
			// The message comes from getExceptionMsg, and the original exception is kept as the
			// cause.
			throw new MojoExecutionException(getExceptionMsg(e), e);
		}
		getLog().warn(getExceptionMsg(e));
	}

    /**
     * Spaces and commas both separate names, and runs of them collapse, so no empty entry is
     * produced. "a.jsp, b.jsp,,c.jsp" gives three names; an empty or all-separator string gives an
     * empty list.
     */
    private List splitDeltaFiles(final String givenDelta) {
        final List allSplits = new ArrayList();

        final StringTokenizer st = new StringTokenizer(givenDelta, " ,");
        while (st.hasMoreTokens()) allSplits.add(st.nextToken());

        return allSplits;
    }
}
