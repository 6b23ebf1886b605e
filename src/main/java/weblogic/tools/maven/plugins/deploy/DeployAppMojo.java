package weblogic.tools.maven.plugins.deploy;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;

/**
 * Plugin for deploying a WebLogic Server application (WAR, EAR, RAR, standalone Web module, shared libraries, etc.).
 * <p/>
 * The following usage example shows how to use this plugin to deploy a JSF application.
 * Please note that this plugin has read the pom.xml as follows,
 * <pre>
 * &lt;pre&gt;
 * &lt;project&gt;
 * ...
 *    &lt;properties&gt;
 *       &lt;input.userid&gt;weblogic&lt;/input.userid&gt;
 *       &lt;middleware.home&gt;/Oracle/Middleware&lt;/middleware.home&gt;
 *       &lt;input.password&gt;YOUR_PASSWORD&lt;/input.password&gt;
 *    &lt;/properties&gt;
 * ...
 *    &lt;build&gt;
 *       &lt;finalName&gt;jsfApp&lt;/finalName&gt;
 *       &lt;plugins&gt;
 *          &lt;plugin&gt;
 *             &lt;groupId&gt;com.oracle.weblogic.maven.plugins&lt;/groupId&gt;
 *             &lt;artifactId&gt;weblogic-maven-plugin&lt;/artifactId&gt;
 *             &lt;executions&gt;
 *                &lt;execution&gt;
 *                   &lt;id&gt;deploy-app&lt;/id&gt;
 *                   &lt;phase&gt;pre-integration-test&lt;/phase&gt;
 *                   &lt;goals&gt;
 *                      &lt;goal&gt;deploy&lt;/goal&gt;
 *                   &lt;/goals&gt;
 *                   &lt;configuration&gt;
 *                      &lt;adminurl&gt;t3://localhost:7001&lt;/adminurl&gt;
 *                      &lt;user&gt;${input.userid}&lt;/user&gt;
 *                      &lt;password&gt;${input.password}&lt;/password&gt;
 *                      &lt;upload&gt;true&lt;/upload&gt;
 *                      &lt;action&gt;deploy&lt;/action&gt;
 *                      &lt;remote&gt;true&lt;/remote&gt;
 *                      &lt;verbose&gt;true&lt;/verbose&gt;
 *                      &lt;nowait&gt;true&lt;/nowait&gt;
 *                      &lt;debug&gt;true&lt;/debug&gt;
 *                      &lt;source&gt;${project.build.directory}/${project.build.finalName}.${project.packaging}&lt;/source&gt;
 *                      &lt;name&gt;${project.build.finalName}&lt;/name&gt;
 *                      &lt;targets&gt;AdminServer&lt;/targets&gt;
 *                   &lt;/configuration&gt;
 *                &lt;/execution&gt;
 *             &lt;/executions&gt;
 *             &lt;dependencies&gt;
 *                  &lt;dependency&gt;
 *                     &lt;groupId&gt;com.oracle.test&lt;/groupId&gt;
 *                     &lt;artifactId&gt;modular-wls-client&lt;/artifactId&gt;
 *                     &lt;version&gt;${project.version}&lt;/version&gt;
 *                     &lt;scope&gt;provided&lt;/scope&gt;
 *                 &lt;/dependency&gt;
 *             &lt;/dependencies&gt;
 *          &lt;/plugin&gt;
 *       &lt;/plugins&gt;
 *    &lt;/build&gt;
 * &lt;/project&gt;
 * &lt;/pre&gt;
 * </pre>
 */

/*
 * Deploy Mojo to wrap around the WebLogic Deployer tool
 */

@Mojo(goal = "deploy",
        description = "Deploys WebLogic Server applications and modules. " +
                "Supports all deployment formats, such as WAR, JAR, etc.",
        phase = "pre-integration-test",
        includeParameters = {
                "adminurl",
                "appversion",
                "user",
                "password",
                "userConfigFile",
                "userKeyFile",
                "plan",
                "targets",
                "submoduletargets",
                "upload",
                "stage",
                "source",
                "name",
                "nostage",
                "external_stage",
                "retiretimeout",
                "library",
                "libSpecVer",
                "libImplVer",
                "altappdd",
                "altwlsappdd",
                "securityModel",
                "enableSecurityValidation",
                "id",
                "advanced",
                "debug",
                "examples",
                "noversion",
                "nowait",
                "purgetasks",
                "remote",
                "timeout",
                "verbose",
                "version",
                "serverClasspath",
                "middlewareHome",
                "weblogicHome",
                "failOnError",
                "artifactFactory",
                "artifactResolver",
                "localRepository"
        })
public class DeployAppMojo extends DeployerMojo {

    // Builds the weblogic.Deployer arguments in a fixed order and hands them to invokeMain. Every
    // exception in the try goes to handleDeployerException, including the two
    // MojoExecutionExceptions thrown below for missing credentials or source. With failOnError
    // false, those only log a warning and the goal still succeeds.
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {

        // check preconditions
        preExecute("weblogic.Deployer");

        // Any configured action is overwritten, so the action flag added below is always
        // "-deploy".
        action = "deploy"; // force this.action to deploy

        try {

            final List flags = new ArrayList();

            // Always the first argument, ahead of every other flag.
            flags.add("-noexit");

            // Valued options are added as name/value pairs, with the value directly after its
            // name.
            if (adminurl != null) {
                flags.add("-adminurl");
                flags.add(adminurl);
            }

            // A user and password pair wins over the config and key files. Each pair counts only
            // when both members are set. A user without a password, or a config file without a key
            // file, falls through to the error.
            if (user != null && password != null) {

                flags.add("-user");
                flags.add(user);

                flags.add("-password");
                flags.add(password);

            } else if (userConfigFile != null && userKeyFile != null) {

                flags.add("-userconfigfile");
                flags.add(userConfigFile);

                flags.add("-userkeyfile");
                flags.add(userKeyFile);

            } else {
                getLog().info("Need username and password.");
                throw new MojoExecutionException("Needs a username and password.");
            }

            // The action flag comes after the credentials and before the name and source.
            flags.add("-" + action);

            /**
             * Optional Name for the application or module to be subsequently used for administration.
             */
            if (name != null) {
                flags.add("-name");
                flags.add(name);
            }

            // getSourceParameter adds "-source" with the resolved path, or throws when a local
            // file is missing.
            if (source != null) {
                getSourceParameter(flags);
            } else {

                getLog().info("Needs a source file for deployment.");

                throw new MojoExecutionException(
                        "Deployment source artifact needs a valid location. " +
                                "Location can be either maven repository or a local file path."
                );
            }

            if (plan != null) {
                flags.add("-plan");
                flags.add(plan);
            }

            if (targets != null) {
                flags.add("-targets");
                flags.add(targets);
            }

            if (altappdd != null) {
                flags.add("-altappdd");
                flags.add(altappdd);
            }

            if (altwlsappdd != null) {
                flags.add("-altwlsappdd");
                flags.add(altwlsappdd);
            }

            /**
             * Specifies JMS Server targets for resources defined within a JMS application module. Possible values
             * have the form: <code>"submod@mod-jms.xml@target"</code> or
             * <code>"submoduleName@target"</code>.
             */
            if (submoduletargets != null) {
                flags.add("-submoduletargets");
                flags.add(submoduletargets);
            }

            /**
             * When true, copies the specified source file(s) to the Administration
             * Server's upload directory prior to deployment. Use this setting when
             * running the plugin remotely
             * (using the <code>remote</code> parameter) and when the user lacks
             * normal access to the Administration Server's file system.
             */
            if (upload) {
                flags.add("-upload");
            }

            // external_stage, stage and nostage are not checked against each other; each one that
            // is true is passed on.
            if (external_stage) {
                flags.add("-external_stage");
            }

            /**
             * When true, indicates that the application needs to be copied into
             * the target server staging area before deployment. <p/>By default
             * <code>nostage</code> is true for the Administration Server and
             * <code>stage</code> is true for the Managed Server targets.
             */
            if (stage) {
                flags.add("-stage");
            }

            /**
             * When true, does not copy the deployment files to target servers,
             * but leaves them in a fixed location, specified by the
             * <code>source</code> parameter. In this case, all Managed Servers
             * must be able to access the <code>source</code> location. <p/>By
             * default <code>nostage</code> is true for the Administration Server
             * and <code>stage</code> is true for the Managed Server targets.
             */
            if (nostage) {
                flags.add("-nostage");
            }

            /**
             * When true, indicates that the unit being deployed is a library.
             * This option is required when the application is a library.
             */
            if (library) {
                flags.add("-library");
            }

            /**
             * When true, enables validation of security data.
             */
            if (enableSecurityValidation) {
                flags.add("-enableSecurityValidation");
            }
            /**
             * Specifies the number of seconds before WebLogic Server undeploys
             * the currently running version of this application or module so
             * that clients can start using a new version. If not specified,
             * a graceful retirement policy is assumed.
             */
            if (retiretimeout != -1) {
                flags.add("-retiretimeout");
                flags.add(retiretimeout + "");
            }

            /**
             * Specifies the specification version of the library, if it is not
             * present in the manifest. To use, the <code>library</code> parameter
             * must be true.
             */
            if (libSpecVer != null) {
                // Passed whether or not library is true. The requirement in the comment above is
                // left to the Deployer.
                flags.add("-libspecver");
                flags.add(libSpecVer);
            }

            /**
             * Specifies the implementation version of the library, if it is not
             * present in the manifest. To use, the <code>library</code> parameter
             * must be true.
             */
            if (libImplVer != null) {
                flags.add("-libimplver");
                flags.add(libImplVer);
            }


            /**
             * Specifies the security model to be used for this deployment,
             * overriding the default security model for the security realm.
             * Possible values are: "DDOnly", "CustomRoles",
             * "CustomRolesAndPolicies", and "Advanced".
             */
            if (securityModel != null) {
                flags.add("-securityModel");
                flags.add(securityModel);
            }

            /**
             * Specifies an optional, user-supplied, unique deployment task
             * identifier.
             */
            if (id != null) {
                flags.add("-id");
                flags.add(id);
            }

            /**
             * When true, prints advanced usage options.
             */
            if (advanced) {
                flags.add("-advanced");
            }

            /**
             * When true, displays debug-level messages to the standard output.
             */
            if (debug) {
                flags.add("-debug");
            }

            /**
             * When true, displays examples of how to use this plugin.
             */
            if (examples) {
                flags.add("-examples");
            }

            /**
             * When true, ignores all version related code paths on the
             * Administration Server.
             */
            if (noversion) {
                flags.add("-noversion");
            }

            /**
             * When true, initiates multiples tasks and then monitors them
             * later with the <code>-list</code> action.
             */
            if (nowait) {
                flags.add("-nowait");
            }

            /**
             * When true, eliminates retired deployment tasks.
             */
            if (purgetasks) {
                flags.add("-purgetasks");
            }

            /**
             * When true, specifies that the plugin is not running on the same
             * machine as the Administration Server. In this case, the source
             * parameter specifies a path on the server, unless the
             * <code>upload</code> parameter is also used.
             */
            if (remote) {
                flags.add("-remote");
            }

            /**
             * When true, displays additional status information during the
             * deployment process.
             */
            if (verbose) {
                flags.add("-verbose");
            }

            /**
             * When true, prints version information.
             */
            if (version) {
                flags.add("-version");
            }

            /**
             * Specifies the maximum number of seconds WebLogic Server
             * will wait for the deployment task to complete.
             * The default value of -1 means wait forever.
             */
            if (timeout != -1) {
                flags.add("-timeout");
                flags.add(timeout + "");
            }

            /**
             * Specifies the version identifier of the application. When not
             * specified, the currently active version of the application is
             * assumed.
             */
            if (appversion != null) {
                flags.add("-appversion");
                flags.add(appversion);
            }

            // This local list shadows the inherited flags field, which is never filled here.
            String[] args = getArgs(flags);

            if (verbose) {
                printFlags(args);
            }

            // The warning is logged before the Deployer runs. The Deployer then only shows usage,
            // so nothing is deployed.
            if (examples) {
                printExamplesHeader();
            }

            // Any exception from the Deployer run lands in the catch below and is subject to
            // failOnError.
            invokeMain("weblogic.Deployer", args, "mainWithExceptions");

        } catch (Exception e) {
            handleDeployerException(e);
        }
    }
}
