/*
 * Installs WebLogic Server as a Maven goal into the directory named by middlewareHome, and treats
 * a non-empty directory as an earlier install that must be kept. execute() first calls
 * preExecute() to turn middlewareHome into an absolute path. It then checks the home directory and
 * locates the installer artifact. It picks an Installer.Type from the artifact's file extension
 * and hands the file and the optional installCommand to the matching Installer. IOExceptions from
 * the install are logged and rethrown as MojoExecutionException, which fails the build.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.LocatorMojo;
import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

@Mojo(description = "Installs WebLogic Server.",
        goal = "install",
        includeParameters = {"artifactFactory", "artifactLocation", "artifactResolver", "localRepository",
            "middlewareHome", "remoteRepository"},
        phase = "pre-integration-test")
public class InstallMojo extends LocatorMojo
{
    // Passed unchanged to Installer.install. When it is null, JarInstaller builds its own java
    // -jar command, and ZipInstaller ignores it in all cases.
    @Parameter(expression = "${installCommand}", required = false,
            description = "Installs the product with an executable installer. " +
            "The following macros are supported - <code>@INSTALLER_FILE@</code> - the path to the installer file, " +
            "<code>@JAVA_HOME@</code> - path to the Java home. For example:<br>" +
            "<code>@JAVA_HOME@ -Xms512m -Xmx1024m -jar @INSTALLER_FILE@ one two</code>")
    public String installCommand;

    // Normalises middlewareHome in place, so every later read in execute() and toString() sees the
    // expanded absolute form.
    @Override
    public void preExecute()
            throws MojoExecutionException, MojoFailureException
    {
        displayMojoBanner();
        // leave an unset home to the check in execute()
        if (middlewareHome == null)
        {
            return;
        }
        // A leading "~" is replaced by the user's home directory. The "~" and the character after
        // it are dropped, so "~/wls" becomes the home directory, then SEP, then "wls", and "~"
        // alone the home directory.
        if (middlewareHome.startsWith("~"))
        {
            middlewareHome = System.getProperty("user.home") + SEP + middlewareHome.substring(Math.min(2, middlewareHome.length()));
        }
        File mw = new File(middlewareHome);
        // A relative path is resolved against the working directory, so "wls" becomes the working
        // directory, then a separator, then "wls", before fixWindowsPath is applied.
        middlewareHome = fixWindowsPath(mw.getAbsolutePath());

    }

    @Override
    public void execute()
            throws MojoExecutionException, MojoFailureException
    {
        // Runs before the checks so they test the normalised path.
        preExecute();
        // Sanity checks:
        if (null == middlewareHome || "".equals(middlewareHome))
        {
            throw new MojoExecutionException("The middlewareHome parameter is not set");
        }

        getLog().debug("middlewareHome: " + middlewareHome);
        getLog().debug("artifactLocation: " + artifactLocation);
        getLog().info("Installing " + artifactLocation + " into the location: " + middlewareHome);

        File mwHome = new File(middlewareHome);
        // A missing home is created here, and the install always goes ahead in that case.
        if (!mwHome.exists() || !mwHome.isDirectory())
        {
            mwHome.mkdirs();
        }
        else
        {
            // If there's already something in the installer home assume
            // previous installation and don't reinstall
            if (mwHome.list().length > 0)
            {
                // This is a normal return, so the build carries on with the existing install.
                getLog().info("Skipping install, previous installation found at " + middlewareHome);
                return;
            }
        }

        // An installer file would be in the local repository at this point
        File installerFile = this.getArtifactFile();
        // Stops the build before any Installer is created when the artifact could not be resolved
        // to an existing file.
        if (null == installerFile || !installerFile.exists())
        {
            throw new MojoExecutionException("Installer artifact not found at " + installerFile);
        }

        getLog().debug("Installing from " + installerFile.getAbsolutePath());
        // The match ignores case. "WLS.ZIP" gives ZIP, "installer.Jar" gives JAR, and any other
        // name, including one with no extension, falls through to BIN.
        Installer.Type type = null;
        if (installerFile.getName().toLowerCase().endsWith(".zip"))
        {
            type = Installer.Type.ZIP;
        }
        else if (installerFile.getName().toLowerCase().endsWith(".jar"))
        {
            type = Installer.Type.JAR;
        }
        else
        {
            type = Installer.Type.BIN;
        }

        Installer installer = Installer.getInstaller(mwHome, type, getLog());

        // Only IOException is caught and wrapped; any other exception from an installer propagates
        // unchanged.
        try
        {
            installer.install(installerFile, installCommand);
        }
        catch (IOException ioe)
        {
            getLog().info("Install operation failed: " + ioe.getMessage());
            throw new MojoExecutionException("Install operation failed", ioe);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("[artifactLocation:").append(artifactLocation).append("]")
                .append("[middlewareHome:").append(middlewareHome).append("]");

        return sb.toString();
    }
}
