/*
 * Accepts text whose length lies within the inclusive bounds given at construction; with min 2 and
 * max 4, lengths 2, 3 and 4 pass.
 */
package app.input.validation;

import android.text.Editable;

public class RangeValidator extends TextValidator {
    public int maxLength, minLength;

    public RangeValidator(int min, int max, OnValidationResultListener listener) {
        super(listener);
        this.maxLength = max;
        this.minLength = min;
    }

    @Override
    public boolean isValid(Editable editable) {
        // Length counts raw characters, spaces included, because nothing is trimmed here.
        boolean isValid = editable.length() >= minLength;
        isValid = isValid && editable.length() <= maxLength;
        return isValid;
    }
}
