/*
 * Marks a field as a plugin parameter, carrying its help text, expression, default and flags;
 * RUNTIME retention lets reflection read these values while the plugin runs.
 */
package weblogic.tools.maven.plugins.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameter {
	String description() default "";
	String expression() default "";
	String defaultValue() default "";
	String type() default "";
	boolean required() default false;
	boolean readonly() default false;
	boolean component() default false;
	boolean expressionNameMatchesFieldName() default true;
}
