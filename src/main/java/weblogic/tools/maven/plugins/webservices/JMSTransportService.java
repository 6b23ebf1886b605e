package weblogic.tools.maven.plugins.webservices;

import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Holds the service-side JMS settings. It has everything in JMSTransportClient, including its
 * defaults, plus the context path, service URI and WSDL port name, which all start null.
 */
public class JMSTransportService extends JMSTransportClient {

    /**
     *  The deployed context of the web service.
     */
    @Parameter(description = "The deployed context of the web service.",expression = "${contextPath}")
    public String contextPath;

    /**
     *  Web service URI portion of the URL.
     */
    @Parameter(description = "Web service URI portion of the URL.",expression = "${serviceUri}")
    public String serviceUri;

    /**
     *  The name of the port in the generated WSDL.
     */
    @Parameter(description = "The name of the port in the generated WSDL.",expression = "${portName}")
    public String portName;
}
