/*
 * Checks the help goal's output and the descriptor generator against BaseMojo.PUBLIC_MOJOS and the
 * goal annotations. The help test runs HelpMojo three ways: for all goals, for one goal in detail,
 * and for an unknown goal. The descriptor test runs PluginDescriptor.main into a temporary folder
 * and parses the simple-plugin.xml that it writes there.
 */
package weblogic.tools.maven.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static weblogic.tools.maven.plugins.Goals.goal;
import static weblogic.tools.maven.plugins.Goals.run;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.deploy.DeployAppMojo;
import weblogic.tools.maven.plugins.utils.build.PluginDescriptor;

public class PluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void helpListsTheGoalsAndDetailsOne() throws Exception {
        String all = run(goal(HelpMojo.class, tmp.getRoot()));
        for (Class<?> c : BaseMojo.PUBLIC_MOJOS) {
            assertTrue(all.contains(c.getAnnotation(Mojo.class).goal() + ":"));
        }
        // Without a goal, the listing has no parameter sections.
        assertFalse(all.contains("Available Parameters:"));

        String deploy = run(goal(HelpMojo.class, tmp.getRoot(), "goal=deploy", "detail=true"));
        assertTrue(deploy.contains("deploy:") && deploy.contains("Available Parameters:"));
        // Detail lists each parameter indented four spaces; deploy must not show domainHome, and
        // no other goal such as appc may appear.
        assertTrue(deploy.contains("    adminurl:") && deploy.contains("    source:"));
        assertFalse(deploy.contains("appc:") || deploy.contains("    domainHome:"));

        // An unknown goal prints a message instead of throwing.
        assertTrue(run(goal(HelpMojo.class, tmp.getRoot(), "goal=nosuch")).contains("Cannot locate mojo class"));
    }

    @Test
    public void descriptorHasAGoalForEachPublicMojoWithItsParameters() throws Exception {
        // Set before main runs; they stay set for later tests in the same JVM.
        System.setProperty("server.version", "1.0");
        System.setProperty("wls.major.minor.version", "12.2.1");
        System.setProperty("wls.version.three.digit.number", "12.2.1.0.0");
        PluginDescriptor.main(new String[] {tmp.getRoot().getPath()});

        Element plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(tmp.getRoot(), "temp-pom-dir/simple-plugin.xml")).getDocumentElement();
        assertEquals("wls", text(plugin, "goalPrefix"));
        NodeList mojos = plugin.getElementsByTagName("mojo");
        assertEquals(BaseMojo.PUBLIC_MOJOS.length, mojos.getLength());
        for (int i = 0; i < mojos.getLength(); i++) {
            Element mojo = (Element) mojos.item(i);
            // Compared by index, so the descriptor must list the mojos in PUBLIC_MOJOS order.
            assertEquals(BaseMojo.PUBLIC_MOJOS[i].getName(), text(mojo, "implementation"));
            if (text(mojo, "goal").equals("deploy")) {
                List<String> names = new ArrayList<String>();
                NodeList params = mojo.getElementsByTagName("parameter");
                for (int p = 0; p < params.getLength(); p++) {
                    names.add(text((Element) params.item(p), "name"));
                }
                assertTrue(names.contains("source") && names.contains("middlewareHome"));
                assertFalse(names.contains("domainHome"));
                // The descriptor's phase must come from the goal's annotation.
                assertEquals(DeployAppMojo.class.getAnnotation(Mojo.class).phase(), text(mojo, "phase"));
            }
        }
    }

    private static String text(Element parent, String tag) {
        // getElementsByTagName searches every depth, so this takes the first match in document
        // order; a missing tag makes item(0) null.
        return parent.getElementsByTagName(tag).item(0).getTextContent();
    }
}
