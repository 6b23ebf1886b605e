package weblogic.tools.maven.plugins.compile;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;

import weblogic.tools.maven.plugins.annotations.Mojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Invokes <code>weblogic.appc</code>
 * and generates and compiles the EJB and JSP
 * classes prior to deployment.<br/><br>
 *
 * <h5>Example</h5>
 *
 * <ol>
 *   <li>Invoking <code>appc</code> without any parameters:<br/><br>
 * <code>mvn wls:appc</code></li>
 * <br/><br/>
 * 	<li>Invoking <code>appc</code> with middleware and weblogic home parameters:<br/><br>
 * <code>mvn wls:appc -DmiddlewareHome=/home/myhomedir/fmwhome -DweblogicHome=/home/myhomedir/fmwhome/wlserver</code></li>
 * <br/><br/>
 * 	<li>Invoking <code>appc</code> with parameters: use alternate descriptors
 *  specifying with the <code>-Daltappdd=foo.xml -Daltwlsappdd=bar.xml</code>
 * parameters. Since your alternate descriptor files are in a specific location
 * relative to your project, the full path is required when the <code>altappdd</code>
 *  and <code>altwlsappdd</code> parameters are specified. In the example below,the
 * <code>foo.xml</code> and <code>bar.xml</code> files are located in the
 * <code>src/main/resources</code> directory:<br/><br/>
 * <code>mvn wls:appc -Daltappdd=src/main/resources/foo.xml -Daltwlsappdd=src/main/resources/bar.xml</code>
 * 
 * </li>
 * </ol>
 *
 */
@Mojo(
		goal = "appc",
		description = "Generates and compiles the classes needed to deploy EJBs and JSPs to WebLogic Server. Also validates the deployment descriptors for compliance with the current specifications at both the individual module level and the application level.",
		includeParameters = {"compiler", "sourceVersion", "targetVersion", "compilerClass", "destdir",  "supressCompiler", "serverClasspath",  "middlewareHome", "weblogicHome"}
)
public class AppcMojo extends CompilerMojo {

	
	/**
	 * Specifies the path to an alternative Java EE application deployment descriptor.
	 */
	@Parameter(
			expression="${altappdd}",
			description="Specifies the path to an alternative Java EE application deployment descriptor."
			)
	private String altappdd;

	/**
	 * Specifies the path to an alternative Weblogic Server application deployment descriptor.
     */
	@Parameter(
			expression="${altwlsappdd}",
			description="Specifies the path to an alternative WebLogic Server application deployment descriptor."
			)
	private String altwlsappdd;

	/**
	 * When true, writes out the descriptors with inferred information including annotations.
	 */
	@Parameter(
			expression="${writeInferredDescriptors}",
			description="When true, writes out the descriptors with inferred information including annotations."
			)
	private boolean writeInferredDescriptors;

	/**
	 * When true, ignores the plan file if it does not exist.
	 */
	@Parameter(
			expression="${ignorePlanValidation}",
			description="When true, ignores the plan file if it does not exist."
			)
	protected boolean ignorePlanValidation;
	
	/**
	 * Specifies the maximum number of generated Java files to be compiled at one time.
	 */
	@Parameter(
			expression="${maxfiles}",
			description="Specifies the maximum number of generated Java files to be compiled at one time."
			)
	protected Integer maxfiles;
	
	/**
	 * Includes manifest information from specified manifest file.
	 */
	@Parameter(
			expression="${manifest}",
			description="Includes manifest information from specified manifest file."
			)
	protected File manifest;

	/**
	 * Specifies the path to the source files.
	 */
	@Parameter(
			expression="${source}",
			defaultValue="${project.build.directory}/${project.build.finalName}.${project.packaging}",
			description="Specifies the path to the source files."
	)
	protected File source;

	/**
	 * Specifies an alternate output archive or directory. If not set,
	 * the output is placed in the source archive or directory.
	 */
	@Parameter(
			expression="${output}",
			description="Specifies an alternate output archive or directory. If not set, the output is placed in the source archive or directory."
			)
	private File output;

	/**
	 * Specifies the directory where IIOP stub files will be written.
	 * <br/><strong>Default value is:</strong> the target directory or jar
	 */
	@Parameter(
			expression="${iiopDirectory}",
			description="Specifies the directory where IIOP stub files will be written. <br/><strong>Default value is:</strong> the target directory or jar."
			)
	protected String iiopDirectory;

	/**
	 * Specifies the directory where IDL files will be written.
	 * <br/><strong>Default value is:</strong> the target directory or jar
	 */
	@Parameter(
			expression="${idlDirectory}",
			description="Specifies the directory where IDL files will be written. <br/><strong>Default value is:</strong> the target directory or jar"
			)
	protected String idlDirectory;

	/**
	 * Specifies the method signatures used to trigger IDL code generation.
	 */
	@Parameter(
			expression="${idlMethodSignatures}",
			description="Specifies the method signatures used to trigger IDL code generation."
			)
	protected String idlMethodSignatures;


	/**
	 *  Specifies a list of comma-separated directories that comprise
	 *  the desired <code>CLASSPATH</code>.  Should include the
	 *  directories containing the classes required by the JSP
	 *  files.
	 */
	@Parameter(
			expression="${classpath}",
			required=false,
			description="Specifies a list of comma-separated directories that comprise the desired <code>CLASSPATH</code>. Should include the directories containing the classes required by the JSP files."
			)
	protected String classpath;

	/**
	 * Registers all files in the specified directory as libraries.
	 */
	@Parameter(
			expression="${librarydir}",
			description="Registers all files in the specified directory as libraries."
			)
	protected File librarydir;
	
	/**
	 * Specifies the path to an optional deployment plan.
	 */
	@Parameter(
			expression="${plan}",
			description="Specifies the path to an optional deployment plan."
			)
	protected File plan;

	/**
	 * Specifies the directory where generated client jars will be written.
	 */
	@Parameter(
			expression="${clientJarOutputDir}",
			description="Specifies the directory where generated client jars will be written."
			)
	protected String clientJarOutputDir;

	/**
	 * When true, turns off output except for errors.
	 */
	@Parameter(
			expression="${quiet}",
			description="When true, turns off output except for errors."
			)
	protected boolean quiet;

	/**
	 * When true, forces generation of EJB and JSP classes. Otherwise,
	 * the classes will not be regenerated if it is determined to
	 * be unnecessary.
	 */
	@Parameter(
			expression="${forceGeneration}",
			defaultValue="false", 
			description="When true, forces generation of EJB and JSP classes. Otherwise, the classes will not be regenerated if it is determined to be unnecessary."
			)
	protected boolean forceGeneration;

	/**
	 * When true, adds JSP line numbers to generated class files
	 * to aid in debugging.
	 */
	@Parameter(
			expression="${lineNumbers}",
			defaultValue="false", 
			description="When true, adds JSP line numbers to generated class files to aid in debugging."
			)
	protected boolean lineNumbers;

	/**
	 * When true, does not include deployment descriptors
	 * in the client jars generated for EJBs.
	 */
	@Parameter(
			expression="${basicClientJar}",
			defaultValue="false", 
			description="When true, does not include deployment descriptors in the client jars generated for EJBs."
			)
	protected boolean basicClientJar;
	/**
	 * When true, continues compilation even when there are errors in the
	 * JSP files.
	 */
	@Parameter(
			expression="${continueCompilation}",
			defaultValue="false", 
			description="When true, continues compilation even when there are errors in the JSP files. "
			)
	protected boolean continueCompilation;

	/**
	 * When true, overwrites existing IDL files.
	 */
	@Parameter(
			expression="${idlOverwrite}",
			defaultValue="false", 
			description="When true, overwrites existing IDL files. "
			)
	protected boolean idlOverwrite;

	/**
	 * When true, displays additional status information for IDL generation.
	 */
	@Parameter(
			expression="${idlVerbose}",
			defaultValue="false", 
			description="When true, displays additional status information for IDL generation."
			)
	protected boolean idlVerbose;

	/**
	 * When true, does not generate valuetypes or the methods and
	 * attributes that contain them.
	 */
	@Parameter(
			expression="${idlNoValueTypes}",
			defaultValue="false", 
			description="When true, does not generate valuetypes or the methods and  attributes that contain them."
			)
	protected boolean idlNoValueTypes;

	/**
	 * When true, does not generate abstract interfaces or the methods
	 * and attributes that contain them.
	 */
	@Parameter(
			expression="${idlNoAbstractInterfaces}",
			defaultValue="false", 
			description="When true, does not generate abstract interfaces or the methods and attributes that contain them."
			)
	protected boolean idlNoAbstractInterfaces;

	/**
	 * When true, generates factory methods for valuetypes.
	 */
	@Parameter(
			expression="${idlFactories}",
			defaultValue="false", 
			description="When true, generates factory methods for valuetypes."
			)
	protected boolean idlFactories;

	/**
	 * When true, generates IDL somewhat compatible with visibroker 4.5 C++.
	 */
	@Parameter(
			expression="${idlVisibroker}",
			defaultValue="false", 
			description="When true, generates IDL somewhat compatible with visibroker 4.5 C++."
			)
	protected boolean idlVisibroker;

	/**
	 * When true, generates IDL somewhat compatible with Orbix 2000 2.0 C++.
	 */
	@Parameter(
			expression="${idlOrbix}",
			defaultValue="false", 
			description="When true, generates IDL somewhat compatible with Orbix 2000 2.0 C++."
			)
	protected boolean idlOrbix;

	/**
	 * When true, generates IDL for EJB remote interfaces.
	 */
	@Parameter(
			expression="${idl}",
			description="When true, generates IDL for EJB remote interfaces.",
			defaultValue="false"
			)
	protected boolean idl;

	/**
	 * When true, generates CORBA stubs for EJBs.
	 */
	@Parameter(
			expression="${iiop}",
			defaultValue="false", 
			description="When true, generates CORBA stubs for EJBs."
			)
	protected boolean iiop;

	/**
	 * When true, displays additional status information during
	 * the compilation process.
	 */
	@Parameter(
			expression="${verbose}",
			defaultValue="false", 
			description="When true, displays additional status information during the compilation process."
			)
	protected boolean verbose;

	/**
	 * When true, generates WLS stubs and skeletons for EJBs.
	 */
	@Parameter(
			expression="${enableHotCodeGen}",
			defaultValue="false", 
			description="When true, generates WLS stubs and skeletons for EJBs."
			)
	protected boolean enableHotCodeGen;

	/**
	 * A comma-separated list of libraries.
	 */
	@Parameter(
			expression="${libraries}",
			description="A comma-separated list of libraries."
			)
	protected String libraries;

	/**
	 * Passes a list of options to the compiler.
	 */
	@Parameter(
			expression="${runtimeFlags}",
			description="Passes a list of options to the compiler."
			)
	protected String runtimeFlags;
	
	/**
	 * When true, preserves the generated Java files.
	 */
	@Parameter(
			expression="${keepgenerated}",
			defaultValue="false", 
			description="When true, preserves the generated Java files."
			)
	protected boolean keepgenerated;

	/**
	 * When true, compiles debugging information into class files.
	 */
	@Parameter(
			expression="${debug}",
			defaultValue="false", 
			description="When true, compiles debugging information into class files."
			)
	protected boolean debug;

	/**
	 * When true, compiles with optimization on.
	 */
	@Parameter(
			expression="${optimize}",
			defaultValue="false", 
			description="When true, compiles with optimization on."
			)
	protected boolean optimize;

	/**
	 * When true, suppresses compiler warnings.
	 */
	@Parameter(
			expression="${nowarn}",
			defaultValue="false", 
			description="When true, suppresses compiler warnings. "
			)
	protected boolean nowarn;

	/**
	 * When true, enables verbose output from the Java compiler.
	 */
	@Parameter(
			expression="${verboseJavac}",
			defaultValue="false", 
			description="When true, enables verbose output from the Java compiler."
			)
	protected boolean verboseJavac;

	/**
	 * When true, sends the output to <code>stdout</code> instead of
	 * <code>writeLicense.txt</code>.
	 */
	@Parameter(
			expression="${nowrite}",
			defaultValue="false", 
			description="When true, sends the output to <code>stdout</code> instead of <code>writeLicense.txt</code>."
			)
	protected boolean nowrite;

	/**
	 * When true, passes flags to Symantec's <code>sj</code>.
	 */
	@Parameter(
			expression="${normi}",
			defaultValue="false", 
			description="When true, passes flags to Symantec's <code>sj</code>."
			)
	protected boolean normi;

	/**
	 * When true, warns about the use of deprecated methods in the
	 * generated Java source file when compiling the source file 
	 * into a class file.
	 */
	@Parameter(
			expression="${deprecation}",
			defaultValue="false", 
			description="When true, warns about the use of deprecated methods in the generated Java source file when compiling the source file into a class file. "
			)
	protected boolean deprecation;

	/**
	 * When true, does not exit from the execution of the <code>appc</code>
	 * goal when encountering JSP compile errors.
	 */
	@Parameter(
			expression="${noexit}",
			defaultValue="true", 
			description="When true, does not exit from the execution of the <code>appc</code> goal when encountering JSP compile errors."
			)
	protected boolean noexit;

	/**
	 * When true, causes the JSP compiler to include comments from 
	 * the JSP in the generated HTML page. Otherwise, the JSP comments
	 * do not appear in the generated HTML page.
	 */
	@Parameter(
			expression="${commentary}",
			defaultValue="false", 
			description="When true, causes the JSP compiler to include comments from  the JSP in the generated HTML page. Otherwise, the JSP comments do not appear in the generated HTML page. "
			)
	protected boolean commentary;
	

	/* (non-Javadoc)
	 * @see org.apache.maven.plugin.AbstractMojo#execute()
	 */
	public void execute() throws MojoExecutionException,
			MojoFailureException {

		this.preExecute("weblogic.appc");

		// Compiler flags such as -d, -classpath, -source, -target and -compiler go in first. The
		// appc options follow them.
		List flags=new ArrayList();
		this.setCompilerFlags(flags);
		
		// should we regenerate ?
		if (!forceGeneration && output != null && output.isFile()
				&& source.isFile() && output.lastModified()>source.lastModified())
		{
			// Skipped only when generation is not forced, and output and source are both plain
			// files and output is strictly newer. A directory on either side always reruns appc.
			this.getLog().info(output+" is up to date");
			return;
		}
	
		// runtimeFlags is added as a single list element, exactly as given.
		if (runtimeFlags!=null)
			flags.add(runtimeFlags);

		// Each boolean option adds one switch with no value. False adds nothing.
		if ( this.ignorePlanValidation )
			flags.add("-ignorePlanValidation");
		
		if (keepgenerated)
			flags.add("-keepgenerated");
		
		if (commentary)
			flags.add("-commentary");
		
		// debug maps to -g, not to a -debug switch.
		if (debug)
			flags.add("-g");

		// optimize maps to -O.
		if (optimize)
			flags.add("-O");

		// continueCompilation maps to -k.
		if (continueCompilation)
			flags.add("-k");

		if (nowarn)
			flags.add("-nowarn");

		if (this.verboseJavac)
			flags.add("-verboseJavac");

		if (nowrite)
			flags.add("-nowrite");

		if (normi)
			flags.add("-normi");

		if (deprecation)
			flags.add("-deprecation");

		// noexit defaults to true, so -noexit is passed unless it is set to false explicitly.
		if (noexit)
			flags.add("-noexit");

		if (forceGeneration)
			flags.add("-forceGeneration");

		if (lineNumbers)
			flags.add("-lineNumbers");

		if (basicClientJar)
			flags.add("-basicClientJar");

		if (verbose)
			flags.add("-verbose");

		if (idl)
			flags.add("-idl");

		if (idlOverwrite)
			flags.add("-idlOverwrite");

		if (idlVerbose)
			flags.add("-idlVerbose");

		if (idlNoValueTypes)
			flags.add("-idlNoValueTypes");

		if (idlNoAbstractInterfaces)
			flags.add("-idlNoAbstractInterfaces");

		if (idlFactories)
			flags.add("-idlFactories");

		if (idlVisibroker)
			flags.add("-idlVisibroker");

		if (idlOrbix)
			flags.add("-idlOrbix");

		if (iiop)
			flags.add("-iiop");

		if (enableHotCodeGen)
			flags.add("-enableHotCodeGen");

		if (writeInferredDescriptors)
			flags.add("-writeInferredDescriptors");

		if (quiet)
			flags.add("-quiet");
		
		// Valued options add the switch and then its value as two separate elements, always in
		// that order.
		if (iiopDirectory != null) { 
			flags.add("-iiopDirectory");
			flags.add(iiopDirectory);
		}

		if (altappdd != null) { 
			flags.add("-altappdd");
			flags.add(altappdd);
		}

		if (altwlsappdd != null) { 
			flags.add("-altwlsappdd");
			flags.add(altwlsappdd);
		}

		// maxfiles is passed only when it is set and positive. Zero or a negative value leaves the
		// switch out.
		if ( null!=maxfiles && maxfiles > 0) {
			flags.add("-maxfiles");
			flags.add(this.maxfiles.toString());
		}

		if (idlDirectory != null) { 
			flags.add("-idlDirectory");
			flags.add(idlDirectory);
		}

		if (idlMethodSignatures != null) { 
			flags.add("-idlMethodSignatures");
			flags.add(idlMethodSignatures);
		}
		
		// A missing manifest fails the build here, before appc is invoked. plan and librarydir are
		// passed without an existence check.
		if ( manifest != null ) {
			if ( !manifest.exists() )
				throw new MojoExecutionException( "Manifest does not exist: " + manifest.getAbsolutePath() );
			
			flags.add("-manifest");
			flags.add(manifest.getAbsolutePath());
		}
		
		// Paths are passed as absolute so they do not depend on the directory appc resolves
		// relative paths against.
		if (output!=null) {
			flags.add("-output");
			flags.add(output.getAbsolutePath());
		}

		if (plan!=null) {
			flags.add("-plan");
			flags.add(plan.getAbsolutePath());
		}

		if (clientJarOutputDir != null) { 
			flags.add("-clientJarOutputDir");
			flags.add(clientJarOutputDir);
		}

		if ( librarydir != null ) {
			flags.add("-librarydir");
			flags.add( librarydir.getAbsolutePath() );
		}

		// Library entries are validated after all other switches are added. A missing entry fails
		// the build before appc runs.
		this.addLibraryFlags(flags, libraries);
		
		// The source path is the only positional argument from this list and comes last.
		// addClasspath may still append -classpath after it.
		if (this.source.exists()) {
			flags.add(source.getAbsolutePath());
		}
		else {
			throw new MojoExecutionException("Source not found: " + source.getAbsolutePath());
		}
		
		try {
			String[] args = this.getArgs(flags);
			invokeMain("weblogic.appc",args,"main");
			
		} catch (Exception e) {
			// When a cause is present, its message is reported rather than the wrapper's. Failures
			// from the reflective main call arrive wrapped, so this shows appc's own message.
			Throwable t = e.getCause();
			if ( null==t )
				throw new MojoExecutionException(e.getMessage(),e);
			else		
				throw new MojoExecutionException(t.getMessage(),t);
		} 
	}

	@Override
	protected void invokeMain(String className, String[] args, String mainHandle ) throws Exception {
		// appc is loaded from the server class loader rather than the plugin's. main is static, so
		// it is invoked with a null target.
		ClassLoader loader = this.getServerClassLoader(className);
		Class c = loader.loadClass(className);
		Method m = c.getMethod(mainHandle, MAIN_SIGNATURE);
		
		// add the appc classpath to the arguments
		// and pass them to the main() method
		m.invoke(null,new Object[] {addClasspath(loader, args) });
	}
	
	// add the appc classpath
	private String[] addClasspath(ClassLoader loader,String[] args)
	{
		// The user classpath comes first, its commas turned into File.pathSeparator. The file: URLs
		// of the server loader follow, joined with File.pathSeparator.
		StringBuilder sb = new StringBuilder();
		
		if ( null!=this.classpath)
			sb.append(this.classpath.replace(",", File.pathSeparator));
		
		// For any other kind of loader, only the user classpath is used.
		if (loader instanceof URLClassLoader) {
			URLClassLoader cl = (URLClassLoader) loader;
			URL[] urls = cl.getURLs();	        
			for (URL url:urls) {
				// URLs that are not file: URLs are skipped. Each is turned back into its path, so
				// file:/opt/my%20wl/x.jar becomes /opt/my wl/x.jar.
				if ( url.toString().startsWith("file:") ) {
					if ( sb.length()!=0 )
						sb.append(File.pathSeparator);
					sb.append(new File(URI.create(url.toString())).getPath());
				}
	        }
		}
		
		// When something was collected, two elements are appended. For example, [-g, app.war]
		// becomes [-g, app.war, -classpath, "a.jar:b.jar"]. Otherwise args is returned unchanged.
		if ( sb.length()!=0 ) {
			String[] args2 = new String[args.length+2];
			System.arraycopy(args, 0, args2, 0, args.length);
			//	"-classpath", "file1.jar;file2.jar"
			args2[args.length]="-classpath";
			args2[args.length+1]=sb.toString();
			return args2;
		}
		else {
			return args;
		}
	}
	
	// Every comma-separated entry must exist as a file. All missing entries are reported together
	// in one exception. The original string is then passed unchanged as the single -library value.
	private void addLibraryFlags(List<String> flags, String libraries) throws MojoExecutionException {

		List<String> errors = new ArrayList();

		// Make sure library files exist
		String library[] = libraries != null? libraries.split(","): null;
		// A null libraries adds no flag.
		if ( library == null ) return;
		
		for (String libraryFile : library) {
			// Entries are checked exactly as split, without trimming.
			File file = new File(libraryFile);
			if (libraryFile == null || !file.exists() ) {
				errors.add(libraryFile);
			}
		}

		if (errors.size() > 0) {
			// Joins missing entries with ", ". For example, a.jar and c.jar give "Library file not
			// found: a.jar, c.jar".
			boolean first = true;
			StringBuffer buf = new StringBuffer();
			for (String missing : errors) {
				if ( !first )
					buf.append(", ");
				if ( first )
					first = false;
				buf.append(missing);
			}

			throw new MojoExecutionException("Library file not found: " + buf.toString());
		}

		flags.add("-library");
		flags.add(libraries );			
	}
}
