// Stand-in for android-validation-komensky @NotEmpty: the field's view must hold some text.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotEmpty {

	/** String resource of the failure message. */
	int messageId() default 0;

	/** Lower runs (and is reported) first. */
	int order() default 1000;
}
