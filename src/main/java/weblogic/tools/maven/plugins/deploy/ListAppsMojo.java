/*
 * Implements the list-apps goal, which builds weblogic.Deployer arguments for the listapps action
 * and runs them through invokeMain. Only -noexit, the admin URL, the credentials, the action and
 * the extended flags are added; no name, source or target. The inherited action field is assigned
 * after preExecute returns and before the flag list is built. printFlags shows the finished array
 * when verbose is set, and failures inside the try go to handleDeployerException.
 */
package weblogic.tools.maven.plugins.deploy;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;

@Mojo(goal = "list-apps", description = "Lists the deployment names for applications and standalone modules " +
        "deployed, distributed, or installed in the domain.",
        includeParameters = {"adminurl", "user", "password", "userConfigFile", "userKeyFile",
                "advanced", "debug", "examples", "noversion", "nowait", "purgetasks", "remote", "timeout",
                "verbose", "version", "serverClasspath", "middlewareHome", "weblogicHome",
                "failOnError"})
/**
 * A class representing the list-app goal
 *
 */
public class ListAppsMojo extends DeployerMojo {

    /**
     * Generate the flag and arguments and call the WebLogic deployer tool
     *
     * @throws MojoExecutionException
     * @throws MojoFailureException
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {

        // preExecute gets the deployer class name and runs outside the try, so its exceptions skip
        // handleDeployerException.
        preExecute("weblogic.Deployer");
        // Must be set before the "-" + action element is built below; "listapps" becomes
        // -listapps.
        action = "listapps";

        try {

            List<String> flags = new ArrayList<String>();

            //flags for the deployer
            flags.add("-noexit");

            if (adminurl != null) {
                flags.add("-adminurl");
                flags.add(adminurl);
            }

            // A user takes precedence over the config and key files. With no user, a key file is
            // required or the goal fails.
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

            // -1 leaves out the timeout entirely, while e.g. 60 adds "-timeout" then "60".
            if (timeout != -1) {
                flags.add("-timeout");
                flags.add(timeout + "");

            }

            // Here verbose output is delegated to printFlags, and the examples header is printed
            // after it rather than before.
            String[] args = getArgs(flags);
            if (verbose) {
                printFlags(args);
            }

            if (examples) {
                printExamplesHeader();
            }

            // The same deployer class and entry method as in the other goals; only the argument
            // array differs.
            invokeMain("weblogic.Deployer", args, "mainWithExceptions");

        } catch (Exception e) {
            handleDeployerException(e);
        }
    }
}
