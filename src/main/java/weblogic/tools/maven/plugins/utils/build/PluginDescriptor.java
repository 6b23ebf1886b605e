/*
 * Builds two Maven descriptors as in-memory DOM documents, a plugin POM and a plugin.xml that
 * lists one mojo entry per class in BaseMojo.PUBLIC_MOJOS, then serializes each to a file or to
 * standard output. Versions come from system properties read once at class initialization, and the
 * Artifact and Plugin enums supply the coordinates written into the POM. generatePluginXML reads
 * each class's Mojo annotation and its Parameter-annotated fields by reflection through
 * processMojoClass and processMojoField. Every element is added through createElement, and
 * generateXML does the final write. main either writes both files into a temp directory under a
 * given base directory or prints both.
 */
package weblogic.tools.maven.plugins.utils.build;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import weblogic.tools.maven.plugins.BaseMojo;
import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Generates the Maven peculiar files, plugin.xml and pom.xml.
 */
public class PluginDescriptor {
    public static final boolean DEBUG = true;
    public static final String PLUGIN_NAME = "WebLogic Server Maven Plugin";
    public static final String PLUGIN_DESC =
        "The WebLogic Server Maven Plugin provides capabilities to install the server, create a domain, start and stop the server, compile and deploy applications, and execute WLST scripts.";
    /**
     * Null when the server.version property is unset; generatePOM rejects that case, while
     * generatePluginXML writes whatever value is here.
     */
    public static final String PLUGIN_VERSION = System.getProperty("server.version");
    //Separates the version that gets referenced in paths from the version that is the actual version of the maven plugin
    public static final String WLS_PATH_VERSION = System.getProperty("wls.major.minor.version");
    public static final String WLS_VERSION_THREE_DIGIT_VERSION = System.getProperty("wls.version.three.digit.number");
    public static final String GOAL_PREFIX = "wls";
    /**
     * Shared by both generators, and each call gets a fresh DocumentBuilder from it, so no
     * document state carries over between calls.
     */
    private static final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

    /**
     * Maven coordinates for the plugin itself and its dependencies; the three-argument constructor
     * leaves type null, which makes addArtifactDependency omit the type element.
     */
    public enum Artifact {
        WLS_PLUGIN("com.oracle.weblogic", "wls-maven-plugin", PLUGIN_VERSION),
        MAVEN_PLUGIN_API("org.apache.maven", "maven-plugin-api", "3.0"),
        MAVEN_ARTIFACT("org.apache.maven", "maven-artifact", "2.2.1"),
        /**
         * Its version is computed when the enum is initialized, so touching any Artifact constant,
         * even WLS_PLUGIN, needs wls.version.three.digit.number to be set and to end in an integer
         * segment, or enum initialization fails.
         */
        MAVEN_UBER_POM("com.oracle.weblogic", "weblogic-server-pom", getThreeDigitVersionRange(), "pom");

        public String groupId;
        public String artifactId;
        public String version;
        public String type;

        Artifact(String group, String artifact, String version) {
            this.groupId = group;
            this.artifactId = artifact;
            this.version = version;
        }

        Artifact(String group, String artifact, String version, String type) {
            this.groupId = group;
            this.artifactId = artifact;
            this.version = version;
            this.type = type;
        }
    }

    /**
     * configs holds one name/value pair; addBuildDependency reads only indexes 0 and 1, so this
     * yields a configuration child named goalPrefix with text wls.
     */
    public enum Plugin {
        GOAL_PREFIX_ARTIFACT("maven-plugin-plugin", "2.3", new String[] {
            "goalPrefix", GOAL_PREFIX
        });

        public String artifactId;
        public String version;
        public String[] configs;

        Plugin(String artifact, String version, String[] configs) {
            this.artifactId = artifact;
            this.version = version;
            this.configs = configs;
        }
    }

    /**
     * Actually generates the maven pom.xml file
     * 
     * @param file - The pom.xml to be written, or null to print it to standard output
     * @throws Exception
     */
    public static void generatePOM(String file) throws Exception {

        // Thrown directly rather than through an assert statement, so the check runs whether or
        // not assertions are enabled.
        if (PLUGIN_VERSION == null) {
            throw new AssertionError("Cannot determine plugin version from 'server.version'");
        }

        Document pomXML = factory.newDocumentBuilder().newDocument();
        Element project = pomXML.createElement("project");
        pomXML.appendChild(project);
        createElement(pomXML, project, "modelVersion", "4.0.0");
        createElement(pomXML, project, "groupId", Artifact.WLS_PLUGIN.groupId);
        createElement(pomXML, project, "artifactId", Artifact.WLS_PLUGIN.artifactId);
        createElement(pomXML, project, "packaging", "maven-plugin");

        //The server-dependent pom uses the WLS path version instead of the plugin version
        if (file != null && file.contains("server-dependent-pom")) {
            createElement(pomXML, project, "version", WLS_PATH_VERSION);
        } else {
            createElement(pomXML, project, "version", PLUGIN_VERSION);
        }
        createElement(pomXML, project, "name", PLUGIN_NAME);
        createElement(pomXML, project, "url", "http://maven.apache.org");
        Element dependencies = pomXML.createElement("dependencies");
        project.appendChild(dependencies);
        addArtifactDependency(pomXML, dependencies, Artifact.MAVEN_PLUGIN_API);
        addArtifactDependency(pomXML, dependencies, Artifact.MAVEN_ARTIFACT);
        //The uber pom is only included in the server-dependent pom
        if (file != null && file.contains("server-dependent-pom")) {
        addArtifactDependency(pomXML, dependencies, Artifact.MAVEN_UBER_POM);
        }
        // Children appear in append order, so the build section always follows dependencies in the
        // output.
        addBuildDependency(pomXML, project, Plugin.GOAL_PREFIX_ARTIFACT);
        generateXML(pomXML, file);
    }

    /**
     * generate the plugin.xml file required by maven for the makings of the wls-maven-plugin 
     */
    public static void generatePluginXML(String file) throws Exception {

        Document pluginXML = factory.newDocumentBuilder().newDocument();
        Element plugin = pluginXML.createElement("plugin");
        pluginXML.appendChild(plugin);
        createElement(pluginXML, plugin, "name", PLUGIN_NAME);
        createElement(pluginXML, plugin, "description", PLUGIN_DESC);
        createElement(pluginXML, plugin, "groupId", Artifact.WLS_PLUGIN.groupId);
        createElement(pluginXML, plugin, "artifactId", Artifact.WLS_PLUGIN.artifactId);
        //The server-dependent plugin.xml uses the WLS path version instead of the plugin version
        if (file != null && file.contains("server-dependent-plugin")) {
            createElement(pluginXML, plugin, "version", WLS_PATH_VERSION);
        } else {
            createElement(pluginXML, plugin, "version", PLUGIN_VERSION);
        }
        createElement(pluginXML, plugin, "goalPrefix", GOAL_PREFIX);
        createElement(pluginXML, plugin, "isolatedRealm", "false");
        createElement(pluginXML, plugin, "inheritedByDefault", "true");
        Element mojos = pluginXML.createElement("mojos");
        plugin.appendChild(mojos);

        // The array order fixes the mojo order in plugin.xml; each class must carry the Mojo
        // annotation, because processMojoClass dereferences the result of getAnnotation without a
        // check.
        for (Class c : BaseMojo.PUBLIC_MOJOS) {
            System.out.println("............... processing:  " + c);
            Element mojo = pluginXML.createElement("mojo");
            processMojoClass(pluginXML, mojo, c);
            mojos.appendChild(mojo);
        }
        generateXML(pluginXML, file);
    }

    /**
     * Serializes the DOM with two-space indentation; with a path, PrintWriter creates or truncates
     * that file, otherwise the text is buffered in a StringWriter and printed once the transform
     * completes.
     */
    private static void generateXML(Document doc, String file) throws Exception {
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.INDENT, "yes");
        tr.setOutputProperty(OutputKeys.METHOD, "xml");
        // Uses the Apache XSLT extension key understood by the JDK's default transformer; without
        // it INDENT alone may produce line breaks without indentation.
        tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        Writer writer = file != null ? new PrintWriter(file) : new StringWriter();
        tr.transform(new DOMSource(doc), new StreamResult(writer));
        // Flushing before toString matters only for the file case; for StringWriter the buffer is
        // already complete.
        writer.flush();
        if (file == null) {
            System.out.println(writer.toString());
        }
        writer.close();
    }

    /**
     * Emits one dependency block of groupId, artifactId and version, plus type only when the
     * artifact sets one, as MAVEN_UBER_POM does with pom.
     */
    private static void addArtifactDependency(Document doc, Element parent, Artifact artifact) {
        Element requirement = doc.createElement("dependency");
        parent.appendChild(requirement);
        createElement(doc, requirement, "groupId", artifact.groupId);
        createElement(doc, requirement, "artifactId", artifact.artifactId);
        createElement(doc, requirement, "version", artifact.version);
        if (artifact.type != null) {
            createElement(doc, requirement, "type", artifact.type);
        }
    }

    /**
     * Builds a single build/plugins/plugin chain with artifactId, version and a configuration
     * holding one element named by configs[0] whose text is configs[1].
     */
    private static void addBuildDependency(Document doc, Element parent, Plugin pluginDependencies) {
        Element build = doc.createElement("build");
        Element plugins = doc.createElement("plugins");
        Element plugin = doc.createElement("plugin");
        Element config = doc.createElement("configuration");

        parent.appendChild(build);
        build.appendChild(plugins);
        plugins.appendChild(plugin);
        createElement(doc, plugin, "artifactId", pluginDependencies.artifactId);
        createElement(doc, plugin, "version", pluginDependencies.version);
        plugin.appendChild(config);
        createElement(doc, config, pluginDependencies.configs[0], pluginDependencies.configs[1]);
    }

    /**
     * Returns the new child so callers, such as processMojoField, can add attributes after
     * appending it.
     */
    private static Element createElement(Document doc, Element parent, String name, String value) {

        Element e = doc.createElement(name);
        e.setTextContent(value);
        parent.appendChild(e);
        return e;
    }

    /**
     * Returns the shared immutable empty set for an empty array; callers only query membership, so
     * that is enough, and duplicate names collapse into one entry.
     */
    private static Set arraysToSet(String[] s) {
        if (s.length == 0) {
            return Collections.EMPTY_SET;
        }
        Set set = new HashSet();
        for (String x : s) {
            set.add(x);
        }
        return set;
    }

    private static void processMojoClass(Document pluginXML, Element mojo, Class c) {
        Mojo m = (Mojo) c.getAnnotation(Mojo.class);
        createElement(pluginXML, mojo, "goal", m.goal());
        createElement(pluginXML, mojo, "description", m.description());
        // An empty phase means no default lifecycle binding, so the element is left out rather
        // than written empty.
        if (!"".equals(m.phase())) {
            createElement(pluginXML, mojo, "phase", m.phase());
        }
        createElement(pluginXML, mojo, "requiresDirectInvocation", Boolean.toString(m.requiresDirectInvocation()));
        createElement(pluginXML, mojo, "requiresProject", Boolean.toString(m.requiresProject()));
        createElement(pluginXML, mojo, "requiresReports", Boolean.toString(m.requiresReports()));
        createElement(pluginXML, mojo, "aggregator", Boolean.toString(m.aggregator()));
        createElement(pluginXML, mojo, "inheritedByDefault", Boolean.toString(m.inheritedByDefault()));
        createElement(pluginXML, mojo, "implementation", c.getName());
        createElement(pluginXML, mojo, "language", m.language());
        createElement(pluginXML, mojo, "instantiationStrategy", m.instantiationStrategy());
        createElement(pluginXML, mojo, "executionStrategy", m.executionStrategy());

        // The three containers are appended even when they end up empty, and fields from every
        // class in the hierarchy share them.
        Set includes = arraysToSet(m.includeParameters());
        Element parameters = pluginXML.createElement("parameters");
        mojo.appendChild(parameters);
        Element configuration = pluginXML.createElement("configuration");
        mojo.appendChild(configuration);
        Element requirements = pluginXML.createElement("requirements");
        mojo.appendChild(requirements);

        //Superclass fields are only processed when listed in includeParameters
        Class mojoClz = c;
        // Walks upward from the concrete class, BaseMojo included, and stops at the first ancestor
        // outside the BaseMojo hierarchy; the concrete class contributes every annotated field,
        // ancestors only those named in includeParameters, and a listed name declared in two
        // ancestors is emitted twice.
        while (BaseMojo.class.isAssignableFrom(mojoClz)) {
            if (!c.equals(mojoClz)) {
                for (Field f : mojoClz.getDeclaredFields()) {
                    if (includes.contains(f.getName())) {
                        processMojoField(pluginXML, parameters, configuration, requirements, f);
                    }
                }
            } else {
                for (Field f : mojoClz.getDeclaredFields()) {
                    processMojoField(pluginXML, parameters, configuration, requirements, f);
                }
            }
            mojoClz = mojoClz.getSuperclass();
        }
    }

    /**
     * Writes either a requirement entry or a parameter/configuration pair for one field, after
     * checking that any expression is well formed.
     */
    private static void processMojoField(Document pluginXML, Element parameters, Element configuration,
                                         Element requirements, Field f) {
        Parameter p = f.getAnnotation(Parameter.class);
        // Fields without the Parameter annotation contribute nothing, so helper fields may live
        // beside parameters.
        if (p == null) {
            return;
        }
        
        String eName = p.expression();
        // Checks run only for a non-empty expression; the pattern allows letters, digits and
        // underscore inside ${...}, so ${source} passes while ${a.b} fails on the dot.
        if (eName != null && eName.length() > 0) {
            if (!eName.matches("\\$\\{[a-zA-Z_0-9]+\\}")) {
                throw new IllegalStateException("The expression name \"" + eName + "\" is not well formed.  " + 
                    "It should start with \"${\" and end with \"}\".");
            }
            // With the flag set, a field source whose expression is ${src} fails; substring(2,
            // length - 1) strips the leading ${ and trailing } so the message shows src.
            if (p.expressionNameMatchesFieldName() && !eName.matches("\\$\\{" + f.getName() + "\\}")) {
                throw new IllegalStateException("The expression name \"" + eName.substring(2, eName.length() - 1) + 
                    "\" does not match the field name \"" + f.getName() + "\". Generally, they should match, but if " +
                    "this is an exception, set the Parameter annotation's attribute \"expressiondNameMatchesFieldName\" " + 
                    "to false.");
            }
        }

        // Component fields become requirements whose role is the field's type name, and the early
        // return keeps them out of parameters and configuration.
        if (p.component()) {
            Element requirement = pluginXML.createElement("requirement");
            requirements.appendChild(requirement);
            createElement(pluginXML, requirement, "role", f.getType().getName());
            createElement(pluginXML, requirement, "field-name", f.getName());
            return;
        }

        Element param = pluginXML.createElement("parameter");
        parameters.appendChild(param);
        createElement(pluginXML, param, "name", f.getName());
        createElement(pluginXML, param, "description", p.description());
        createElement(pluginXML, param, "type", f.getType().getName());
        createElement(pluginXML, param, "required", Boolean.toString(p.required()));
        // Editable is the inverse of readonly, so a readonly parameter is written as editable
        // false.
        createElement(pluginXML, param, "editable", Boolean.toString(!p.readonly()));
        // The configuration child is named after the field and holds the expression text, which is
        // empty when none was given.
        Element config = createElement(pluginXML, configuration, f.getName(), p.expression());
        // The default-value attribute is added only for a non-empty default, so absence means no
        // default.
        if (!p.defaultValue().equals("")) {
            config.setAttribute("default-value", p.defaultValue());
        }
        config.setAttribute("implementation", f.getType().getName());
    }

    /**
     * With a base directory argument, creates META-INF/maven/com.oracle.weblogic/wls-maven-plugin
     * and temp-pom-dir under it, then writes simple-pom.xml and simple-plugin.xml into
     * temp-pom-dir; neither name contains server-dependent, so both use PLUGIN_VERSION.
     */
    public static void main(String args[]) throws Exception {
        final String dscDir = "META-INF" + File.separator + "maven";
        final String pomDir = "com.oracle.weblogic" + File.separator + "wls-maven-plugin";
        final String tmpDir = "temp-pom-dir";
        if (args.length > 0) {
            File f = new File(args[0]);
            // A missing path fails the same way as a regular file, since isDirectory is false for
            // both.
            if (!f.isDirectory()) {
                throw new IllegalArgumentException(args[0] + "is not a valid dir");
            }
            f = new File(args[0] + File.separator + dscDir + File.separator + pomDir);
            f.mkdirs();
            f = new File(args[0] + File.separator + tmpDir);
            f.mkdirs();
            generatePOM(args[0] + File.separator + tmpDir + File.separator + "simple-pom.xml");
            generatePluginXML(args[0] + File.separator + tmpDir + File.separator + "simple-plugin.xml");
            System.out.println("Desciptors generated in " + args[0]);
            System.out.println("plugin version: " + PLUGIN_VERSION);
        } else {
            // Without arguments both descriptors go to standard output, each after a separator
            // heading.
            System.out.println("------  pom.xml   ------");
            generatePOM(null);
            System.out.println("------ plugin.xml ------");
            generatePluginXML(null);
        }
    }

    //This method retrieves the dot version of the product (e.g. 12.1.3.0.0), and 
    //uses the last digit to create a range of versions (e.g. [12.1.3.0.0,12.1.3.0.1)) 
    //for the weblogic dependency. This allows for service packs to be picked up properly.
    private static String getThreeDigitVersionRange() { 
    	// idx points just past the last dot; with no dot lastIndexOf gives -1, idx becomes 0 and
    	// the whole string is parsed, so 5 yields [5,6).
    	int idx=WLS_VERSION_THREE_DIGIT_VERSION.lastIndexOf(".")+1;
    	//Takes the service pack version of the three digit version as an int)
    	int servicePackVersion = Integer.parseInt(WLS_VERSION_THREE_DIGIT_VERSION.substring(idx));
    	String versionWithoutServicePack = WLS_VERSION_THREE_DIGIT_VERSION.substring(0, idx);
    	StringBuilder sb = new StringBuilder();
    	sb.append("["+WLS_VERSION_THREE_DIGIT_VERSION+",");
    	// The pre-increment bumps the value before concatenation; for 12.2.1, idx is 5, the prefix
    	// is 12.2. and the result is [12.2.1,12.2.2).
    	sb.append(versionWithoutServicePack + ++servicePackVersion);
        sb.append(")");
        System.out.println("Printing out the version range: '"+sb.toString()+"'");
    	return sb.toString();
    }
}
