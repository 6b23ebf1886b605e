/*
 * Implements the start-app goal by building weblogic.Deployer arguments for the start action and
 * calling the deployer's mainWithExceptions through invokeMain. After preExecute and the action
 * assignment, the list receives -noexit, the admin URL, the credentials and -start. Then come the
 * start options: -adminmode, the required name, the version and target values, retiretimeout and
 * id. The extended flags come last. getArgs converts the list, printFlags shows it when verbose is
 * set, and the examples header precedes the call.
 */
package weblogic.tools.maven.plugins.deploy;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;

@Mojo(goal = "start-app", description = "Starts an application deployed on WebLogic Server.",
        includeParameters = {"adminmode", "adminurl", "user", "password", "userConfigFile", "userKeyFile",
                "name", "adminmode", "appversion", "planversion", "targets", "submoduletargets", "retiretimeout",
                "id", "advanced", "debug", "examples", "noversion", "nowait", "purgetasks", "remote", "timeout",
                "verbose", "version", "serverClasspath", "domainHome", "middlewareHome", "weblogicHome", "failOnError"})
/**
 * A class representing the start-app goal
 *
 */
public class StartAppMojo extends DeployerMojo {
    /**
     * Generate the flag and arguments and call the WebLogic deployer tool
     *
     * @throws MojoExecutionException
     * @throws MojoFailureException
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        preExecute("weblogic.Deployer");
        // Must be assigned before the "-" + action element is appended, giving -start.
        action = "start";
        try {

            List<String> flags = new ArrayList<String>();

            //flags for the deployer
            flags.add("-noexit");

            if (adminurl != null) {
                flags.add("-adminurl");
                flags.add(adminurl);
            }


            // A user wins over the file-based credentials. Without one, a key file must be given
            // or the goal stops.
            if (user != null) {
                flags.add("-user");
                flags.add(user);

                if (password != null) {
                    flags.add("-password");
                    flags.add(password);
                }
            } else {
                if (userConfigFile != null) {
                    flags.add("-userconfigfile");
                    flags.add(userConfigFile);
                }
                if (userKeyFile != null) {
                    flags.add("-userkeyfile");
                    flags.add(userKeyFile);
                } else {
                    getLog().info("Need username and password");
                    throw new MojoExecutionException("Needs a username and password");
                }
            }

            //operation

            flags.add("-" + action);

            //paramenters
            if (adminmode) {
                // A bare switch placed directly after -start and before -name.
                flags.add("-adminmode");
            }

            if (name != null) {
                flags.add("-name");
                flags.add(name);
            } else {
                // Name is mandatory for start-app; this message goes to the Maven log, and the
                // exception is then passed to handleDeployerException by the catch below.
                getLog().info("Needs the name of the app for start-app");
                throw new MojoExecutionException("Needs the name of the app for start-app");
            }

            // appversion and planversion are each optional and add their value only when non-null.
            if (appversion != null) {
                flags.add("-appversion");
                flags.add(appversion);
            }

            if (planversion != null) {
                flags.add("-planversion");
                flags.add(planversion);
            }

            if (targets != null) {
                flags.add("-targets");
                flags.add(targets);
            }

            if (submoduletargets != null) {
                flags.add("-submoduletargets");
                flags.add(submoduletargets);
            }

            // -1 means no retire timeout; for example, 30 becomes "-retiretimeout" then "30".
            if (retiretimeout != -1) {
                flags.add("-retiretimeout");
                flags.add(retiretimeout + "");
            }

            if (id != null) {
                flags.add("-id");
                flags.add(id);
            }

            //extended flags
            if (advanced) {
                flags.add("-advanced");
            }

            if (debug) {
                flags.add("-debug");
            }

            if (examples) {
                flags.add("-examples");
            }

            if (noversion) {
                flags.add("-noversion");
            }

            if (nowait) {
                flags.add("-nowait");
            }

            if (purgetasks) {
                flags.add("-purgetasks");
            }

            if (remote) {
                flags.add("-remote");
            }

            if (verbose) {
                flags.add("-verbose");
            }

            if (version) {
                flags.add("-version");
            }

            if (timeout != -1) {
                flags.add("-timeout");
                flags.add(timeout + "");
            }

            // Conversion happens only after every flag is in the list, so printFlags and the
            // deployer see the same array.
            String[] args = getArgs(flags);
            if (verbose) {
                printFlags(args);
            }


            if (examples) {
                printExamplesHeader();
            }

            invokeMain("weblogic.Deployer", args, "mainWithExceptions");

        } catch (Exception e) {
            // Any exception from the checks, the conversion or the deployer is passed here.
            handleDeployerException(e);
        }
    }
}
