// Stand-in for android-validation-komensky @RegExp: the field's view text must match the expression.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RegExp {

	String value();

	/** String resource of the failure message. */
	int messageId() default 0;

	/** Lower runs (and is reported) first. */
	int order() default 1000;
}
