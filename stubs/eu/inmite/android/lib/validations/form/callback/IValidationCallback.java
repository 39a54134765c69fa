// Stand-in for android-validation-komensky IValidationCallback: receives the result of FormValidator.validate.
package eu.inmite.android.lib.validations.form.callback;

import android.view.View;

import eu.inmite.android.lib.validations.form.FormValidator;

import java.util.List;

public interface IValidationCallback {

	void validationComplete(boolean result, List<FormValidator.ValidationFail> failedValidations, List<View> passedValidations);
}
