/*
 * Builds and logs the text for the help goal. execute first asks preExecute whether
 * weblogic.Deployer loads in the current class loader. It then passes that flag, together with the
 * goal and detail fields, to BaseMojo.delegateDispatchHelper, and logs a header, the returned text
 * and an optional hint as one info message.
 */
package weblogic.tools.maven.plugins;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

@Mojo(
        goal = "help",
        description = "Lists all the goals supported by the <code>wls-maven-plugin</code>."
)
public class HelpMojo extends ClasspathMojo {

	@Parameter(
			description = "Prints information about the specified goal. When not specified, information for all goals is displayed.",
			defaultValue = "",
			expression = "${goal}")
	public String goal;
	
	@Parameter(
			description="When true, prints detailed goal information.", 
			defaultValue="false",
			expression="${detail}" )
	public boolean detail;
	
	/* (non-Javadoc)
	 * @see weblogic.tools.maven.plugins.ClasspathMojo#preExecute(java.lang.String)
	 */
	@Override
	protected boolean preExecute(String clazzName)
	throws MojoExecutionException, MojoFailureException
	{
		// Yields true only when checkInCurrentClassLoader returns non-null for the given class
		// name.
		return this.checkInCurrentClassLoader(clazzName)!=null;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.maven.plugin.AbstractMojo#execute()
	 */
	public void execute() throws MojoExecutionException, MojoFailureException {
		boolean mavenEnv = this.preExecute("weblogic.Deployer");
		
		// Opens with CRLF so the header starts on its own line.
		StringBuilder sb = new StringBuilder(CRLF);
		sb.append("WebLogic Server Maven Plugin").append(CRLF);
		sb.append("The following goals are supported by wls-maven-plugin:").append(CRLF);
		
		sb.append(CRLF).append(BaseMojo.delegateDispatchHelper(goal,detail,mavenEnv));
		sb.append(CRLF);
		
		// Only a null goal adds the hint; an empty goal string skips it.
		if (goal==null)
			sb.append("For detailed help on a goal, use -Dgoal=<goal-name> -Ddetail=true options.");
		this.getLog().info(sb.toString());
	}
}
