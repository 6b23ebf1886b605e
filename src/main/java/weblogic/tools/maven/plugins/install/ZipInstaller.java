/*
 * Installs WebLogic from a zip archive. install() extracts the archive into the middleware home
 * and then repoints installHome at the highest-numbered wlsNN directory. It then runs that
 * directory's configure script through a shell, with a working directory and environment set for
 * it. A non-zero exit from the script becomes an IOException. uninstall() deletes installHome
 * entirely, but only when it holds a modules directory. The installCmd argument is not used.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.plugin.logging.Log;

import weblogic.tools.maven.plugins.BaseMojo;
import weblogic.tools.maven.plugins.configure.RunScriptMojo;
import weblogic.tools.maven.plugins.utils.ProcessHandler;

public class ZipInstaller
        extends Installer
{
    /**
     * Used with matches(), so the whole name must be "wls" followed by digits only: "wls12214"
     * matches, while "wls12.2" and "wlserver" do not.
     */
    private static final Pattern TYPE_PATTERN = Pattern.compile("^wls(\\d+)");


    public ZipInstaller(File installHome, Log log)
    {
        super(installHome, log);
    }

    @Override
    public void install(final File installer, final String installCmd) throws IOException
    {
        log.info("Installing the product, this may take some time.");
        extractZip(installer, installHome);
        // From here on this instance's installHome is the product directory, so the configure
        // script runs there.
        installHome = getLatestProductFromMWHomeBase(installHome);
        execConfigureScript();
    }

    @Override
    public void uninstall()
            throws IOException
    {
        // emulate an uninstall for a zip installation
        File f = new File(installHome, "modules");
        // The modules directory is taken as proof of a zip install; without it nothing is deleted.
        if (f.exists() && f.isDirectory())
        {
            remove(installHome);
        }
        else
        {
            throw new IOException("Not a valid WLS install");
        }
    }

    private void execConfigureScript() throws IOException
    {
        String[] interpreter = RunScriptMojo.getShellInterpretorCmd();

        // On Windows the .cmd script is looked up, elsewhere the .sh one. A missing script only
        // logs and returns, so install still succeeds.
        File configureFile = new File(installHome, BaseMojo.OS_WIN ? "configure.cmd" : "configure.sh");
        if (!configureFile.exists())
        {
            log.info("configure script cannot be located - " + configureFile);
            return;
        }

        // The shell interpreter runs the line, so the pipe and chmod work. The relative
        // ./configure.sh resolves because the process starts in installHome.
        String[] cmd;
        if (BaseMojo.OS_WIN)
        {
            // flush the pipe with (echo n)
            cmd = new String[]
                    { interpreter[0], interpreter[1], "echo n | configure.cmd" };
        }
        else
        {
            // make configure script executable and run it. flush the pipe with (echo n)
            cmd = new String[]
                    { interpreter[0], interpreter[1], "chmod +x ./configure.sh; echo n | ./configure.sh" };
        }

        ProcessHandler procHandler = new ProcessHandler(cmd, installHome);
        procHandler.setMavenLog(log);
        // JAVA_HOME keeps any value already present and otherwise uses the running JVM's
        // java.home. MW_HOME is always set, to the product directory.
        procHandler.setEnvIfNotSet("JAVA_HOME", System.getProperty("java.home"));
        procHandler.setEnv("MW_HOME", installHome.getAbsolutePath());
        procHandler.registerWaitHandler(new ProcessHandler.WaitHandler()
        {
            @Override
            public boolean isWaitComplete()
            {
                return false;
            }

            @Override
            public boolean processTimeout(Process process)
            {
                // ignore timeout
                return false;
            }

            @Override
            public void processExit(Process process)
            {
            }
        });

        log.info("Executing: " + procHandler);
        procHandler.exec();
        // A non-zero exit becomes an IOException, which InstallMojo wraps and fails the build
        // with.
        int exit = procHandler.getStatusCode();
        log.info("[configure script] exit code: " + exit);
        if (exit != 0)
        {
            throw new IOException("Configure script exited with value: " + exit);
        }

    }

    /* flatten the product install dir structure from middleware home:
      * picks the wlsNN directory with the highest number
      */
    static File getLatestProductFromMWHomeBase(File mwHome)
    {
        // Starts at zero, so a home with no matching entry yields mwHome/wls0. With "wls10",
        // "wls12" and "wlserver", the result is mwHome/wls12. A digit run above Integer.MAX_VALUE
        // makes parseInt throw NumberFormatException.
        int maxVersionNumber = 0;

        for (int i = 0; i < mwHome.list().length; i++)
        {
            Matcher matcher = TYPE_PATTERN.matcher(mwHome.list()[i]);
            if (matcher.matches())
            {
                // found product install
                int candidateVersionNumber = Integer.parseInt(matcher.group(1));
                if (maxVersionNumber < candidateVersionNumber)
                {
                    maxVersionNumber = candidateVersionNumber;
                }
            }
        }

        return new File(mwHome + File.separator + "wls" + maxVersionNumber);
    }
}
