/*
 * Runs the ws-wsdlc goal by turning its Parameter fields into a flat string map and handing that
 * map, with Constants values, to the execute method inherited from ClasspathMojo. prepareArgs
 * first makes catalog absolute, then ParametersUtil walks this object and its superclasses,
 * writing each field under its own name. Along the way the single binding field is merged into the
 * bindings list, so both shape the final keys.
 */
package weblogic.tools.maven.plugins.webservices;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.ClasspathMojo;
import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

@Mojo(goal = "ws-wsdlc", description = "A Maven goal to generate a set of artifacts and a partial Java implementation of the Web service from a WSDL.",
    includeParameters = {"serverClasspath", "middlewareHome", "weblogicHome"})
public class WsdlcMojo extends ClasspathMojo
{
    @Parameter(expression = "${srcWsdl}",
        description = "Name of the WSDL from which to generate the JAR file that contains the JWS interface and data binding artifacts.",
        required = true)
    protected String           srcWsdl;

    @Parameter(expression = "${packageName}",
        description = "Name of the package for generated JWS interface and implementation files.",
        required = false)
    protected String           packageName;

    @Parameter(expression = "${destJwsDir}",
        description = "Directory into which the clientgen generates JWS interface and data binding artifacts.",
        required = true)
    protected String           destJwsDir;

    @Parameter(expression = "${destImplDir}",
        description = "Directory into which the stubbed-out JWS implementation file is generated.",
        required = false)
    protected String           destImplDir;

    @Parameter(expression = "${destJavadocDir}",
        description = "Directory into which Javadoc that describes the JWS interface is generated.",
        required = false)
    protected String           destJavadocDir;

    @Parameter(expression = "${srcPortName}",
        description = "Name of the WSDL port from which the JWS interface file should be generated.",
        required = false)
    protected String           srcPortName;

    @Parameter(expression = "${srcServiceName}",
        description = "Name of the Web service from which the JWS interface file should be generated.",
        required = false)
    protected String           srcServiceName;

    // A primitive, so it is always written as "true" or "false", never as a null value; the same
    // holds for the other boolean fields.
    @Parameter(expression = "${explode}",
        defaultValue = "false",
        description = "Specifies whether the generated JAR file that contains the generated JWS interface file and data binding artifacts is in exploded directory format or not.",
        required = false)
    protected boolean          explode;

    @Parameter(expression = "${optimize}",
        defaultValue = "false",
        description = "The flag to set when requiring optimization.",
        required = false)
    protected boolean          optimize;

    @Parameter(expression = "${fork}",
        defaultValue = "false",
        description = "Whether to execute javac using the JDK compiler externally.",
        required = false)
    protected boolean          fork;

    @Parameter(expression = "${catalog}",
        description = "External catalog file to resolve external entity references. Supports TR9401, XCatalog, and OASIS XML Catalog format.",
        required = false)
    protected String           catalog;

    @Parameter(expression = "${debug}",
        defaultValue = "false",
        description = "Turns on additional debug output.",
        required = false)
    protected   boolean     debug;

    @Parameter(expression = "${debugLevel}",
        description = "Use ant debug levels.",
        required = false)
    protected   String      debugLevel;

    @Parameter(expression = "${failonerror}",
        defaultValue = "true",
        description = "Should generation stop upon the first error encountered.",
        required = false)
    protected boolean failonerror;

    @Parameter(expression = "${includeAntRuntime}",
        defaultValue = "true",
        description = "Whether to include the Ant run-time libraries in the classpath.",
        required = false)
    protected boolean includeAntRuntime;

    @Parameter(expression = "${includeJavaRuntime}",
        defaultValue = "false",
        description = "Whether to include the default run-time libraries from the executing VM in the classpath.",
        required = false)
    protected boolean includeJavaRuntime;


    // Written as bindingsSize plus bindings0, bindings1 and so on; e.g. [a.xml, b.xml] gives
    // bindingsSize=2, bindings0=a.xml, bindings1=b.xml, and an empty list writes no keys at all.
    @Parameter(expression = "${bindings}",
        description = "One or more customization files that specify JAX-WS and JAXB custom binding declarations or SOAP handler files.",
        required = false)
    protected ArrayList<String> bindings =new ArrayList<>();

    // Paired with bindings by dropping the trailing s: if both are set, ParametersUtil throws
    // "error list"; if only this is set, it is appended to bindings, so binding=a.xml alone yields
    // bindingsSize=1 and bindings0=a.xml as well as binding=a.xml.
    @Parameter(expression = "${binding}",
        description = "One customization files that specify JAX-WS and JAXB custom binding declarations or SOAP handler files.",
        required = false)
    protected  String binding;

    // Appended values count toward bindingsSize and make a non-null binding an error when args are
    // built.
    public void addBinding(String binding)
    {
        bindings.add(binding);
    }

    public void execute()
        throws MojoExecutionException, MojoFailureException
    {

        // Any Throwable, including the RuntimeException ParametersUtil raises for a binding
        // conflict, becomes a MojoFailureException so Maven reports the goal as failed.
        try {
            execute(Constants.MavenWsdlc,prepareArgs(),Constants.execute,Constants.wsdlc);
        } catch (Throwable e) {
            throw new MojoFailureException("ws-wsdlc goal failed: ",e);
        }
    }

    private Map<String,String> prepareArgs() throws Exception {
        Map<String,String> args=new HashMap<>();
        // catalog is overwritten in place with its absolute path, resolved against the working
        // directory, so the map built next carries the absolute form.
        if (!Constants.isEmpty(catalog)){
            File cat=new File(catalog);
            catalog=cat.getAbsolutePath();
        }

        // An empty prefix makes each key the bare field name, such as srcWsdl; null string fields
        // are put with a null value rather than left out.
        ParametersUtil.pushToMap("",args,this);
        return args;

    }

}
