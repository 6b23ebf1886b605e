/*
 * Removes a WebLogic install from middlewareHome as a Maven goal. It fails when the path is unset
 * or not a directory, and it skips quietly when the directory is empty. The kind of install is
 * taken from the home's contents: configure.sh selects the zip uninstaller, and anything else the
 * binary one. The chosen Installer's uninstall() then runs, and an IOException from it is wrapped
 * in MojoExecutionException.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.BaseMojo;
import weblogic.tools.maven.plugins.annotations.Mojo;

@Mojo(goal = "uninstall", description = "Uninstalls WebLogic Server."
        , includeParameters =
        { "middlewareHome" }
        , phase = "post-integration-test"
)
public class UninstallMojo extends BaseMojo
{
    @Override
    public void execute()
            throws MojoExecutionException, MojoFailureException
    {
        preExecute();

        // Only null is rejected here; an empty string goes on to the directory check.
        if (null == middlewareHome)
        {
            throw new MojoExecutionException("The installerHome configuration parameter is not set");
        }
        File mwHome = new File(middlewareHome);

        if (!mwHome.exists() || !mwHome.isDirectory())
        {
            throw new MojoExecutionException("Uninstall operation failed, "
                    + "Install location not valid - "
                    + middlewareHome);
        }
        // Mirrors InstallMojo, which treats a non-empty home as installed, so an empty home has
        // nothing to remove.
        if (mwHome.list().length == 0)
        {
            getLog().info("Installer home is empty. Skipping uninstall.");
            return;
        }

        // A configure script in the home marks a zip install.
        Installer.Type type = Installer.Type.BIN;
        File configureScript = new File(mwHome, "configure.sh");
        if (configureScript.exists())
        {
            type = Installer.Type.ZIP;
        }

        // The installer is bound to the middleware home itself, so a zip uninstall removes that
        // whole directory.
        Installer installer = Installer.getInstaller(mwHome, type, getLog());
        try
        {
            getLog().info("Uninstalling: " + middlewareHome);
            installer.uninstall();
        }
        catch (IOException e)
        {
            throw new MojoExecutionException("Uninstall operation failed", e);
        }
    }
}
