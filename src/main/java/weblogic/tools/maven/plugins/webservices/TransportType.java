/*
 * Describes one web service transport through four string settings; as a BaseListElement it counts
 * as empty, and ParametersUtil drops it from lists, whenever type is null.
 */
package weblogic.tools.maven.plugins.webservices;

import weblogic.tools.maven.plugins.annotations.Parameter;

public class TransportType implements BaseListElement {

    @Parameter(expression = "${serviceUri}",
        description = "Web service URI portion of the URL.",
        required = false)
    public String serviceUri;

    @Parameter(expression = "${type}",
        description = "The value is WLHttpTransport, WLHttpsTransport or WLJMSTransport",
        required = true)
    public String type;

    @Parameter(expression = "${contextPath}",
        description = "The deployed context of the web service.",
        required = false)
    public String contextPath;

    @Parameter(expression = "${portName}",
        description = "The name of the port in the generated WSDL.",
        required = false)
    public String portName;

    @Override
    public boolean isAllPropertiesNull()
    {
        // Only type decides: an entry with a serviceUri or portName but no type still counts as
        // empty.
        if (type == null) {
            return true;
        }
        return false;
    }
}
