/*
 * Accepts text only when the whole of it matches the stored pattern, which subclasses supply.
 */
package app.input.validation;

import android.text.Editable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidator extends TextValidator {
    public Pattern pattern = null;

    public RegexValidator(Pattern pattern, OnValidationResultListener listener) {
        super(listener);
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(Editable editable) {
        // Empty text fails before any matching, so even a pattern that allows empty input rejects
        // it here.
        if (editable.length() > 0) {
            Matcher matcher = pattern.matcher(editable.toString());
            // matches() needs the entire text to match, so "ab" fails against the pattern a.
            return matcher.matches();
        }

        return false;
    }
}
