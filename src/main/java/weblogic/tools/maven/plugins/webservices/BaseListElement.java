package weblogic.tools.maven.plugins.webservices;

/**
 * An element of a list parameter. ParametersUtil drops the elements that report all properties
 * null.
 */
public interface BaseListElement {

    boolean isAllPropertiesNull();
}
