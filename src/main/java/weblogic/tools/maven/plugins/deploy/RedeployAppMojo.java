/*
 * Implements the redeploy goal by assembling weblogic.Deployer arguments for the redeploy action
 * and running them via invokeMain. A name is required and a source is optional. The flag list
 * becomes an array through getDeleteFilesArgs, which forwards to the superclass getArgsRedeployer
 * instead of the getArgs used by the other goals. The order after that is printFlags when verbose,
 * then the examples header, then the deployer call. Exceptions inside the try end in
 * handleDeployerException.
 */
package weblogic.tools.maven.plugins.deploy;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;

@Mojo(goal = "redeploy", description = "Redeploys a running application or part of a running application.",
        includeParameters = {"adminurl", "user", "password", "userConfigFile", "userKeyFile", "source", "name",
                "plan", "targets", "submoduletargets", "upload", "deleteFiles", "retiretimeout",
                "rmiGracePeriod", "timeout", "id", "remote", "verbose", "version", "serverClasspath",
                "middlewareHome", "weblogicHome", "examples", "failOnError",
                "artifactFactory", "artifactResolver", "localRepository"})
/**
 * A class representing the redeploy goal
 *
 */
public class RedeployAppMojo extends DeployerMojo {

    /**
     * Generate the flag and arguments and call the WebLogic deployer tool
     *
     * @throws MojoExecutionException
     * @throws MojoFailureException
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        preExecute("weblogic.Deployer");
        // Assigned after preExecute and before the flag list exists, so the -redeploy element
        // built below picks it up.
        action = "redeploy";


        try {

            List<String> flags = new ArrayList<String>();

            //flags for the deployer
            flags.add("-noexit");

            if (adminurl != null) {
                flags.add("-adminurl");
                flags.add(adminurl);
            }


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
                    // On this path the message goes to standard output rather than the Maven log
                    // before the exception is thrown.
                    System.out.println("Need username and password");
                    throw new MojoExecutionException("Needs a username and password");
                }
            }

            //operation

            flags.add("-" + action);

            // Name is mandatory; without it the goal stops here, before source, plan or targets
            // are looked at.
            if (name != null) {
                flags.add("-name");
                flags.add(name);
            } else {
                getLog().info("Needs the name of the app for redeployment");
                throw new MojoExecutionException("Needs the name of the app for redeployment");
            }

            // Source is optional for redeploy, so a null source adds no source flags and raises no
            // error.
            if (source != null) {
                getSourceParameter(flags);
            }

            if (plan != null) {
                flags.add("-plan");
                flags.add(plan);
            }

            if (targets != null) {
                flags.add("-targets");
                flags.add(targets);
            }

            if (submoduletargets != null) {
                flags.add("-submoduletargets");
                flags.add(submoduletargets);
            }

            if (upload) {
                flags.add("-upload");
            }


            // retiretimeout and rmiGracePeriod both treat -1 as unset. For example, retiretimeout
            // 120 adds "-retiretimeout" then "120".
            if (retiretimeout != -1) {
                flags.add("-retiretimeout");
                flags.add(retiretimeout + "");
            }

            if (rmiGracePeriod != -1) {
                flags.add("-rmiGracePeriod");
                flags.add(rmiGracePeriod + "");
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


            // The array comes from getArgsRedeployer through the wrapper below, not from getArgs.
            String[] args = getDeleteFilesArgs(flags);
            if (verbose) {
                printFlags(args);
            }


            if (examples) {
                printExamplesHeader();
            }

            invokeMain("weblogic.Deployer", args, "mainWithExceptions");

        } catch (Exception e) {
            // Credential and name failures thrown above also land here, because they are raised
            // inside the try.
            handleDeployerException(e);
        }
    }

    // Has no logic of its own; it only forwards the flag list to the superclass getArgsRedeployer
    // and returns its array.
    private String[] getDeleteFilesArgs(List<String> flags) {

        return super.getArgsRedeployer(flags);
    }
}
