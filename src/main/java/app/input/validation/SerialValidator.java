/*
 * Accepts five groups of four uppercase letters or digits joined by an ASCII hyphen or one of
 * several Unicode dash characters; the whole text must match.
 */
package app.input.validation;

import java.util.regex.Pattern;

public class SerialValidator extends RegexValidator {
    public static final Pattern SERIAL_PATTERN = Pattern.compile("([A-Z0-9]{4}(-|‐|‑|‒|–|—|―|⁻|₋|−|֊)){4}[A-Z0-9]{4}");

    public SerialValidator(OnValidationResultListener listener) {
        super(SERIAL_PATTERN, listener);
    }
}
