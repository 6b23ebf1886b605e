package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.logging.Log;

import weblogic.tools.maven.plugins.configure.RunScriptMojo;
import weblogic.tools.maven.plugins.utils.ProcessHandler;

/**
 * Installs from an executable installer, run in the install home.
 */
public class BinaryInstaller extends Installer
{
    public BinaryInstaller(File installDir, Log log)
    {
        super(installDir, log);
    }

    /**
     * Runs installCmd through the shell after replacing @INSTALLER_FILE@ and @JAVA_HOME@, or the
     * installer file itself when no command is given. A non-zero exit fails the install.
     */
    @Override
    public void install(final File installerFile, final String installCmd) throws IOException
    {
        String[] cmd;
        if (null == installCmd)
        {
            installerFile.setExecutable(true);
            cmd = new String[] { installerFile.getAbsolutePath() };
        }
        else
        {
            String[] interpreter = RunScriptMojo.getShellInterpretorCmd();
            cmd = new String[] { interpreter[0], interpreter[1],
                    installCmd.replace("@INSTALLER_FILE@", installerFile.getAbsolutePath())
                            .replace("@JAVA_HOME@", System.getProperty("java.home")) };
        }

        ProcessHandler procHandler = new ProcessHandler(cmd, installHome);
        procHandler.setMavenLog(log);
        log.info("Executing: " + procHandler);
        procHandler.exec();
        int exit = procHandler.getStatusCode();
        log.info("[installer] exit code: " + exit);
        if (exit != 0)
        {
            throw new IOException("Installer exited with value: " + exit);
        }
    }

    @Override
    public void uninstall()
            throws IOException
    {
        if (!remove(installHome))
        {
            throw new IOException("Unable to remove " + installHome);
        }
    }
}
