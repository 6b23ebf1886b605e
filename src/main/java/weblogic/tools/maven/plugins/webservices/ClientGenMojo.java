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

/**
 * A Maven goal to generate client web service artifacts from a WSDL
 */
@Mojo(goal = "ws-clientgen",
      description = "A Maven goal to generate client web service artifacts from a WSDL",
      includeParameters = { "serverClasspath", "middlewareHome", "weblogicHome" })
public class ClientGenMojo extends ClasspathMojo {

    /**
     * Full path name or URL of the WSDL that describes a Web service for which
     * the client component files should be generated.
     */
    @Parameter(description = "Full path name or URL of the WSDL that describes a Web service "
        + "for which the client component files should be generated.", expression = "${wsdl}", required = true)
    protected String wsdl;

    /**
     * Package name into which the generated client interfaces and stub files are
     * packaged.
     */
    @Parameter(description = "Package name into which the generated client interfaces and stub "
        + "files are packaged.", expression = "${packageName}")
    protected String packageName;

    /**
     * Directory into which the clientgen generates the client source code, WSDL,
     * and client deployment descriptor files.
     */
    @Parameter(description = "Directory into which the clientgen generates the client source "
        + "code, WSDL, and client deployment descriptor files.", expression = "${destDir}",
               defaultValue = "${project.build.directory}")
    protected String destDir;


    /**
     * External catalog file to resolve external entity references.
     * Supports TR9401, XCatalog, and OASIS XML Catalog format.
     */
    @Parameter(description = "External catalog file to resolve external entity references. "
        + "Supports TR9401, XCatalog, and OASIS XML Catalog format.", expression = "${catalog}")
    protected String catalog;

    /*
    * Specifies if clientgen should generate the XML catalog artifacts in the client
    * runtime environment.
    */
    @Parameter(description = "Specifies if clientgen should generate the XML catalog "
        + "artifacts in the client runtime environment.", expression = "${genRuntimeCatalog}",
               defaultValue = "true")
    protected boolean genRuntimeCatalog;

    /**
     * Controls the value of the wsdlLocation attribute generated on the
     * WebService or WebServiceProvider annotation.
     */
    @Parameter(description = "Controls the value of the wsdlLocation attribute generated on the "
        + "WebService or WebServiceProvider annotation.", expression = "${wsdlLocation}")
    protected String wsdlLocation;

    /**
     * Controls where the WSDL should be copied in the clientgen destination directory. 
     */
    @Parameter(description = "Controls where the WSDL should be copied in the clientgen destination directory.",
        expression = "${copyWsdl}", defaultValue = "false")
    protected boolean copyWsdl;

    /**
     * Turns on additional debug output.
     */
    @Parameter(description = "Turns on additional debug output.", expression = "${debug}",
               defaultValue = "false")
    protected boolean debug;

    /**
     * Use ant debug levels.
     */
    @Parameter(description = "Use ant debug levels.", expression = "${debugLevel}")
    protected String debugLevel;

    /**
     * Should generation stop upon the first error encountered.
     */
    @Parameter(description = "Should generation stop upon the first error encountered.",
               expression = "${failonerror}", defaultValue = "true")
    protected boolean failonerror;

    /**
     * Verbose output.
     */
    @Parameter(description = "Verbose output.",
        expression = "${verbose}", defaultValue = "false")
    protected boolean verbose;

    /**
     * Specify the ID of an embedded XML catalog.
     */
    @Parameter(description = "Specify the ID of an embedded XML catalog.",
        expression = "${xmlCatalog}")
    protected XmlCatalog xmlCatalog;

    /**
     * Give the authorization file.
     */
    @Parameter(description = "Give the authorization file.",
        expression = "${xauthfile}")
    protected String xauthfile;

    /**
     * Whether to execute javac using the JDK compiler externally.
     */
    @Parameter(description = "Whether to execute javac using the JDK compiler externally.",
        expression = "${fork}", defaultValue = "false")
    protected boolean fork;

    /**
     * Whether to include the Ant run-time libraries in the classpath.
     */
    @Parameter(description = "Whether to include the Ant run-time libraries in the classpath.",
        expression = "${includeAntRuntime}", defaultValue = "true")
    protected boolean includeAntRuntime;

    /**
     * Whether to include the default run-time libraries from the executing VM in the classpath.
     */
    @Parameter(description = "Whether to include the default run-time libraries from the executing VM in the classpath.",
        expression = "${includeJavaRuntime}", defaultValue = "false")
    protected boolean includeJavaRuntime;

    // List form, filled by addDepend. It starts as an empty list and is never null. The single
    // depend field below is kept separately.
    @Parameter(description = "",
        expression = "${depends}")
    protected ArrayList<FileSet> depends = new ArrayList<FileSet>();

    @Parameter(description = "",
        expression = "${depend}")
    protected FileSet depend;
    // Appends without a null or duplicate check. The depend field itself is left as configured, so
    // both forms can be set at once.
    public void addDepend(FileSet depend){
        this.depends.add(depend);
    }

    // List form, filled by addProduce. It starts as an empty list, while the single produce field
    // starts null.
    @Parameter(description = "",
        expression = "${produces}")
    protected ArrayList<FileSet> produces = new ArrayList<FileSet>();

    @Parameter(description = "",
        expression = "${produce}")
    protected FileSet produce;
    // Appends in call order. The produce field is not touched.
    public void addProduce(FileSet produce){
        this.produces.add(produce);
    }

    // Has no initializer, so it stays null when not configured, unlike the list fields next to it.
    @Parameter(description = "",
        expression = "${systemProperties}")
    protected Map<String,String> systemProperties;

    /**
     * One or more customization files that specify JAX-WS and JAXB custom
     * binding declarations or SOAP handler files.
     */
    @Parameter(description = "One or more customization files that specify JAX-WS and "
        + "JAXB custom binding declarations or SOAP handler files.", expression = "${bindings}")
    protected ArrayList<String> bindings = new ArrayList<String>();

    /**
     * One customization files that specify JAX-WS and JAXB custom binding
     * declarations or SOAP handler files.
     */
    @Parameter(description = "One customization files that specify JAX-WS and JAXB "
        + "custom binding declarations or SOAP handler files.", expression = "${binding}")
    protected String binding;
    // Repeated binding elements accumulate here in call order. bindings starts empty, never null.
    public void addBinding(String binding){
        this.bindings.add(binding);
    }

    /**
     * Invoking a WebLogic Web Service Using JMS Transport.
     */
    @Parameter(description = "Invoking a WebLogic Web Service Using JMS Transport.",
        expression = "${jmstransportclient}")
    protected JMSTransportClient jmstransportclient;

    /**
     * {@inheritDoc}
     */
    public void execute() throws MojoExecutionException, MojoFailureException {

        // Any Throwable is rewrapped as MojoFailureException with the original as its cause, so
        // Maven reports a build failure rather than an execution error. This covers an Error, the
        // missing-wsdl check and the tool run.
        try {
            Map<String, String> args = prepareArgs();
            execute(Constants.MavenClientGen, args, Constants.execute,  Constants.clientgen);
        } catch (Throwable e) {
            throw new MojoFailureException("ws-clientgen goal failed: ", e);
        }
    }

    // Order matters here. The wsdl check runs first, so a missing WSDL fails before any other
    // work. catalog is rewritten before pushToMap reads the fields, so the map gets the absolute
    // path.
    private Map<String, String> prepareArgs() throws Exception {
        Map<String, String> args = new HashMap<String, String>();
        // Null, empty and whitespace-only values all fail here.
        if (Constants.isEmpty(this.wsdl))
        {
            throw new MojoFailureException("Required 'wsdl' parameter is empty");
        }

        // getAbsolutePath resolves against the JVM working directory, so cat.xml run from /build
        // becomes /build/cat.xml. This overwrites the field itself, so a later call sees the
        // already absolute value. Null and empty catalogs are left as they are.
        if (this.catalog != null && this.catalog.length() != 0){
            File cat = new File(catalog);
            catalog = cat.getAbsolutePath();
        }
        ParametersUtil.pushToMap("", args, this);

        return args;
    }
}
