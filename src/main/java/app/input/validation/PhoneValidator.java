/*
 * Accepts an optional leading plus followed by 9 to 13 digits, as in +34600111222; any space or
 * dash makes it fail.
 */
package app.input.validation;

import java.util.regex.Pattern;

public class PhoneValidator extends RegexValidator {
    public static final Pattern PHONE_PATTERN = Pattern.compile("^[+]?[0-9]{9,13}$");

    public PhoneValidator(OnValidationResultListener listener) {
        super(PHONE_PATTERN, listener);
    }
}
