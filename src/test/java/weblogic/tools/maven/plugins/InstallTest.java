/*
 * Exercises the install and uninstall goals with three kinds of artifact: a zip whose configure.sh
 * runs after unpacking, a shell script run through an installCommand with the @INSTALLER_FILE@ and
 * @JAVA_HOME@ macros, and an executable jar run by the default command. Each installed script or
 * program writes a file that the test reads back to learn where, with what input and on which JVM
 * it ran. The zip helper builds archives in the per-test temporary folder; read is also used by
 * ServerGoalsTest.
 */
package weblogic.tools.maven.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static weblogic.tools.maven.plugins.Goals.goal;
import static weblogic.tools.maven.plugins.Goals.run;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weblogic.tools.maven.plugins.install.InstallMojo;
import weblogic.tools.maven.plugins.install.UninstallMojo;

public class InstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void installsAZipAndRunsItsConfigureScript() throws Exception {
        // Arguments are name and content pairs; "wls12213/modules/" with a trailing slash and
        // empty content is a directory entry. The script writes MW_HOME, JAVA_HOME and a line read
        // from its input, joined by |.
        File zip = zip("wls12213/modules/", "",
            "wls12213/configure.sh", "read answer; echo \"$MW_HOME|$JAVA_HOME|$answer\" > configured\n");
        File mw = new File(tmp.getRoot(), "mw");
        run(goal(InstallMojo.class, tmp.getRoot(), "artifactLocation=" + zip, "middlewareHome=" + mw));

        File product = new File(mw, "wls12213");
        // trim drops echo's newline; the bar is escaped because split takes a regular expression.
        String[] configured = read(new File(product, "configured")).trim().split("\\|");
        assertEquals(product.getAbsolutePath(), configured[0]);
        assertFalse(configured[1].isEmpty());
        // The script must have read n as its answer.
        assertEquals("n", configured[2]);

        File failing = zip("wls12213/configure.sh", "exit 3\n");
        MojoExecutionException e = assertThrows(MojoExecutionException.class, () -> run(goal(InstallMojo.class,
            tmp.getRoot(), "artifactLocation=" + failing, "middlewareHome=" + new File(tmp.getRoot(), "mw2"))));
        // The configure script's exit code 3 must appear in the message of the exception's cause.
        assertTrue(e.getCause().getMessage().contains("exited with value: 3"));
    }

    @Test
    public void uninstallRemovesAZipInstall() throws Exception {
        File mw = new File(tmp.getRoot(), "mw");
        run(goal(InstallMojo.class, tmp.getRoot(), "middlewareHome=" + mw,
            "artifactLocation=" + zip("wls12213/modules/", "", "wls12213/configure.sh", "")));
        assertTrue(new File(mw, "wls12213/modules").isDirectory());

        run(goal(UninstallMojo.class, tmp.getRoot(), "middlewareHome=" + mw));
        // Uninstall removes the product folder that the zip unpacked.
        assertFalse(new File(mw, "wls12213").exists());
    }

    @Test
    public void runsAnExecutableInstallerWithTheCommandMacros() throws Exception {
        File installer = tmp.newFile("setup.bin");
        // When sh runs this file as a script, $0 is the file's path, $1 the first argument and pwd
        // the working directory.
        write(installer, "echo \"$0|$1|$(pwd)\" > installed\n");
        File mw = new File(tmp.getRoot(), "mw");
        run(goal(InstallMojo.class, tmp.getRoot(), "artifactLocation=" + installer, "middlewareHome=" + mw,
            "installCommand=sh @INSTALLER_FILE@ @JAVA_HOME@"));

        // Trace: the command becomes "sh <setup.bin path> <java.home>", run by the shell in the
        // install home, so the line reads installer path|java.home|mw.
        assertEquals(installer.getAbsolutePath() + "|" + System.getProperty("java.home") + "|" + mw.getAbsolutePath(),
            read(new File(mw, "installed")).trim());
        run(goal(UninstallMojo.class, tmp.getRoot(), "middlewareHome=" + mw));
        // BinaryInstaller.uninstall removes the whole install home, so mw itself is gone, not only
        // a product folder.
        assertFalse(mw.exists());

        MojoExecutionException e = assertThrows(MojoExecutionException.class, () -> run(goal(InstallMojo.class,
            tmp.getRoot(), "artifactLocation=" + installer, "middlewareHome=" + new File(tmp.getRoot(), "mw2"),
            "installCommand=exit 4")));
        // "exit 4" ignores the installer file; the non-zero exit surfaces as "Installer exited
        // with value: 4" in the cause.
        assertTrue(e.getCause().getMessage().contains("exited with value: 4"));
    }

    @Test
    public void runsAJarInstallerWithTheDefaultCommand() throws Exception {
        File jar = new File(tmp.getRoot(), "setup.jar");
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, Setup.class.getName());
        // The jar holds only Setup's class file, so Setup may use nothing beyond the JDK; the
        // Main-Class entry is what lets java -jar start it.
        String entry = Setup.class.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            out.putNextEntry(new ZipEntry(entry));
            // Paths.get on the resource URI works only while the class is a plain file on disk, as
            // in a test-classes directory.
            out.write(Files.readAllBytes(Paths.get(Setup.class.getResource("/" + entry).toURI())));
        }
        File mw = new File(tmp.getRoot(), "mw");
        run(goal(InstallMojo.class, tmp.getRoot(), "artifactLocation=" + jar, "middlewareHome=" + mw));

        // No trim, since Setup writes no newline. A match shows the jar ran in mw on a JVM with
        // this test's java.home.
        assertEquals(System.getProperty("java.home"), read(new File(mw, "installed")));
    }

    /** The main class of the jar installer: notes the JVM it ran on in its working folder. */
    public static class Setup {
        public static void main(String[] args) throws Exception {
            // The relative path resolves against the process's working directory.
            Files.write(Paths.get("installed"), System.getProperty("java.home").getBytes(StandardCharsets.UTF_8));
        }
    }

    private File zip(String... namesAndContents) throws Exception {
        // createTempFile gives each archive its own name, so one test can build several.
        File zip = File.createTempFile("wls", ".zip", tmp.getRoot());
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Arguments must come in pairs; an odd count fails at i + 1.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    static void write(File f, String content) throws Exception {
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
