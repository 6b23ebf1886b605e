/*
 * Holds one refid string, written by ParametersUtil as refid after its owner's prefix.
 */
package weblogic.tools.maven.plugins.webservices;

import weblogic.tools.maven.plugins.annotations.Parameter;

public class XmlCatalog
{
    @Parameter(expression = "${refid}",
        description = "",
        required = false)
    public String refid;

}
