package weblogic.tools.maven.plugins.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a goal class. Kept at runtime so the help text and plugin.xml can be built from it.
 * Inherited fields become parameters of the goal only when named in includeParameters.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Mojo {
	String goal();
	String description() default "";
	String phase() default "";
	String[] includeParameters() default {};
	boolean requiresDirectInvocation() default false;
	boolean requiresProject() default true;
	boolean requiresReports() default false;
	boolean aggregator() default false;
	boolean inheritedByDefault() default true;
	String language() default "java";
	String instantiationStrategy() default "per-lookup";
	String executionStrategy() default "once-per-session";
}
