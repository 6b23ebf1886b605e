/*
 * Defines the common base for the installer kinds and a factory that maps an Installer.Type to a
 * concrete subclass. Each subclass is bound to one install directory and a Maven log. The class
 * also supplies shared file helpers: a recursive delete, zip extraction that rejects entries
 * resolving outside the target, and a stream-to-file copy. ZipInstaller uses extraction and
 * removal, and the mojos reach installers only through getInstaller.
 */
package weblogic.tools.maven.plugins.install;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.maven.plugin.logging.Log;

public abstract class Installer
{
    public enum Type {ZIP, BIN, JAR}

    /**
     * Protected and not final, so a subclass may point it elsewhere after construction;
     * ZipInstaller does so after extraction.
     */
    protected File installHome;
    protected Log log;

    public Installer(File installDir, Log log)
    {
        installHome = installDir;
        this.log = log;
    }

    /**
     * A null type matches no branch, so it throws UnsupportedOperationException whose message ends
     * in "null".
     */
    public static Installer getInstaller(File installHome, Type type, Log log)
    {
        if (Type.ZIP.equals(type))
        {
            return new ZipInstaller(installHome, log);
        }
        else if (Type.JAR.equals(type))
        {
            return new JarInstaller(installHome, log);
        }
        else if (Type.BIN.equals(type))
        {
            return new BinaryInstaller(installHome, log);
        }
        else
        {
            throw new UnsupportedOperationException("Installer type not recognized: " + type);
        }
    }

    public abstract void install(final File installer, final String installCmd) throws IOException;

    public abstract void uninstall() throws IOException;

    /**
     * Deletes every child, recursing into subdirectories, and keeps going after a failure. It
     * returns false if any single deletion failed. It throws when the argument is not a directory
     * or cannot be listed.
     */
    private static boolean removeDir(File directory) throws IOException
    {
        if (!directory.isDirectory())
        {
            throw new IOException("Not a dir");
        }

        boolean returnIsSuccess = true;
        File[] files = directory.listFiles();
        if (files == null)
        {  //Determine if directory is null to handle "Permission Denied" condition.
            throw new IOException("Unable to list contents of " + directory.getPath() + "please check its ownership and permissions.");
        }
        for (int i = 0; i < files.length; i++)
        {
            File f = files[i];
            boolean isEachFileSuccess = f.isDirectory() ? remove(f) : f.delete();
            if (returnIsSuccess && !isEachFileSuccess)
            {
                returnIsSuccess = false;
            }
        }

        return returnIsSuccess;
    }

    /**
     * Children go first, because File.delete fails on a non-empty directory. The result is true
     * only if every deletion, including this one, succeeded. A path that does not exist is not a
     * directory and cannot be deleted, so it returns false.
     */
    public static boolean remove(File fileOrDirectory) throws IOException
    {
        boolean returnIsSuccess = fileOrDirectory.isDirectory() ? removeDir(fileOrDirectory) : true;
        return fileOrDirectory.delete() ? returnIsSuccess : false;
    }

    /**
     * Both paths are canonicalised before the prefix test. With dest /opt/mw, the entry "wls12/a"
     * resolves to /opt/mw/wls12/a and is accepted, while "../x" resolves to /opt/x and throws. The
     * separator added to the prefix stops a sibling such as /opt/mw2 from passing.
     */
    protected static void extractZip(File zip, File dest) throws IOException
    {
        ZipFile zfile = new ZipFile(zip);
        try
        {
            String destPath = dest.getCanonicalPath();
            Enumeration e = zfile.entries();
            while (e.hasMoreElements())
            {
                ZipEntry ze = (ZipEntry) e.nextElement();
                String fileName = ze.getName().replace('/', File.separatorChar);
                File destFile = new File(dest, fileName);
                // refuse entries that would land outside the destination
                String entryPath = destFile.getCanonicalPath();
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator))
                {
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                if (ze.isDirectory())
                {
                    destFile.mkdirs();
                    continue;
                }

                // Parent directories are created by writeToFile, so a file entry works even when
                // its directory entry comes later or is absent.
                InputStream is = zfile.getInputStream(ze);
                try
                {
                    writeToFile(is, destFile);
                }
                finally
                {
                    is.close();
                }
            }
        }
        finally
        {
            zfile.close();
        }
    }

    /**
     * Creates missing parent directories, then overwrites the target with the full stream in 64
     * KiB chunks. The loop stops only when read returns -1, so a read of zero bytes writes nothing
     * and continues.
     */
    public static void writeToFile(InputStream is, File to)
            throws IOException
    {
        String parent = to.getParent();
        if (parent != null)
        {
            File dir = new File(parent);
            dir.mkdirs();
        }

        OutputStream os = new FileOutputStream(to);
        try
        {
            byte[] buf = new byte[64 * 1024];
            int r;
            while ((r = is.read(buf, 0, buf.length)) > -1)
            {
                os.write(buf, 0, r);
            }
            os.flush();
        }
        finally
        {
            os.close();
        }
    }

}
