package weblogic.tools.maven.plugins.webservices;

import java.util.ArrayList;
import java.util.List;

import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Groups JWS entries into one module. The list fields start as empty lists, so the add methods can
 * append without null checks. The matching single fields stay null until configured.
 */
public class Module implements BaseListElement {

    @Parameter(description = "The name of the generated WAR file (or exploded directory, "
        + "if the explode attribute is set to true) that contains the deployable Web service.",
               expression = "${name}", required = false)
    public String name;

    @Parameter(description = "The flag to set when wanting exploded output. Defaults to true.",
               expression = "${explode}",
               defaultValue = "false", required = false)
    public boolean explode;


    @Parameter(description = "Context path (or context root) of all the Web services contained in this module.",
               expression = "${contextPath}", required = false)
    public String contextPath;

    @Parameter(description = "Specifies whether the generated WAR file includes the WSDL file in the WEB-INF directory.",
               expression = "${generateWsdl}", defaultValue = "false", required = true)
    public boolean generateWsdl;

    /**
     * Specifies whether to package EJB-based Web services in a WAR file instead of a JAR file.
     */
    @Parameter(description = "Specifies whether to package EJB-based Web services in a WAR file instead of a JAR file.",
               expression = "${ejbWsInWar}", defaultValue = "false", required = false)
    public boolean ejbWsInWar;

    /**
     * Specifies that only a WSDL file should be generated for this JWS file.
     */
    @Parameter(description = "Specifies that only a WSDL file should be generated for this JWS file.",
               expression = "${wsdlOnly}", defaultValue = "false", required = false)
    public boolean wsdlOnly;

    /**
     * The web.xml descriptor to use if a new one should not be generated. The path should be fully qualified.
     */
    @Parameter(description = "The web.xml descriptor to use if a new one should not be generated. The path should be fully qualified.",
               expression = "${descriptor}", required = false)
    public String descriptor;


    /**
     * Contains more than one <clientgen> elements.
     */
    @Parameter(description = "Contains more than one <clientgen> elements.",
        expression = "${clientgens}", required = false)
    public List<ClientGenMojo> clientgens = new ArrayList<ClientGenMojo>();

    /**
     * Appends to clientgens. The single clientgen field is left as configured.
     */
    public void addClientgen(ClientGenMojo clientgen){
        this.clientgens.add(clientgen);
    }

    /**
     * Generates client web service artifacts from a WSDL.
     */
    @Parameter(description = "Generates client web service artifacts from a WSDL.",
        expression = "${clientgen}", required = false)
    public ClientGenMojo clientgen;

    /**
     * Specifies a collection of files that are to be archived. 
     */
    @Parameter(description = "",
               expression = "${zipfileset}", required = false)
    public FileSet zipfileset = new FileSet();

    /**
     * Contains more than one <fileSet> elements.
     * A FileSet is a group of files.
     */
    @Parameter(description = "More than one <fileSet> elements. "
        + "A FileSet is a group of files.",
        expression = "${fileSets}", required = false)
    public List<FileSet> fileSets = new ArrayList<FileSet>();

    /**
     * Appends in call order without a null or duplicate check. The single fileSet field is not
     * touched.
     */
    public void addFileSet(FileSet fileSet){
        this.fileSets.add(fileSet);
    }

    /**
     * Only one <fileSet> element.
     * A FileSet is a group of files.
     */
    @Parameter(description = "Only one <fileSet> element. "
        + "A FileSet is a group of files.",
        expression = "${fileSet}", required = false)
    public FileSet fileSet;


    /**
     * Contains more than one <jws> element.
     */
    @Parameter(description = "Contains more than one <jws> element.",
        expression = "${jwses}", required = false)
    public List<Jws> jwses = new ArrayList<Jws>();

    /**
     * Appends to jwses. The single jws field is left as configured.
     */
    public void addJws(Jws jws){
        this.jwses.add(jws);
    }


    /**
     * specifies the name of a JWS file that implements your Web service
     * and for which the goal should generate Java code and supporting
     * artifacts and then package into a deployable WAR file inside of
     * an Enterprise Application.
     */
    @Parameter(description = "specifies the name of a JWS file that implements your Web service "
        + "and for which the goal should generate Java code and supporting artifacts "
        + "and then package into a deployable WAR file inside of an Enterprise Application.",
        expression = "${jws}", required = false)
    public Jws jws;

    /**
     * Only name and contextPath decide emptiness. A module that has only jwses, fileSets, a
     * descriptor or flags set still reports all-null.
     */
    public boolean isAllPropertiesNull()
    {
        if(this.name == null &&
            this.contextPath == null)
        {
            return true;
        }
        return false;
    }

    /**
     * Null-safe: a missing Jws and one with no file are treated alike.
     */
    public boolean isJwsEmpty(Jws jws)
    {
        return jws == null || jws.isAllPropertiesNull();
    }

    /**
     * Null-safe. zipfileset starts as a new FileSet with all four fields null, so it reports empty
     * here until one of them is configured.
     */
    public boolean isFileSetEmpty(FileSet fileSet)
    {
        return fileSet == null || fileSet.isAllPropertiesNull();
    }


}
