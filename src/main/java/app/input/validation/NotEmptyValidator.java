/*
 * Accepts text only when something other than surrounding whitespace remains; for example "  "
 * fails and " a " passes.
 */
package app.input.validation;

import android.text.Editable;

public class NotEmptyValidator extends TextValidator {
    public NotEmptyValidator(OnValidationResultListener listener) {
        super(listener);
    }

    @Override
    public boolean isValid(Editable editable) {
        return editable.toString().trim().length() > 0;
    }
}
