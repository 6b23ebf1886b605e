/*
 * Checks that each deployer goal turns its parameters into the expected argument line and that
 * missing parameters fail the goal. deployer appends the middleware home, runs the goal and cuts
 * out the text after the HANDED prefix up to the end of that line. The tests compare that text
 * whole, so flag order and spacing matter.
 */
package weblogic.tools.maven.plugins.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static weblogic.tools.maven.plugins.Goals.STUB_HOME;
import static weblogic.tools.maven.plugins.Goals.goal;
import static weblogic.tools.maven.plugins.Goals.run;

import java.io.File;
import java.util.Arrays;

import org.apache.maven.plugin.Mojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeployerGoalsTest {

    private static final String HANDED = "weblogic.Deployer (stand-in) handed: ";
    /**
     * The password shows as eight asterisks although "secret" has six, so its length is not
     * revealed.
     */
    private static final String LOGIN = "-noexit -user weblogic -password ******** ";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String deployer(Class<? extends Mojo> goalClass, String... properties) throws Exception {
        // Copies the properties into an array one slot longer, leaving room for middlewareHome at
        // the end.
        String[] all = Arrays.copyOf(properties, properties.length + 1);
        all[properties.length] = "middlewareHome=" + STUB_HOME;
        String out = run(goal(goalClass, tmp.getRoot(), all));
        int at = out.indexOf(HANDED);
        // With no handed line the whole output comes back, which the failOnError test reads for
        // its warning.
        return at < 0 ? out : out.substring(at + HANDED.length(), out.indexOf('\n', at)).trim();
    }

    @Test
    public void deploy() throws Exception {
        File war = tmp.newFile("app.war");
        // Flag order follows the goal, not the property order: upload=true becomes a bare -upload,
        // and libImplVer becomes -libimplver.
        assertEquals(LOGIN + "-deploy -name app -source " + war + " -targets AdminServer -altappdd alt.xml"
            + " -altwlsappdd altwls.xml -upload -libimplver 2",
            deployer(DeployAppMojo.class, "user=weblogic", "password=secret", "name=app", "source=" + war,
                "targets=AdminServer", "altappdd=alt.xml", "altwlsappdd=altwls.xml", "upload=true", "libImplVer=2"));
    }

    @Test
    public void distributeApp() throws Exception {
        File war = tmp.newFile("app.war");
        assertEquals(LOGIN + "-distribute -name app -source " + war + " -libspecver 2 -timeout 60",
            deployer(DistributeAppMojo.class, "user=weblogic", "password=secret", "name=app", "source=" + war,
                "libSpecVer=2", "timeout=60"));
    }

    @Test
    public void listApps() throws Exception {
        assertEquals(LOGIN + "-listapps -timeout 30",
            deployer(ListAppsMojo.class, "user=weblogic", "password=secret", "timeout=30"));
    }

    @Test
    public void redeployAddsTheFilesToDelete() throws Exception {
        File war = tmp.newFile("app.war");
        // Goals splits "a.jsp, b.jsp" at the comma into "a.jsp" and " b.jsp"; the files come after
        // the source.
        assertEquals(LOGIN + "-redeploy -name app -source " + war + " a.jsp b.jsp",
            deployer(RedeployAppMojo.class, "user=weblogic", "password=secret", "name=app", "source=" + war,
                "deleteFiles=a.jsp, b.jsp"));
    }

    @Test
    public void startApp() throws Exception {
        // Boolean parameters become bare flags; -adminmode comes right after -start.
        assertEquals(LOGIN + "-start -adminmode -name app -nowait -remote -timeout 30",
            deployer(StartAppMojo.class, "user=weblogic", "password=secret", "name=app", "adminmode=true",
                "nowait=true", "remote=true", "timeout=30"));
    }

    @Test
    public void stopApp() throws Exception {
        assertEquals(LOGIN + "-stop -name app -graceful -rmiGracePeriod 5",
            deployer(StopAppMojo.class, "user=weblogic", "password=secret", "name=app", "graceful=true",
                "rmiGracePeriod=5"));
    }

    @Test
    public void undeploy() throws Exception {
        // No user or password, so LOGIN is absent; the adminurl follows -noexit, and the config
        // and key files take the place of the credentials.
        assertEquals("-noexit -adminurl t3://localhost:7001 -userconfigfile c -userkeyfile k -undeploy -name app",
            deployer(UndeployAppMojo.class, "adminurl=t3://localhost:7001", "userConfigFile=c", "userKeyFile=k",
                "name=app"));
    }

    @Test
    public void updateApp() throws Exception {
        assertEquals(LOGIN + "-update -plan plan.xml -name app",
            deployer(UpdateAppMojo.class, "user=weblogic", "password=secret", "name=app", "plan=plan.xml"));
    }

    @Test
    public void failuresStopTheGoalUnlessFailOnErrorIsFalse() throws Exception {
        File war = tmp.newFile("app.war");
        // A user without a password fails.
        assertFailure("Needs a username and password.",
            DeployAppMojo.class, "user=weblogic", "source=" + war);
        // A config file without a key file fails too.
        assertFailure("Needs a username and password",
            ListAppsMojo.class, "userConfigFile=c");
        assertFailure("Needs the name of the app for undeploy",
            UndeployAppMojo.class, "user=weblogic", "password=secret");
        assertFailure("Missing source file",
            DeployAppMojo.class, "user=weblogic", "password=secret");

        // failOnError=false turns the error into a warn line, and the deployer is never started.
        String out = deployer(ListAppsMojo.class, "failOnError=false");
        assertTrue(out.contains("[warn] Needs a username and password"));
        assertFalse(out.contains(HANDED));
    }

    private void assertFailure(String message, Class<? extends Mojo> goalClass, String... properties)
            throws Exception {
        // Passes when the message contains the expected text anywhere.
        String actual = assertThrows(MojoExecutionException.class, () -> deployer(goalClass, properties)).getMessage();
        assertTrue(actual, actual.contains(message));
    }
}
