/*
 * Implements the distribute-app goal by turning the mojo's parameters into a command-line argument
 * list and running weblogic.Deployer's mainWithExceptions through invokeMain. execute calls
 * preExecute first, then fills a list in a fixed order: -noexit, the admin URL, the credentials,
 * the -distribute action, the deployment options, and last the extended flags. getArgs turns the
 * list into the array handed to the deployer. When verbose is set, that array is logged with the
 * password value masked. Any exception raised inside the try, including the goal's own checks,
 * ends in handleDeployerException.
 */
package weblogic.tools.maven.plugins.deploy;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;

/**
 * The parameter names listed here include the ones execute reads below, plus others such as
 * serverClasspath, middlewareHome and failOnError that execute never reads directly.
 */
@Mojo(goal = "distribute-app", description = "Prepares deployment files for deployment by copying " +
        "deployment files to target servers and validating them.",
        includeParameters = {"adminurl", "user", "password", "userConfigFile", "userKeyFile", "name", "source",
                "plan", "targets", "submoduletargets", "upload", "external_stage", "stage", "nostage", "library",
                "libSpecVer", "libImplVer", "securityModel", "enableSecurityValidation", "id", "advanced", "debug",
                "examples", "noversion", "nowait", "purgetasks", "remote", "verbose", "version", "timeout",
                "serverClasspath", "middlewareHome", "weblogicHome", "failOnError",
                "artifactFactory", "artifactResolver", "localRepository"})
/**
 * A class representing the distibute application goal
 *
 */
public class DistributeAppMojo extends DeployerMojo {
    // Holds the deployer action word, which execute prefixes with a dash, so "distribute" becomes
    // the -distribute flag; here it is set at declaration rather than assigned inside execute.
    private String action = "distribute";


    /**
     * Generate the flag and arguments and call the WebLogic deployer tool
     *
     * @throws MojoExecutionException
     * @throws MojoFailureException
     */
    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        // Called before the try block, so anything it throws propagates directly instead of
        // reaching handleDeployerException.
        preExecute();

        try {

            // Each option and its value are appended as separate elements, so a valued option
            // takes two consecutive slots, e.g. "-adminurl" followed by the URL.
            List<String> flags = new ArrayList<String>();

            //flags for the deployer
            flags.add("-noexit");

            if (adminurl != null) {
                flags.add("-adminurl");
                flags.add(adminurl);
            }


            // An explicit user takes precedence, and the password is added only together with a
            // user. With no user, the key file is mandatory and the config file optional, so a
            // config file given without a key file still stops the goal.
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
                    // This exception is thrown inside the try, so the catch at the end passes it
                    // to handleDeployerException, the same as a deployer failure.
                    throw new MojoExecutionException("Needs a username and password");
                }
            }

            //operation

            flags.add("-" + action);

            if (name != null) {
                flags.add("-name");
                flags.add(name);
            }


            // Source is mandatory for distribute. When it is set, the flag list is handed to
            // getSourceParameter instead of adding a fixed pair here. When it is missing, the goal
            // stops with a message that accepts either a Maven repository location or a local
            // path.
            if (source != null) {
                getSourceParameter(flags);
            } else {
                getLog().info("Needs a source file for deployment");
                throw new MojoExecutionException("Source needs a valid location. Location can be a maven" +
                        " repository or a local file path.");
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

            // Boolean options add a bare switch with no value. upload, external_stage, stage and
            // nostage are each tested on their own, so several staging switches are added together
            // if several are set.
            if (upload) {
                flags.add("-upload");
            }

            if (external_stage) {
                flags.add("-external_stage");
            }

            if (stage) {
                flags.add("-stage");
            }

            if (nostage) {
                flags.add("-nostage");
            }

            if (library) {
                flags.add("-library");
            }

            if (libSpecVer != null) {
                flags.add("-libspecver");
                flags.add(libSpecVer);
            }

            if (libImplVer != null) {
                flags.add("-libimplver");
                flags.add(libImplVer);
            }

            if (securityModel != null) {
                flags.add("-securityModel");
                flags.add(securityModel);
            }

            if (enableSecurityValidation) {
                flags.add("-enableSecurityValidation");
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

            // The header is printed only after the flag list is complete and just before the
            // deployer runs; the -examples switch itself was already added above.
            if (examples) {
                printExamplesHeader();
            }

            // -1 marks an unset timeout. Any other value, including 0, is passed as text, e.g. a
            // timeout of 300 adds "-timeout" then "300".
            if (timeout != -1) {
                flags.add("-timeout");
                flags.add(timeout + "");

            }


            String[] args = getArgs(flags);

            // Password masking: when the loop meets "-password" it logs the flag, logs asterisks,
            // then increments i so the next element is never logged. For -noexit -user u -password
            // p, the log shows -noexit, -user, u and -password, but never p.
            if (verbose) {
                getLog().info("The args for the deployer is: ");
                for (int i = 0; i < args.length; i++) {
                    getLog().info(args[i]);
                    if ("-password".equals(args[i])) {
                        getLog().info(" ******** ");
                        //move past the password
                        i++;
                    } else {
                        getLog().info(" ");
                    }
                }
                getLog().info("");
            }
            // The deployer is named by class and method, and receives the array built above;
            // anything it throws is caught below.
            invokeMain("weblogic.Deployer", args, "mainWithExceptions");

        } catch (Exception e) {
            // Every exception from the try, whether from the checks above, getArgs or the
            // deployer, is passed here; reporting or rethrowing is left to
            // handleDeployerException.
            handleDeployerException(e);
        }
    }
}
