/*
 * Base for validators that watch a text field: after each edit the platform calls
 * afterTextChanged, which runs the subclass's isValid on the new text and reports the verdict
 * together with the text to the listener. The before and on-change callbacks do nothing.
 */
package app.input.validation;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class TextValidator implements TextWatcher {

    public interface OnValidationResultListener {
        void onResult(boolean isValid, Editable editable);
    }

    abstract public boolean isValid(Editable editable);

    public OnValidationResultListener listener = null;

    public TextValidator(OnValidationResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // With no listener set, validation is skipped entirely.
        if (listener != null) {
            listener.onResult(isValid(editable), editable);
        }
    }
}
