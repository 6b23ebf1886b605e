package weblogic.tools.maven.plugins.webservices;

import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Holds the JMS settings for a client. The defaults are Java field initializers, not defaultValue
 * entries on the annotations, so every instance made with the no-arg constructor starts with them
 * until configuration replaces them. timeToLive is in milliseconds, so 180000 means 3 minutes.
 * replyToName, targetService, jndiContextParameter, runAsPrincipal, runAsRole and activationConfig
 * have no initializer and stay null unless set. jndiContextParameter is one string in the form
 * name1=value1&name2=value2. It is kept whole here and not split into pairs. JMSTransportService
 * extends this class, so changing an initializer also changes the service-side default.
 */
public class JMSTransportClient {

    /**
     * JNDI name of the destination queue or topic.
     */
    @Parameter(description = "JNDI name of the destination queue or topic.",expression = "${destinationName}")
    public String destinationName = "com.oracle.webservices.jms.RequestQueue";

    /**
     *   Valid values include:QUEUE or TOPIC.
     */
    @Parameter(description = "Valid values include: QUEUE or TOPIC.",expression = "${destinationType}")
    public String destinationType = "QUEUE";

    /**
     * JNDI name of the JMS destination to which the response message is sent.
     */
    @Parameter(description = "JNDI name of the JMS destination to which the response message is sent.",expression = "${replyToName}")
    public String replyToName;

    /**
     * Port component name of the Web service.
     */
    @Parameter(description = "Port component name of the Web service.",expression = "${targetService}")
    public String targetService;

    /**
     * Name of the initial context factory class used for JNDI lookup.
     */
    @Parameter(description = "Name of the initial context factory class used for JNDI lookup.",expression = "${jndiInitialContextFactory}")
    public String jndiInitialContextFactory = "weblogic.jndi.WLInitialContextFactory";

    /**
     * JNDI name of the connection factory that is used to establish a JMS connection.
     */
    @Parameter(description = "JNDI name of the connection factory that is used to establish a JMS connection.",expression = "${jndiConnectionFactoryName}")
    public String jndiConnectionFactoryName = "com.oracle.webservices.jms.ConnectionFactory";

    /**
     *  JNDI provider URL.
     */
    @Parameter(description = "JNDI provider URL.",expression = "${jndiUrl}")
    public String jndiUrl = "t3://localhost:7001";

    /**
     * Delivery mode indicating whether the request message is persistent.
     * Valid values are PERSISTENT and NON_PERSISTENT.
     */
    @Parameter(description = "Delivery mode indicating whether the request message is persistent. "
        + "Valid values are PERSISTENT and NON_PERSISTENT.",expression = "${deliveryMode}")
    public String deliveryMode = "PERSISTENT";

    /**
     * Lifetime, in milliseconds, of the request message.
     */
    @Parameter(description = "Lifetime, in milliseconds, of the request message.",expression = "${timeToLive}")
    public long timeToLive = 180000;

    /**
     * Specifies the JMS priority associated with the request and response message. 
     */
    @Parameter(description = "JMS priority associated with the request and response message.",expression = "${priority}")
    public int priority = 0;

    /**
     * JNDI properties, in the form name1=value1&amp;name2=value2.
     */
    @Parameter(description = "JNDI properties. should be in format like:  someParameterName1=someValue1&someParameterName2=someValue2.",expression = "${jndiContextParameter}")
    public String jndiContextParameter;

    /**
     * Version of the SOAP JMS binding.
     */
    @Parameter(description = "Version of the SOAP JMS binding.", expression = "${bindingVersion}")
    public String bindingVersion = "1.0";

    /**
     * Principal used to run the listening MDB.
     */
    @Parameter(description = "Principal used to run the listening MDB.",expression = "${runAsPrincipal}")
    public String runAsPrincipal;

    /**
     * Role used to run the listening MDB.
     */
    @Parameter(description = "Role used to run the listening MDB.",expression = "${runAsRole}")
    public String runAsRole;

    /**
     * Message type to use with the request message.
     * Valid values are com.oracle.webservices.api.jms.JMSMessageType.BYTES and
     * com.oracle.webservices.api.jms.JMSMessageType.TEXT.
     */
    @Parameter(description = "Message type to use with the request message. Valid values are "
        + "com.oracle.webservices.api.jms.JMSMessageType.BYTES and "
        + "com.oracle.webservices.api.jms.JMSMessageType.TEXT.",expression = "${messageType}")
    public String messageType = "BYTES";

    /**
     * Boolean flag that specifies whether to publish the WSDL through HTTP.
     */
    @Parameter(description = "Boolean flag that specifies whether to publish the WSDL through HTTP.", expression = "${enableHttpWsdlAccess}")
    public boolean enableHttpWsdlAccess = true;

    /**
     * Boolean flag that specifies whether to create one listening message-driven bean (MDB)
     * for each requested destination.
     */
    @Parameter(description = "Boolean flag that specifies whether to create one listening message-driven bean (MDB) "
        + "for each requested destination.", expression = "${mdbPerDestination}")
    public boolean mdbPerDestination = true;

    /**
     * Activation configuration properties passed to the JMS provider.
     */
    @Parameter(description = "Activation configuration properties passed to the JMS provider.", expression = "${activationConfig}")
    public String activationConfig;
}
