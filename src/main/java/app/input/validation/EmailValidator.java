/*
 * Checks text as an e-mail address by handing the platform's ready-made e-mail pattern to the
 * regex-matching validator.
 */
package app.input.validation;

import android.util.Patterns;

import java.util.regex.Pattern;

public class EmailValidator extends RegexValidator {
    public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;

    public EmailValidator(OnValidationResultListener listener) {
        super(EMAIL_PATTERN, listener);
    }
}
