package weblogic.tools.maven.plugins;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.codehaus.classworlds.ClassRealm;
import org.codehaus.classworlds.ClassWorld;

import weblogic.tools.maven.plugins.annotations.Parameter;

public abstract class ClasspathMojo extends BaseMojo
{
 
  /**
   * Parameter list of a static main(String[]) method, looked up by invokeMain.
   */
  protected static final Class[] MAIN_SIGNATURE =
    new Class[] {String[].class};
  
  @Parameter(description="Adds additional jars and directories to the classpath " +
  		"making the resources and classes they contain available to the <strong>wls-maven-plugin</strong>.",
      expression="${serverClasspath}")
  public String serverClasspath;

  protected ClassLoader serverClasspathLoader;
  
  
  /**
   * The base preExecute (MW_HOME checks and banner) runs only when clazzName cannot be loaded from
   * the context loader; the result is then false.
   */
  protected boolean preExecute(String clazzName)
      throws MojoExecutionException, MojoFailureException
  {
	  final ClassLoader classLoader = checkInCurrentClassLoader(clazzName);
	  
	  if(classLoader == null)
	  {
	   preExecute();
	   return false; 
      }
    return classLoader != null;
  }
  
  /**
   * mainHandle must name a public static method taking String[]. The array is wrapped in Object[]
   * so it arrives as one argument instead of being spread as varargs.
   */
  protected void invokeMain(String className, String[] argsArray,
		  	String mainHandle)
      throws Exception
  {
    ClassLoader loader = getServerClassLoader(className);
    Class c = loader.loadClass(className);
    Method m = c.getMethod(mainHandle, MAIN_SIGNATURE);
      m.invoke(null, new Object[] {argsArray});
      
  }

  /**
   * weblogic.jar comes first, then the features jar if found. getToolsjar never returns null, so
   * the tools.jar path is always appended.
   */
  public String getDefaultServerClassPath() 
      throws MojoFailureException
  {
      String cp =   getWLHomePath() + WEBLOGIC_JAR_PATH ; 
      String smj = getServerFeatureJarPath();
      String tj = getToolsjar();
      if(smj != null) {
        cp = cp + PATH_SEP + smj;
      }
      if(tj != null){
          cp = cp + PATH_SEP + tj;	  
      }
      return cp;
  }
  
  public synchronized ClassLoader checkInCurrentClassLoader(String clzName)
      throws MojoExecutionException 
  {
    ClassLoader currentLoader =
      Thread.currentThread().getContextClassLoader();
    
    if(clzName != null) {
      try {
        getLog().debug("Trying to load the class='" + clzName + "'");
        // Loads through the thread context loader, which getServerClassLoader may already have
        // replaced with the server realm.
        currentLoader.loadClass(clzName);
        return currentLoader;
      } catch (ClassNotFoundException ignore) {
        return null;
      }
    } else {
      throw new MojoExecutionException("Need a class to check if can be loaded");
    }
  }
  
  /**
   * If the current context loader already has the class, it is returned unchanged. Otherwise a
   * realm over serverClasspath is built once, installed as the context loader and cached.
   */
  public synchronized ClassLoader getServerClassLoader(String clzName)
      throws MojoExecutionException, MojoFailureException
  {

    // 1. See if we can load the desired class in the current classloader
    ClassLoader currentLoader = checkInCurrentClassLoader(clzName);
    if(currentLoader != null)
      return currentLoader;
    
    // 2. The current classloader is not available so set up the
    //    new classpath.
    currentLoader =
        Thread.currentThread().getContextClassLoader();
    
    String defaultClasspath = getDefaultServerClassPath();
    // Kept apart from serverClasspath, so a second call does not add the default entries again.
    String classpath = defaultClasspath;
    if((serverClasspath != null) && (serverClasspath.length() != 0))
      classpath = defaultClasspath + PATH_SEP + serverClasspath;
    // After the first build the cached realm is reused, and its entries are not recomputed.
    if(serverClasspathLoader != null)
      return serverClasspathLoader;
    
    final ClassWorld world = new ClassWorld();
    ClassRealm realm;
    
    try {
      realm = world.newRealm("maven.plugin.wls-maven-plugin",
          currentLoader);
      final String[] cp = classpath.split(PATH_SEP);
      
      for(String element : cp){
	File elementFile = new File( element );
        getLog().debug( "Adding element to plugin classpath " + elementFile.getPath() );
	// toURI escapes the path and ends a directory with "/", which URLClassLoader reads as a folder
	// rather than a jar.
	URL url = elementFile.toURI().toURL();
	 
        realm.addConstituent( url );
      }
    } catch (Exception ex) {
      throw new MojoExecutionException(ex.toString(), ex);
    }    

    // Later checkInCurrentClassLoader calls and reflective loads on this thread go through the
    // realm.
    Thread.currentThread().setContextClassLoader(realm.getClassLoader());
        
    serverClasspathLoader = realm.getClassLoader();

    //Support for tools.jar
    
    String  oldClasspath = System.getProperty("java.class.path");
    // Prepended for tools that read java.class.path rather than the context loader.
    System.setProperty("java.class.path", getDefaultServerClassPath() + PATH_SEP + oldClasspath);
    
    return serverClasspathLoader;
  }
  
  protected String[] getArgs(List flags)
  {
    return (String[])flags.toArray(new String[flags.size()]);
  }
  
  @SuppressWarnings("restriction")
  public void printCurrentClasspath(){
    // The system class loader is no URLClassLoader on Java 9 and later, so its entries are read
    // from java.class.path.
    String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);

    for (int i=0;i<entries.length;i++)
      {
        getLog().info(entries[i]);
      }
  }
  
  
  public void printFlags(String []args) 
  {
      getLog().info( "The args for the deployer is: " );
      // the value following -password is masked
      for ( int i = 0; i < args.length; i++) 
      {
          getLog().info( args[i] );
          if( "-password".equals(args[i]) ) {
              getLog().info( " ******** " );
              // Skips the real password so it is never logged.
              i++;
          } else {
              getLog().info( " " );
          }
      }
      getLog().info( "" );
      
  }
  

  /**
   * 
   * @param mojoClzName the name of the class to execute
   * @param argsMap the map of parameters
   * @param execMethodName the static method to invoke with the log and the map
   * @param goalName Maven goal name that invoke delegate
   * @throws MojoExecutionException
   * @throws MojoFailureException
   */   
  @SuppressWarnings("unchecked") 
  protected void execute(String mojoClzName, Map<String, String> argsMap, String execMethodName, String goalName)
      throws MojoExecutionException, MojoFailureException
  {
    Log mLog;
    try
    {
    	   ClassLoader loader = getServerClassLoader(mojoClzName);
           Class toolClass = loader.loadClass(mojoClzName );
           Class paramTypes[] = new Class[] {Log.class, Map.class};
           // getDeclaredMethod only finds a method declared on that class itself, not an inherited
           // one. It must be static and take (Log, Map), since it is invoked with a null target.
           Method execMethod = toolClass.getDeclaredMethod(execMethodName, paramTypes );
                        mLog = getLog();
                        mLog.info("Executing standalone...\n");
                        mLog.info("Executing Maven goal '" + goalName + "'...\n"
                                     + "calling method " + execMethod.toString() );
               
                        execMethod.invoke(null,new Object[] {mLog, argsMap});
    } catch (Throwable e)
    {
           // Any Throwable is wrapped, including an InvocationTargetException from the invoked
           // method, and reported as a failure of this goal.
           throw new MojoFailureException("ws-" + goalName + " goal failed: ", e ); 
           
    }
  
  }

 
}
