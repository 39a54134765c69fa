// Stand-in for android-validation-komensky FormValidator: checks the @NotEmpty/@RegExp view fields of an object.
package eu.inmite.android.lib.validations.form;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.annotations.RegExp;
import eu.inmite.android.lib.validations.form.callback.IValidationCallback;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FormValidator {

	/** One failed field: its view, the message and the order of the rule that failed. */
	public static class ValidationFail {
		public final View view;
		public final String message;
		public final int order;

		ValidationFail(View view, String message, int order) {
			this.view = view;
			this.message = message;
			this.order = order;
		}
	}

	/**
	 * Checks every annotated field of the target (and its superclasses) that holds a TextView; per field the
	 * rules run by order and the first that fails is reported. Failures go to the callback sorted by order.
	 * @return true when nothing failed
	 */
	public static boolean validate(Object target, IValidationCallback callback) {
		List<ValidationFail> fails = new ArrayList<ValidationFail>();
		List<View> passed = new ArrayList<View>();
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				List<Annotation> rules = new ArrayList<Annotation>();
				for (Annotation a : field.getAnnotations()) {
					if (a instanceof NotEmpty || a instanceof RegExp) {
						rules.add(a);
					}
				}
				if (rules.isEmpty()) {
					continue;
				}
				Object value;
				try {
					field.setAccessible(true);
					value = field.get(target);
				} catch (IllegalAccessException e) {
					continue;
				}
				if (!(value instanceof TextView)) {
					continue;
				}
				TextView view = (TextView) value;
				ValidationFail fail = check(view, rules);
				if (fail != null) {
					fails.add(fail);
				} else {
					passed.add(view);
				}
			}
		}
		Collections.sort(fails, new Comparator<ValidationFail>() {
			@Override
			public int compare(ValidationFail a, ValidationFail b) {
				return a.order - b.order;
			}
		});
		if (callback != null) {
			callback.validationComplete(fails.isEmpty(), fails, passed);
		}
		return fails.isEmpty();
	}

	private static ValidationFail check(TextView view, List<Annotation> rules) {
		Collections.sort(rules, new Comparator<Annotation>() {
			@Override
			public int compare(Annotation a, Annotation b) {
				return order(a) - order(b);
			}
		});
		String text = view.getText() == null ? "" : view.getText().toString();
		Context context = view.getContext();
		for (Annotation a : rules) {
			if (a instanceof NotEmpty && text.length() == 0) {
				return new ValidationFail(view, message(context, ((NotEmpty) a).messageId()), order(a));
			}
			if (a instanceof RegExp && !Pattern.matches(((RegExp) a).value(), text)) {
				return new ValidationFail(view, message(context, ((RegExp) a).messageId()), order(a));
			}
		}
		return null;
	}

	private static int order(Annotation a) {
		return a instanceof NotEmpty ? ((NotEmpty) a).order() : ((RegExp) a).order();
	}

	private static String message(Context context, int messageId) {
		return messageId != 0 ? context.getString(messageId) : "invalid value";
	}
}
