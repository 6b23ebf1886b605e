/*
 * Runs the compile, WLST, domain, script and server control goals against the middleware home and
 * domain named by the stub.home and stub.domain properties. Tools under that home print the
 * arguments they receive, so most assertions search run's captured output and pass it as the
 * failure message. Other checks read a script's log file, time a goal that must not wait, or ping
 * the admin port between starting and stopping the server.
 */
package weblogic.tools.maven.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static weblogic.tools.maven.plugins.Goals.STUB_DOMAIN;
import static weblogic.tools.maven.plugins.Goals.STUB_HOME;
import static weblogic.tools.maven.plugins.Goals.goal;
import static weblogic.tools.maven.plugins.Goals.run;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weblogic.tools.maven.plugins.compile.AppcMojo;
import weblogic.tools.maven.plugins.configure.DomainGeneratorMojo;
import weblogic.tools.maven.plugins.configure.RunScriptMojo;
import weblogic.tools.maven.plugins.configure.WLSTMojo;
import weblogic.tools.maven.plugins.control.StartServerMojo;
import weblogic.tools.maven.plugins.control.StopServerMojo;

public class ServerGoalsTest {

    /**
     * Every goal here is given this middleware home.
     */
    private static final String MW = "middlewareHome=" + STUB_HOME;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appcCompilesTheSource() throws Exception {
        File war = tmp.newFile("app.war");
        String out = run(goal(AppcMojo.class, tmp.getRoot(), MW, "source=" + war, "keepgenerated=true"));
        assertTrue(out, out.contains("weblogic.appc (stand-in) handed: [-source, "));
        // keepgenerated=true becomes -keepgenerated; -noexit and the source path come before
        // -classpath.
        assertTrue(out, out.contains(", -keepgenerated, -noexit, " + war + ", -classpath, "));

        File output = tmp.newFile("out.war");
        // Output set 2 s newer than source, so the goal judges it up to date even on file systems
        // that keep times to a second or two.
        assertTrue(output.setLastModified(war.lastModified() + 2000));
        out = run(goal(AppcMojo.class, tmp.getRoot(), MW, "source=" + war, "output=" + output));
        // When the output is up to date the compiler is not started, so no handed line is printed.
        assertTrue(out, out.contains(output + " is up to date") && !out.contains("(stand-in)"));
        out = run(goal(AppcMojo.class, tmp.getRoot(), MW, "source=" + war, "output=" + output,
            "forceGeneration=true", "classpath=a,b"));
        // a,b is joined with the path separator and one more separator follows b, so further
        // entries come after it.
        assertTrue(out, out.contains(", -forceGeneration, ") && out.contains(", -classpath, a" + File.pathSeparator
            + "b" + File.pathSeparator));
    }

    @Test
    public void wlstRunsTheScriptBeforeTheFile() throws Exception {
        String out = run(goal(WLSTMojo.class, tmp.getRoot(), MW, "script=print('hi')", "fileName=s.py",
            "args=a b"));
        int first = out.indexOf("WLST (stand-in) would run: ");
        // The inline script must run before s.py.
        assertTrue(out, first >= 0 && first < out.indexOf("WLST (stand-in) would run: s.py"));
        // The args text passes whole; an unset propertiesFile prints as null, and failOnError
        // defaults to true.
        assertTrue(out, out.contains("WLST (stand-in) arguments: a b; propertiesFile=null; failOnError=true"));

        // A missing properties file fails the goal.
        assertTrue(assertThrows(MojoExecutionException.class, () -> run(goal(WLSTMojo.class, tmp.getRoot(), MW,
            "script=print('hi')", "propertiesFile=none.properties")))
            .getMessage().contains("The properties file does not exist"));
    }

    @Test
    public void createDomainRunsWlstUnlessTheDomainExists() throws Exception {
        File domain = new File(tmp.getRoot(), "domain");
        String[] props = {MW, "domainHome=" + domain, "user=weblogic", "password=secret"};
        String out = run(goal(DomainGeneratorMojo.class, tmp.getRoot(), props));
        // The password is never printed; it shows as '***'.
        assertTrue(out, out.contains("writeDomain('" + domain + "')") && out.contains("set('Password', '***')"));
        assertTrue(out, out.contains("WLST (stand-in) would run: "));

        // An existing directory is enough to skip creation.
        assertTrue(domain.mkdir());
        out = run(goal(DomainGeneratorMojo.class, tmp.getRoot(), props));
        assertTrue(out, out.contains("Skipping domain creation"));
        assertFalse(out, out.contains("WLST (stand-in)"));
        assertTrue(assertThrows(MojoFailureException.class, () -> run(goal(DomainGeneratorMojo.class, tmp.getRoot(),
            MW, "domainHome=" + domain, "user=weblogic", "password=secret", "failOnDomainExists=true")))
            .getMessage().contains("Domain already exists"));
    }

    @Test
    public void runScriptRunsInItsWorkingDirectoryWithTheEnvironment() throws Exception {
        File log = new File(tmp.getRoot(), "script.log");
        RunScriptMojo script = goal(RunScriptMojo.class, tmp.getRoot(), MW, "outputLog=" + log,
            "arguments=sh,-c,echo $GREETING from $(pwd)");
        // Set directly because Goals.set handles no map type.
        script.environment.put("GREETING", "hello");
        run(script);
        // pwd prints the directory with symbolic links resolved, hence the canonical path;
        // outputLog holds the script's output.
        assertEquals("hello from " + tmp.getRoot().getCanonicalPath(), InstallTest.read(log).trim());

        long start = System.currentTimeMillis();
        run(goal(RunScriptMojo.class, tmp.getRoot(), MW, "waitForExit=false", "arguments=sh,-c,sleep 5"));
        // With waitForExit=false the goal returns while sleep 5 still runs; the 4 s bound stays
        // below that.
        assertTrue(System.currentTimeMillis() - start < 4000);

        // Maven hands an empty array when no arguments are given.
        RunScriptMojo empty = goal(RunScriptMojo.class, tmp.getRoot(), MW);
        empty.arguments = new String[0];
        assertTrue(assertThrows(MojoExecutionException.class, () -> run(empty)).getMessage()
            .contains("The following parameters are manditory"));
    }

    @Test
    public void startServerWaitsForThePingAndStopServerEndsIt() throws Exception {
        String[] props = {MW, "domainHome=" + STUB_DOMAIN, "user=weblogic", "password=secret"};
        // The finally block stops the server even when an assertion fails, so port 7001 is freed
        // for the last check and later tests.
        try {
            String out = run(goal(StartServerMojo.class, tmp.getRoot(), props));
            assertTrue(out, out.contains("Server started successful"));
            assertEquals(200, ping());
            // A second start finds the server running instead of starting another.
            assertTrue(run(goal(StartServerMojo.class, tmp.getRoot(), props)).contains("already RUNNING"));
        } finally {
            String out = run(goal(StopServerMojo.class, tmp.getRoot(), props));
            assertTrue(out, out.contains("stopWebLogic.sh (stand-in): user=weblogic adminurl=t3://localhost:7001"));
        }
        // Once stopped, the connection is refused and ping throws.
        assertThrows(IOException.class, ServerGoalsTest::ping);
    }

    private static int ping() throws IOException {
        // getResponseCode opens the connection and reads the HTTP status; with nothing listening
        // it throws.
        return ((HttpURLConnection) new URL("http://localhost:7001/bea_wls_internal/index.html").openConnection())
            .getResponseCode();
    }
}
