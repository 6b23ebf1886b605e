/*
 * Implements the update-app goal by building weblogic.Deployer arguments for the update action and
 * running them through invokeMain. After preExecute and the action assignment, the list gets
 * -noexit, the admin URL, the credentials and -update. Then come the plan, the required name, the
 * versions, the targets, upload and id, and then the extended flags. getArgs converts the list;
 * printFlags shows it when verbose is set, the examples header follows, and then the deployer
 * runs. Exceptions raised inside the try go to handleDeployerException.
 */
package weblogic.tools.maven.plugins.deploy;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;

@Mojo(goal = "update-app", description = "Updates an application's deployment plan by " +
        "redistributing the plan files and reconfiguring the application based on the new plan contents.",
        includeParameters = {"adminurl", "user", "password", "userConfigFile", "userKeyFile", "name", "plan",
                "appversion", "planversion", "targets", "submoduletargets", "upload", "id", "advanced", "debug",
                "examples", "noversion", "nowait", "purgetasks", "remote", "timeout", "verbose", "version",
                "rmiGracePeriod", "domainHome", "middlewareHome", "weblogicHome", "serverClasspath", "failOnError"})
/**
 * A class representing the update-app goal
 *
 */
public class UpdateAppMojo extends DeployerMojo {
    /**
     * Generate the flag and arguments and call the WebLogic deployer tool
     *
     * @throws MojoExecutionException
     * @throws MojoFailureException
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        preExecute("weblogic.Deployer");
        // Must be set before the "-" + action element is appended, giving -update.
        action = "update";
        try {

            List<String> flags = new ArrayList<String>();

            //flags for the deployer
            flags.add("-noexit");

            if (adminurl != null) {
                flags.add("-adminurl");
                flags.add(adminurl);
            }


            // A user comes first. With no user, a key file is required, and the config file is
            // added only when present.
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

            if (plan != null) {
                // The plan is optional and is appended before -name; a null plan adds nothing.
                flags.add("-plan");
                flags.add(plan);
            }

            // Name is mandatory. A missing name is logged and thrown inside the try, so it reaches
            // handleDeployerException.
            if (name != null) {
                flags.add("-name");
                flags.add(name);
            } else {
                getLog().info("Needs the name of the app for update");
                throw new MojoExecutionException("Needs the name of the app for update");
            }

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

            // A bare switch with no value, added only when upload is true.
            if (upload) {
                flags.add("-upload");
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

            // -1 leaves out the timeout, while e.g. 120 adds "-timeout" then "120".
            if (timeout != -1) {
                flags.add("-timeout");
                flags.add(timeout + "");

            }


            // The array is built once, after all flags are in, and is both printed and passed to
            // the deployer.
            String[] args = getArgs(flags);
            if (verbose) {
                printFlags(args);
            }

            if (examples) {
                printExamplesHeader();
            }

            // Same deployer class and entry method as the other goals; only the update arguments
            // differ.
            invokeMain("weblogic.Deployer", args, "mainWithExceptions");


        } catch (Exception e) {
            // Receives every exception raised inside the try, from the credential and name checks
            // through the deployer call.
            handleDeployerException(e);
        }
    }

}
