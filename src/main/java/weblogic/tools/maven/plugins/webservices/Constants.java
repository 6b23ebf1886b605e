/*
 * Holds string constants naming goal steps and tool classes, and a blank-string check that
 * ClientGenMojo uses to reject an empty wsdl parameter.
 */
package weblogic.tools.maven.plugins.webservices;

public class Constants {

	public static final String execute= "execute";
	public static final String wsdlc= "wsdlc";
	public static final String jwsc="jwsc";
	public static final String clientgen= "clientgen";
	public static final String MavenClientGen="weblogic.wsee.tools.clientgen.MavenClientGen";
	public static final String MavenJwsc="weblogic.wsee.tools.jws.MavenJwsc";
	public static final String MavenWsdlc="weblogic.wsee.tools.wsdlc.MavenWsdlc";

	/**
	 * Treats null and whitespace-only input alike; for example "  " trims to length 0, so true.
	 */
	public static boolean isEmpty(String str) {
		return ((str == null) || (str.trim().length() == 0));
	}

}
