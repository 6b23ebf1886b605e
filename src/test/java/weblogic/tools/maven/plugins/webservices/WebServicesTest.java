/*
 * Checks that the web service goals turn their settings into flat key=value parameters, by running
 * each goal against a temporary folder with the middleware home set and searching the text the run
 * returns. Nested objects are expected to appear as indexed keys with a size count.
 */
package weblogic.tools.maven.plugins.webservices;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static weblogic.tools.maven.plugins.Goals.STUB_HOME;
import static weblogic.tools.maven.plugins.Goals.goal;
import static weblogic.tools.maven.plugins.Goals.run;

import java.io.File;

import org.apache.maven.plugin.MojoFailureException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebServicesTest {

    private static final String MW = "middlewareHome=" + STUB_HOME;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clientgenHandsOnItsParameters() throws Exception {
        String out = run(goal(ClientGenMojo.class, tmp.getRoot(), MW, "wsdl=hello.wsdl", "packageName=demo",
            "catalog=catalog.xml"));
        assertTrue(out, out.contains("MavenClientGen (stand-in) handed: {"));
        // The relative catalog path is expected back in absolute form, resolved from the working
        // directory.
        assertTrue(out, out.contains("catalog=" + new File("catalog.xml").getAbsolutePath() + ","));
        assertTrue(out, out.contains(" packageName=demo,") && out.contains(" wsdl=hello.wsdl,"));
        // No destDir was given, so the expected value is target inside the folder handed to goal.
        assertTrue(out, out.contains(" destDir=" + new File(tmp.getRoot(), "target") + ","));

        // A wsdl of one space counts as empty, and the failure's message is read from its cause.
        assertTrue(assertThrows(MojoFailureException.class, () -> run(goal(ClientGenMojo.class, tmp.getRoot(), MW,
            "wsdl= "))).getCause().getMessage().contains("Required 'wsdl' parameter is empty"));
    }

    @Test
    public void wsdlcHandsOnItsParameters() throws Exception {
        WsdlcMojo wsdlc = goal(WsdlcMojo.class, tmp.getRoot(), MW, "srcWsdl=hello.wsdl", "destJwsDir=jws");
        // A single binding set on the field is expected as bindings0 with bindingsSize=1.
        wsdlc.binding = "b.xml";
        String out = run(wsdlc);
        assertTrue(out, out.contains("MavenWsdlc (stand-in) handed: {"));
        assertTrue(out, out.contains("bindings0=b.xml, bindingsSize=1,") && out.contains(" srcWsdl=hello.wsdl,"));
    }

    @Test
    public void jwscFlattensNestedModulesJwsesAndClientgens() throws Exception {
        JwscMojo jwsc = goal(JwscMojo.class, tmp.getRoot(), MW);
        ClientGenMojo clientgen = new ClientGenMojo();
        clientgen.wsdl = "other.wsdl";
        Jws jws = new Jws();
        jws.file = "demo/Hello.java";
        jws.clientgen = clientgen;
        jws.transportTypes.add(new TransportType());
        Module module = new Module();
        module.name = "hello";
        module.jws = jws;
        jwsc.module = module;
        // The extra empty module is added, yet the output must still show modulesSize=1.
        jwsc.addModule(new Module());

        String out = run(jwsc);
        assertTrue(out, out.contains("MavenJwsc (stand-in) handed: {"));
        assertTrue(out, out.contains(" modules0.jwses0.clientgens0.wsdl=other.wsdl,"));
        assertTrue(out, out.contains(" modules0.jwses0.file=demo/Hello.java,") && out.contains(" modulesSize=1,"));
        // The transport type added above must produce no transportTypesSize key.
        assertTrue(out, !out.contains("transportTypesSize") && out.contains(" modules0.name=hello,"));
    }
}
