// Stand-in for android-validation-komensky SimpleErrorPopupCallback: shows each failure on its view with setError.
package eu.inmite.android.lib.validations.form.callback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import eu.inmite.android.lib.validations.form.FormValidator;

import java.util.List;

public class SimpleErrorPopupCallback implements IValidationCallback {

	/** The errors are shown on the views themselves, so the context is not kept. */
	public SimpleErrorPopupCallback(Context context) {
	}

	@Override
	public void validationComplete(boolean result, List<FormValidator.ValidationFail> failedValidations, List<View> passedValidations) {
		for (View v : passedValidations) {
			if (v instanceof TextView) {
				((TextView) v).setError(null);
			}
		}
		for (FormValidator.ValidationFail fail : failedValidations) {
			if (fail.view instanceof TextView) {
				((TextView) fail.view).setError(fail.message);
			}
		}
		if (!failedValidations.isEmpty()) {
			failedValidations.get(0).view.requestFocus();
		}
	}
}
