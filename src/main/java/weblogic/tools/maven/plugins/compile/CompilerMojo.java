package weblogic.tools.maven.plugins.compile;

import java.io.File;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;

import weblogic.tools.maven.plugins.ClasspathMojo;
import weblogic.tools.maven.plugins.annotations.Parameter;

/**
 * Base for goals that compile generated sources. It turns the compiler parameters into flags that
 * subclasses put first in their argument lists.
 */
public abstract class CompilerMojo extends ClasspathMojo {

	/**
	 *  Specifies the Java compiler to compile the class files from the
	 *  generated Java source code.  The Java compiler program should
	 *  be in your <code>PATH</code> unless you specify the absolute
	 *  path to the compiler explicitly.
	 *  <br/><strong>Default value is: </strong><code>javac</code>
	 */
	@Parameter(
			expression="${compiler}",
			description="Specifies the Java compiler to compile the class files from the generated Java source code. The Java compiler program should be in your <code>PATH</code> unless you specify the absolute path to the compiler explicitly. <br/><strong>Default value is: </strong><code>javac</code>"
			)
	protected String compiler;
	
	/**
	 * Limits the compatiblity of the Java files to a JDK no
	 * higher than specified. For example "1.5". <br/><strong>Default value is: </strong>The JDK version of the Java compiler used
	 */
	@Parameter(
			expression="${sourceVersion}",
			description="Limits the compatiblity of the Java files to a JDK no higher than specified. For example \"1.5\". <br/><strong>Default value is: </strong>The JDK version of the Java compiler used"
			)
	protected String sourceVersion;

	/**
	 * Specifies the minimum level of the JVM required to run the
	 * compiled class files.  For example, "1.5". <br/><strong>Default
	 * value is: </strong>The JDK version of the Java compiler used
	 */
	@Parameter(
			expression="${targetVersion}",
			description="Specifies the minimum level of the JVM required to run the compiled class files.  For example, \"1.5\". <br/><strong>Default value is: </strong>The JDK version of the Java compiler used"
			)
	protected String targetVersion;

	/**
	 * The class that invokes the compiler.<br/>
	 * <strong>Default value is:</strong> <code>com.sun.tools.javac.Main</code> 
	 */
	@Parameter(
			expression="${compilerClass}",
			description="The class that invokes the compiler.<br/> <strong>Default value is:</strong> <code>com.sun.tools.javac.Main</code>"
			)
	protected String compilerClass;

	/**
	 * Specifies the directory where compiled class files are written.
	 * Use this option to place the compiled classes in a directory
	 * that is already in your <code>CLASSPATH</code>.
	 */
	@Parameter(
			expression="${destdir}",
			description="Specifies the directory where compiled class files are written. Use this option to place the compiled classes in a directory that is already in your <code>CLASSPATH</code>."
			)
	protected File destdir;

	/**
	 * The target classes by default are not added to the
	 * compiler's classpath. These destdir
	 * classes can be added to the classpath by setting
	 * suppressCompiler to false.
	 */
	@Parameter(
			expression="${supressCompiler}",
			description="The target classes by default are not added to the compiler's classpath. These destdir classes can be added to the classpath by setting suppressCompiler to false.",
			defaultValue="true")
    protected boolean supressCompiler;


	/**
	 * Compose the list of flags for the compilers.
	 * 
	 * @param flags
	 * @throws MojoExecutionException
	 */
	protected void setCompilerFlags(List flags) throws MojoExecutionException {

		// -d is added only when destdir exists. A destdir that is set but missing is left out
		// without error.
		if (this.destdir != null && destdir.exists()) {
			flags.add("-d");
			flags.add(destdir.getAbsolutePath());
		}

		// supressCompiler defaults to true. When it is false, destdir must exist, because
		// getCompileClasspath throws otherwise.
		if (!this.supressCompiler) {
			
			// append destdir
			flags.add("-classpath");
			flags.add(this.getCompileClasspath());
		}
		
		if (this.sourceVersion != null) {
			flags.add("-source");
			flags.add(this.sourceVersion);
		}
		else {
			// default with the jdk version
			flags.add("-source");
			// Without sourceVersion, -source is the running JVM's specification version, such as
			// "1.8" or "11". -target has no such default and is left out.
			flags.add(System.getProperty("java.specification.version"));
		}
		
		if (this.targetVersion != null) {
			flags.add("-target");
			flags.add(this.targetVersion);
		}

		// no compiler selection when the compiler is suppressed
		if (supressCompiler)
			return;

		// default to javac
		if (compiler==null && compilerClass==null)
			compiler="javac";
		
		// the compiler takes precedence over the compiler class
		if (compiler!= null) {
			flags.add("-compiler");
			flags.add(compiler);
		}
		else if (compilerClass != null) {
			// Reached only when compilerClass was set and compiler was not, because javac is
			// filled in only when both are null. Assigning javac above changes the field itself.
			flags.add("-compilerClass");
			flags.add(compilerClass);
		}
    }
	
	
	/**
	 * Returns only destdir's absolute path. Throws when destdir is null or does not exist.
	 */
	protected String getCompileClasspath() throws MojoExecutionException {

		StringBuffer sb = new StringBuffer();

		if ( destdir!=null && destdir.exists())
			sb.append(destdir.getAbsolutePath());
		else
			throw new MojoExecutionException("Destination directory not found");
		
		return sb.toString();
	}


}
