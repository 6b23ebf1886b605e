package weblogic.tools.maven.plugins;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.artifact.factory.ArtifactFactory;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.artifact.resolver.ArtifactNotFoundException;
import org.apache.maven.artifact.resolver.ArtifactResolutionException;
import org.apache.maven.artifact.resolver.ArtifactResolver;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;
import weblogic.tools.maven.plugins.compile.AppcMojo;
import weblogic.tools.maven.plugins.configure.DomainGeneratorMojo;
import weblogic.tools.maven.plugins.configure.RunScriptMojo;
import weblogic.tools.maven.plugins.configure.WLSTMojo;
import weblogic.tools.maven.plugins.control.StartServerMojo;
import weblogic.tools.maven.plugins.control.StopServerMojo;
import weblogic.tools.maven.plugins.deploy.DeployAppMojo;
import weblogic.tools.maven.plugins.deploy.DistributeAppMojo;
import weblogic.tools.maven.plugins.deploy.ListAppsMojo;
import weblogic.tools.maven.plugins.deploy.RedeployAppMojo;
import weblogic.tools.maven.plugins.deploy.StartAppMojo;
import weblogic.tools.maven.plugins.deploy.StopAppMojo;
import weblogic.tools.maven.plugins.deploy.UndeployAppMojo;
import weblogic.tools.maven.plugins.deploy.UpdateAppMojo;
import weblogic.tools.maven.plugins.install.InstallMojo;
import weblogic.tools.maven.plugins.install.UninstallMojo;
import weblogic.tools.maven.plugins.webservices.ClientGenMojo;
import weblogic.tools.maven.plugins.webservices.JwscMojo;
import weblogic.tools.maven.plugins.webservices.WsdlcMojo;

/**
 * <p>
 * Base class for all Mojos used to provide WebLogic Server deployment and
 * control. Common parameters are defined that represent the paths to
 * WebLogic Server's MW_HOME, WL_HOME, DOMAIN_HOME, and other attributes
 * needed for WebLogic Maven plugins. The
 * <code>middlewareHome</code> parameter will refer to the <code>MW_HOME</code>
 * folder of WebLogic Server (the folder that contains the Fusion Middleware
 * binaries; oracle_common and wlserver are located), and the
 * <code>domainHome</code> parameter refers to the path to the WebLogic Server
 * domain. In addition to this, a weblogicHome parameter gives the path to
 * WL_HOME (absolute, or relative to MW_HOME). If the optional weblogicHome
 * parameter is not specified, we will pick the weblogicHome under
 * middlewareHome.
 * </p>
 */
public abstract class BaseMojo extends AbstractMojo
{
  /**
   * Platform line separator (not always "\r\n"). All help text and banner lines are joined with
   * it.
   */
  public static final String CRLF = System.getProperty("line.separator");

  /**
   * True only where the file separator is a backslash. fixWindowsPath does nothing unless this is
   * set.
   */
  public static final boolean OS_WIN = (File.separatorChar == '\\');

  public static final String SEP = File.separator;
  
  public static final String PATH_SEP = File.pathSeparator;
  
  private static final String WL_HOME_PREFIX = "wlserver";

  /**
   * This is appended straight onto a WL_HOME path, so it starts with a separator. For example,
   * "/opt/wlserver" becomes "/opt/wlserver/server/lib/weblogic.jar".
   */
  protected static final String WEBLOGIC_JAR_PATH = SEP+"server"+SEP+"lib"+SEP+"weblogic.jar";
  
  // this is the path where the feature jar should be located...
  // if this jar cannot be found, then it will be ignored.
  protected static final String FEATURES_DIR = WL_HOME_PREFIX+SEP+"modules"+SEP+"features";
  /**
   * Fallback that getServerFeatureJarPath searches when FEATURES_DIR is absent under
   * middlewareHome.
   */
  private static final String COMMON_FEATURES_DIR = "oracle_common"+SEP+"modules"+SEP+"features";
  protected static final String SERVER_MODULES_JAR_PREFIX = "weblogic.server.modules_";

  /**
   * matches() requires the whole entry name to fit. "wls12213" matches with group 1 "12213", while
   * "wls12213.zip" does not.
   */
  private static final Pattern TYPE_PATTERN =
    Pattern.compile("^wls(\\d+)");

  /**
   * Compared with the digits captured by TYPE_PATTERN. A lower highest number leaves
   * middlewareHome pointing at the folder that was given.
   */
  private static final int WEBLOGIC_MINIMUM_VERSION = 12120;
  
  public static final Class[] PUBLIC_MOJOS = {
	  AppcMojo.class,
	  DeployAppMojo.class,
	  DomainGeneratorMojo.class,
	  HelpMojo.class,
	  InstallMojo.class,
	  ListAppsMojo.class,
	  RedeployAppMojo.class,
	  StartAppMojo.class,
	  StartServerMojo.class,
	  StopAppMojo.class,
	  StopServerMojo.class,
	  UndeployAppMojo.class,
	  UpdateAppMojo.class,
	  WLSTMojo.class,
	  ClientGenMojo.class,
	  WsdlcMojo.class,
	  JwscMojo.class,
	  UninstallMojo.class,
	  RunScriptMojo.class,
	  DistributeAppMojo.class
  };

  /**
   * Subset shown by help when delegateDispatchHelper is called with mvnEnv true.
   */
  public static final Class[] MAVEN_ENV_MOJOS = {
	  AppcMojo.class,
	  DeployAppMojo.class,
	  HelpMojo.class,
	  ListAppsMojo.class,
	  RedeployAppMojo.class,
	  StartAppMojo.class,
	  StopAppMojo.class,
	  UndeployAppMojo.class,
	  UpdateAppMojo.class
  };

  /**
   * This parameter specifies the location of WebLogic Server's MW_HOME.
   * MW_HOME refers to the folder that contains the Oracle Fusion Middleware
   * binaries. The oracle_common and wlserver folders are located here.
   */
  @Parameter(description="Specifies the path to the home directory for an Oracle WebLogic Server " +
  		"or Fusion Middleware installation. <strong>Required</strong> unless WebLogic Server was installed " +
  		"in the default location selected by the WebLogic Server Maven Plugin's <code>install</code> goal. This parameter is an <strong>optional</strong> param " +
  		"under the maven synchronization plugin environment. ",
      defaultValue="${basedir}/Oracle/Software",
      expression="${middlewareHome}")
  public String middlewareHome;

  /**
   * This parameter specifies the location of where WebLogic is installed.
   * This location is either refered to as WL_HOME in documentation or
   * WebLogic installation home. This directory typically references the
   * 'wlserver' folder, located within MW_HOME, however, WebLogic may be
   * installed in any location. This parameter is required only if WebLogic
   * is installed in a location that is not a child diretory of the
   * middlewareHome as specified in the middlewareHome parameter.
   */
  @Parameter(description="Specifies the location of the WebLogic Server installation. Specify an absolute path or " +
  		"relative path to the <code>middlewareHome</code> location. This parameter is <strong>optional</strong> " +
  		"when the defaults are used and the <code>weblogicHome</code> is a child folder of <code>middlewareHome</code>. " +
  		"If you have more than one <code>weblogicHome</code>, or if it is not a child folder of <code>middlewareHome</code>, " +
  		"then this parameter is <strong>required</strong>. This parameter is an <strong>optional</strong> param under " +
  		"the maven synchronization plugin environment. ",
      expression="${weblogicHome}", required=false)
  public String weblogicHome;

  /**
   * Specifies the path to the WebLogic Server domain.
   */
  @Parameter(description="Specifies the path to the WebLogic Server domain.",
      expression="${domainHome}",
      defaultValue="${basedir}/Oracle/Domains/mydomain") 
  public String domainHome;

  /**
   * Specifies the path to the local repository.
   */
  @Parameter(description="Specifies the absolute path of a local Maven repository.",
      required=true, expression="${localRepository}")
  public ArtifactRepository localRepository;
  
  /**
   * Specifies the remote repositories that the plugin makes use of 
   */  
  @Parameter(description="A list of remote repositories.",
      expression="${project.remoteArtifactRepositories}", expressionNameMatchesFieldName=false)
  public List remoteRepositories;
  
  /**
   * Represents the utility class that helps get the artifact from the repository
   * This would be used as in conjunction with artifact resolver to get a match 
   * for the artifact if it exists in the repository
   * @component
   * @readonly
   */
  @Parameter(component=true, description="The artifactFactory is used to locate an " +
  		"artifact with a groupId:artifactId:artifactName:version in the remote Repositories specified in the " +
  		"remoteRepositories parameter.", readonly=true)
  public ArtifactFactory artifactFactory;
  
  /**
   * Represents the utility class that helps resolve the artifact 
   * This would resolve the artifact from the remote repository, and 
   * download an updated version if present
   * @component
   * @readonly
   */
  @Parameter(component=true, description="Artifactresolver resolves the artifact from the " +
  		"remote repository, and downloads an updated version of the artifact if present." , readonly=true)
  public ArtifactResolver artifactResolver;
  
  protected String getClassName(Class<? extends BaseMojo> c)
  {
    return c.getName();
  }
  
  /**
   * This is the method that gets called before the execute method of each
   * Mojo gets called. This makes it possible to do any type of global
   * configuration and setup that is shared among all Mojos.
   */
  protected void preExecute()
      throws MojoExecutionException, MojoFailureException
  {
	// A leading "~" becomes user.home. substring(2) drops both the "~" and the separator after it,
	// so "~/Oracle" becomes "<user.home>/Oracle".
	if(middlewareHome.startsWith("~")) {
	  middlewareHome = System.getProperty("user.home") + SEP + middlewareHome.substring(2);
	}
	File mw = new File(middlewareHome);
	// Stops the build before any scan or lookup when MW_HOME is missing.
	if(!mw.exists()) {
	    throw new MojoFailureException("Cannot find MW_HOME at location....."
	      + mw.getAbsolutePath() + ". You must define the middlewareHome parameter " + "for the Maven goal.");
	}
	
	// Keeps the highest number among entries named "wls" plus digits. With "wls12130" and
	// "wls12213" present, 12213 wins. Zero means no such entry was found.
	int maxVersionNumber = 0;
	for(String s : mw.list()) {
		Matcher matcher = TYPE_PATTERN.matcher(s);
		if(matcher.matches()){
			getLog().info("Found zip installer under default middlewareHome dir: " + middlewareHome);
			int candidateVersionNumber = Integer.parseInt(matcher.group(1));
			maxVersionNumber = (maxVersionNumber > candidateVersionNumber) ?
					maxVersionNumber : candidateVersionNumber;   
		}
	}
	
	// Only at 12120 or above is middlewareHome redirected into that child, for example
	// ".../Software/wls12213". The warning box is logged first.
	if(maxVersionNumber >= WEBLOGIC_MINIMUM_VERSION) {
		printWarningMessage(maxVersionNumber);
		mw = new File(mw+SEP+"wls"+maxVersionNumber);
	}

    // Made absolute only after any redirect, so every later lookup uses the final folder.
    // domainHome only gets its slashes converted and is not made absolute.
    middlewareHome = fixWindowsPath(mw.getAbsolutePath());
    domainHome = fixWindowsPath(domainHome);
    
    displayMojoBanner();

    getLog().debug("MiddlewareHome value " + middlewareHome);
    getLog().debug("DomainHome " + domainHome);
  }
  
  /**
   * Replace all '/' with '\' in windows case.
   */
  protected String fixWindowsPath(String pathIn)
  {
    // On other platforms the input is returned unchanged, including null.
    if(!OS_WIN)
      return pathIn;
    if(pathIn == null)
      return null;
    return pathIn.replace('/','\\');
  }
  

  /**
   * {@inheritDoc}
   */
  public String toString()
  {
    return "middlewareHome:" + middlewareHome + " weblogicHome:" + weblogicHome +
      " domainHome:" + domainHome;
  }

  
  /**
   * Returns the WL_HOME as a File object.
   * @throws MojoFailureException
   */
  protected File getWLHomePath() throws MojoFailureException
  {
    // Unlike getWLHomePathNoVerification, this never returns null. A missing WL_HOME or a missing
    // server/lib/weblogic.jar both raise MojoFailureException.
    File wh = getWLHomePathNoVerification();
    
    if((wh != null) && (wh.exists())) {
      String pathToWLJar = wh + WEBLOGIC_JAR_PATH;
      File wlJar = new File(pathToWLJar);
      if(!wlJar.exists()) {
        getLog().error("The location of WebLogic home is not valid. Please ensure " +
        		"the 'weblogicHome' is properly setup.");
        throw new MojoFailureException("Invalid weblogicHome, cannot find: " + pathToWLJar);
      }
      return wh;
    }
    getLog().error("The weblogicHome could not be located. Please ensure " +
      "the 'weblogicHome' is properly setup.");
    throw new MojoFailureException("Cannot find 'weblogicHome' - " + weblogicHome);
  }
  
  /**
   * Resolves WL_HOME without checking for weblogic.jar. An explicit weblogicHome is tried as
   * given, then relative to middlewareHome. Otherwise exactly one middlewareHome entry starting
   * with "wlserver" is accepted; none gives null.
   */
  protected File getWLHomePathNoVerification() throws MojoFailureException
  {
    File mw = new File(middlewareHome);
    File wh = null;
    if(weblogicHome != null) {
      wh = new File(weblogicHome);
      if(!wh.exists()) {
        wh = new File(mw, weblogicHome);
      }
    } else {
      String[] files = mw.list();
      if(files == null) {
        throw new MojoFailureException(middlewareHome + " is an invalid MW_HOME. Please " +
          "define 'middlewareHome' parameter");
      }
      for(String f : files) {
        if(f.startsWith(WL_HOME_PREFIX)) {
          // A second "wlserver*" entry makes the choice ambiguous, so the user must set
          // weblogicHome.
          if(wh != null) {
            // there is more than one file that begins with WL_HOME_PREFIX
            // we need to ask the user for more information regarding which
            // WEBLOGIC_HOME to use.
          throw new MojoFailureException("Cannot automatically figure out WL_HOME " +
            "as more than one WL_HOME is present. Please define 'weblogicHome' " +
            "parameter");
          }
          wh = new File(mw, f);
        }
      }
    }
    return wh;
  }
  
  
  /**
   * Checks wlserver/modules/features, then oracle_common/modules/features, and fails if neither
   * exists. Returns the first entry starting with "weblogic.server.modules_" in File.list order,
   * or null if none matches.
   */
  protected String getServerFeatureJarPath()
    throws MojoFailureException
  {
    // /wlserver/modules/features
    File featuresDir = new File(middlewareHome, FEATURES_DIR);
    if(!featuresDir.exists()) {
      featuresDir = new File(middlewareHome, COMMON_FEATURES_DIR);
      if(!featuresDir.exists()) {
        throw new MojoFailureException("Cannot locate either the '" + FEATURES_DIR +
          "' or '" + COMMON_FEATURES_DIR + "' folder under - " + middlewareHome);
      }
    }
    
    String[] files = featuresDir.list();
    for(String f : files)
      if(f.startsWith(SERVER_MODULES_JAR_PREFIX))
        return (new File(featuresDir, f)).getAbsolutePath();
    
    return null;
  }

  
  protected String getToolsjar()
		    throws MojoFailureException
		  {
		    // Built from the parent of java.home; for example "/jdk/jre" gives
		    // "/jdk/jre/../lib/tools.jar". The file's existence is not checked here.
		    String toolsjar = System.getProperty("java.home") +SEP +".." + SEP + "lib" + SEP +"tools.jar";
		    
		    if(toolsjar == null || "".equals(toolsjar)){
		    	throw new MojoFailureException("tools.jar is not found!");
		    }else{
		        return toolsjar;
		    }

		  }
  
  public static Class getMojoClass(String goalName, Class[] mojos)
  {
    for(Class c : mojos) {
      Mojo m = (Mojo)c.getAnnotation(Mojo.class);
      if(m != null)
        if(m.goal().equals(goalName))
          return c;
    }
    return null;
  }
  
  public static List<Mojo> getSupportedMojos()
  {
    List<Mojo> mojos = new ArrayList<Mojo>();
    for(Class c : PUBLIC_MOJOS)
      mojos.add((Mojo)c.getAnnotation(Mojo.class));
    return mojos;
  }

  /**
   * mvnEnv narrows help to MAVEN_ENV_MOJOS.
   */
  public static String delegateDispatchHelper(String goal, boolean detail, boolean mvnEnv) {
	  return mvnEnv ? getHelp(goal, detail, MAVEN_ENV_MOJOS) : getHelp(goal,detail,PUBLIC_MOJOS);
  }
  
  /**
   * Returns the help text for the given goal, or for all of the given
   * mojos when no goal is provided.
   */
  public static String getHelp(String goal, boolean detail, Class[] mojos)
  {
    StringBuilder sb = new StringBuilder();
    // 1. determine if the goal was provided
    if(goal == null) {
      for(Class c : mojos) {
        sb.append(getHelp(c, detail));
      }
    } else {
      // 2. Goal was provided, so an invoker is looking for help on a specific
      //    goal
      Class mojoCls = getMojoClass(goal, mojos);
      // An unknown goal yields an error string rather than an exception.
      if(mojoCls == null)
        return "Error: Cannot locate mojo class for goal: " + goal;
      sb.append(getHelp(mojoCls, detail));
    }
    
    return sb.toString();
  }
  
  /**
   * Returns an appropriate help message for a single Mojo class
   */
  @SuppressWarnings("unchecked")
public static String getHelp(Class mojoClass, boolean detail)
  {
    if(mojoClass == null)
      return "Cannot locate mojo";
    StringBuilder sb = new StringBuilder();

    Mojo m = (Mojo)mojoClass.getAnnotation(Mojo.class);
    sb.append(m.goal()).append(":").append(CRLF);
    
    appendDescription(sb,2,m.description()).append(CRLF);
    
    // Without detail, only the goal and its wrapped description are returned.
    if(!detail)
      return sb.toString();
    
    sb.append("  Available Parameters:").append(CRLF);
    
    String[] incs = m.includeParameters();
    Set includes = new HashSet();
    for(String x : incs)
      includes.add(x);
    
    Class clz = mojoClass;
    // Walks from the mojo class up through BaseMojo itself, stopping at AbstractMojo. All
    // @Parameter fields of the mojo class are listed; superclass fields appear only if named in
    // includeParameters.
    while(BaseMojo.class.isAssignableFrom(clz)) {
      if(!clz.equals(mojoClass)) {
        // inherited fields are listed only when the mojo includes them
        for(Field f : clz.getDeclaredFields()) {
          if(includes.contains(f.getName())) {
            Parameter p = f.getAnnotation(Parameter.class);
            if(p != null) {
              sb.append(CRLF).append("    ").append(f.getName()).append(":").append(CRLF);
              appendDescription(sb,6,p.description());
            }
          }
        }
      } else {
        for(Field f : clz.getDeclaredFields()) {
          Parameter p = f.getAnnotation(Parameter.class);
          if(p != null) {
            sb.append(CRLF).append("    ").append(f.getName()).append(":").append(CRLF);
            appendDescription(sb,6,p.description());
          }
        }
      }
      clz = clz.getSuperclass();
    }
    
    sb.append(CRLF);
    
    return sb.toString();
  }
  
  private static StringBuilder appendDescription(StringBuilder sb, int indent, String desc)
  {
    // Each emitted line, indent included, is at most 78-indent characters, so indent 6 gives lines
    // of at most 72. The "%-Ns" format pads only lines shorter than the indent.
    for(String s : split(indent, desc, 78-indent, 16))
      sb.append(String.format("%-"+indent+"s",s)).append(CRLF);
    return sb;
  }
  
  /**
   * Words are split on single whitespace characters, and the empty tokens left by runs of
   * whitespace are skipped. A word that does not fit is hyphen-split if more than adjust columns
   * remain; otherwise it moves whole to the next line.
   */
  private static List<String> split(int indent, String s, int maxLen, int adjust)
  {
    List<String> lines = new ArrayList<String>();
    
    StringBuilder line = getLine(indent);
    
    String[] words = s.split("\\s");
    
    int wordIdx = 0;
    String word = null;
    while(wordIdx < words.length) {
      if((word == null) || word.isEmpty()) {
        word = words[wordIdx++];
        if(word.isEmpty())
          continue;
      }
      
      int wordLen = word.length();
      if(wordLen < (maxLen - line.length())) {
        line.append(word).append(" ");
        word = null;
      } else {
        // break an overlong word with a hyphen when enough room is left
        if((maxLen - line.length()) > adjust) {
          // Leaves room for the hyphen. With maxLen 72, a 40-character line and a 35-character
          // word, 31 characters plus "-" fill the line to 72, and the 4-character tail carries
          // over.
          int breakIndex = maxLen-1-line.length();
          line.append(word.substring(0,breakIndex)).append("-");
          word = word.substring(breakIndex);
        }
        lines.add(line.toString());
        line = getLine(indent);
      }
    }
    // The last line is always added, so an empty description still yields one line holding only
    // the indent.
    if(word != null)
      line.append(word);
    lines.add(line.toString());
    return lines;
  }
  
  private static StringBuilder getLine(int indent)
  {
    // Special-cased because String.format with "%0s" throws.
    if(indent == 0)
      return new StringBuilder();
    return new StringBuilder(String.format("%"+indent+"s"," "));
  }
  
  protected String getGoalName()
  {
    Mojo m = getClass().getAnnotation(Mojo.class);
    if(m != null) {
      return m.goal();
    }
    return null;
  }
  
  /**
   * Three parts give groupId:artifactId:version, four add a type, and five add a type and
   * classifier. The version is always the last part; fewer than three parts fail. An absent type
   * or classifier is passed as "".
   */
  protected File getArtifactFromRepo(String artifactLocation) throws MojoExecutionException{
	  	//artifact coordinates : groupId:artifactId:version, groupId:artifactId:type:version
	  	//or groupId:artifactId:type:classifier:version
	    String[] coordinates =artifactLocation.split(":");
	    if(coordinates.length<3){
	    	throw new MojoExecutionException("Artifact not a valid maven artifact");
	    }

	    String groupId = coordinates[0];
	    String artifactId = coordinates[1];
	    String version = coordinates[coordinates.length-1];
	    String type = "";
	    String classifier = "";

	    if(coordinates.length>3){
	      type = coordinates[2];
	    }
	    if(coordinates.length>4){
	      classifier = coordinates[3];
	    }    
	    
	    // get the handle for the artifact 
	    Artifact distribution = artifactFactory.createArtifactWithClassifier(groupId, artifactId,
	      version, type, classifier);

	    try {
	      // resolve the artifacts 
	      artifactResolver.resolve(distribution, remoteRepositories, localRepository);
	    } catch (ArtifactResolutionException are) {
	       throw new MojoExecutionException("Unable to resolve artifact", are);
	    } catch (ArtifactNotFoundException anfe) {
	       throw new MojoExecutionException("Artifact not found", anfe);
	    }
	    
	    // The file the resolver filled in, normally inside localRepository.
	    return distribution.getFile();
  }
  
  public void displayMojoBanner() {
	  	String hline = "++====================================================================++";
	    String mojo = String.format("wls-maven-plugin: %s", getGoalName());
	    getLog().info(hline);
	    getLog().info(calcSpaces(hline, mojo));
	    getLog().info(hline);
  }
  
  /**
   * Pads the goal line to hline's length with the same border characters. A name too long to fit
   * gets no padding, and the line comes out longer.
   */
  private String calcSpaces(String hline, String mojo) {
	  char ch = hline.charAt(0);
	  StringBuffer sb = new StringBuffer();
	  
	  sb.append(ch).append(ch).append(' ').append(' ').append(mojo);
	  
	  int len = hline.length() - sb.length() - 4;
	  for(int i=0; i<len; i++)
		  sb.append(' ');
	  
	  sb.append(' ').append(' ').append(ch).append(ch);
	  
	  return sb.toString();
  }
  
  /**
   * For a five-digit version, the border, warning and version lines are all 47 characters. The
   * warning text is 47 long, the version text 28, diff 19, and printContent gets 17.
   */
  private void printWarningMessage(int maxVersionNumber) {
	  
	  String warnMessage = "++ Using most recent weblogic server version ++";
	  String versionMessage =" wls server version : "+maxVersionNumber + " ";
	  String hLine = "++";

	  	int diff = warnMessage.length() - versionMessage.length();
	  
		int startIndex =2;
		int borderEndIndex = warnMessage.length() - 2;
	  
		getLog().warn(" ");
		printBorder(startIndex, "=", borderEndIndex);
	  	getLog().warn(warnMessage);
	  	printContent(versionMessage, diff-2);
		printBorder(startIndex, "=", borderEndIndex);
		getLog().warn(" ");
  }
  
  /**
   * Writes len-2 spaces between "++" markers and inserts s after the space at index len/3. For len
   * 17, that gives 2 + 15 + 28 + 2 = 47.
   */
  private void printContent(String s, int len) {
	  StringBuffer sb = new StringBuffer();
	  sb.append("++");
	  for (int i = 2; i < len; i++){
		  sb.append(" ");
		  if(i == len/3) sb.append(s);
	  }
			sb.append("++");
	  	getLog().warn(sb.toString());
  }
  
  private void printBorder(int startIndex, String ch, int len){
	  	StringBuffer sb = new StringBuffer();
	  	sb.append("++");
		for (int i = startIndex; i < len; i++){
			sb.append(ch);
		}
			sb.append("++");
		getLog().warn(sb.toString());
  }
}
