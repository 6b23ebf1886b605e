/*
 * Runs a jar-packaged installer through BinaryInstaller's install. When no command is given, it
 * builds a java -jar command that uses @JAVA_HOME@ and @INSTALLER_FILE@ macros in the same format
 * as the mojo's installCommand. Uninstall does nothing for this type.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.IOException;

import org.apache.maven.plugin.logging.Log;

public class JarInstaller extends BinaryInstaller
{
    private static final String MEM_ARGS = "-Xms1024m -Xmx1024m";
    private static final String BIN_JAVA = "bin" + File.separator + "java";
    /**
     * Windows paths use a backslash separator, so there the launcher becomes bin\java.exe.
     */
    private static final String JAVA_SUFFIX = File.separator.equals("\\") ? ".exe" : "";

    public JarInstaller(File installDir, Log log)
    {
        super(installDir, log);
    }

    @Override
    public void install(final File installerFile, final String installCmd) throws IOException
    {
        // Any non-null command, even an empty string, is passed on as given and no default is
        // built.
        String cmd = installCmd;
        if (null == installCmd)
        {
            // build the install command
            StringBuffer sb = new StringBuffer();
            sb.append("@JAVA_HOME@");
            sb.append(File.separator + BIN_JAVA + JAVA_SUFFIX);
            sb.append(" ");
            sb.append(MEM_ARGS).append(" ");
            sb.append("-jar ");
            sb.append("@INSTALLER_FILE@").append(" ");
            // On Unix this gives "@JAVA_HOME@/bin/java -Xms1024m -Xmx1024m -jar @INSTALLER_FILE@ ".
            // The macros keep the installCommand format.
            cmd = sb.toString();
        }

        log.debug("Install Cmd: '" + cmd + "'");
        super.install(installerFile, cmd);
    }

    @Override
    public void uninstall()
            throws IOException
    {
        // no-op
    }
}
