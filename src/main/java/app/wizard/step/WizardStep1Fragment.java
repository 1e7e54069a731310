/*
 * Runs the wizard's first step, a form of five fields whose validators record their results in one
 * bitmask and enable the shared Next button only when all five pass. Each validator callback
 * clears its field's error on success and updates the mask through setFieldValid. The focus
 * listener later reads the same mask to show an error when an invalid, non-empty field loses
 * focus. The mask lives on the retained fragment, so it outlives the recreated view, and
 * visibility changes apply it to the buttons again.
 */
package app.wizard.step;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.input.validation.EmailValidator;
import app.input.validation.NotEmptyValidator;
import app.input.validation.RangeValidator;
import app.input.validation.TextValidator;

import com.zallatra.centinel.R;

public class WizardStep1Fragment extends Fragment {

    public EditText user = null;
    public EditText user2 = null;
    public EditText pass = null;
    public EditText pass2 = null;
    public EditText phoneNumber = null;

    // Bitmask of the fields that currently pass validation, one bit per field
    public int validFields;

    /**
     * Sets or clears bit field of the mask; fieldCount gives the all-valid target (1 <<
     * fieldCount) - 1, so with 5 fields Next is enabled only at 31 (0x1f). Example: mask 0b00011
     * with setFieldValid(5, 2, true) becomes 0b00111, still short of 31.
     */
    public void setFieldValid(int fieldCount, int field, boolean valid) {
        if (valid) {
            validFields |= 1 << field;
        } else {
            validFields &= ~(1 << field);
        }

        // The button is shared, so only the step on screen sets it; text restored into this page
        // offscreen waits for setUserVisibleHint.
        if (getUserVisibleHint()) {
            getActivity().findViewById(R.id.next_button).setEnabled(validFields == (1 << fieldCount) - 1);
        }
    }

    public WizardStep1Fragment() {
        validFields = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps validFields across configuration changes, while
        // onCreateView still runs again and attaches fresh listeners to the new fields.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wizard_step_1, container, false);

        // Restores Next from the retained mask, unless the pager rebuilds this page offscreen
        // beside another step. A new instance starts at 0, so Next starts disabled.
        if (getUserVisibleHint()) {
            // 0x1f is the five-bit all-valid mask, the same value setFieldValid computes for
            // fieldCount 5.
            getActivity().findViewById(R.id.next_button).setEnabled(validFields == 0x1f);
        }

        user = v.findViewById(R.id.user);
        user2 = v.findViewById(R.id.user2);
        pass = v.findViewById(R.id.pass);
        pass2 = v.findViewById(R.id.pass2);
        phoneNumber = v.findViewById(R.id.phoneNumber);

        // Returning true consumes the Send action on the second password field so the keyboard's
        // default handling of it does not run; any other action gets the default handling.
        pass2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return actionId == EditorInfo.IME_ACTION_SEND;
            }
        });

        user.addTextChangedListener(new EmailValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                // An error is cleared as soon as the text passes, but an invalid result sets none
                // here; the focus listener reports it when the field is left.
                if (valid) {
                    user.setError(null);
                }
                // Bit 0 of five; the other fields use bits 1 through 4 in declaration order.
                setFieldValid(5, 0, valid);
            }
        }));

        user2.addTextChangedListener(new EmailValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                if (valid) {
                    user2.setError(null);
                }
                setFieldValid(5,1, valid);
            }
        }));

        pass.addTextChangedListener(new RangeValidator(8, 64, new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                if (valid) {
                    pass.setError(null);
                }
                setFieldValid(5,2, valid);
            }
        }));

        pass2.addTextChangedListener(new RangeValidator(8, 64, new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                if (valid) {
                    pass2.setError(null);
                }
                setFieldValid(5,3, valid);
            }
        }));

        phoneNumber.addTextChangedListener(new NotEmptyValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                if (valid) {
                    phoneNumber.setError(null);
                }
                setFieldValid(5,4, valid);
            }
        }));

        // One shared listener serves all five fields and tells them apart by view id.
        user.setOnFocusChangeListener(focusListener);
        user2.setOnFocusChangeListener(focusListener);
        pass.setOnFocusChangeListener(focusListener);
        pass2.setOnFocusChangeListener(focusListener);
        phoneNumber.setOnFocusChangeListener(focusListener);

        return v;
    }

    // Shows the field's error when it loses focus with invalid, non-empty content
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            final EditText et = (EditText) v;
            if (hasFocus) { }
            else {
                // Leaving an empty field clears its error rather than flagging it, even though the
                // empty field's bit may still be unset.
                if (et.getText().length() == 0)
                {
                    et.setError(null);
                } else {
                    // Each case reads the bit its validator last wrote; the two email fields share
                    // one message and the two password fields share another. An id not listed
                    // leaves the error as it is.
                    switch (v.getId()) {
                        case R.id.user:
                            et.setError((validFields&(1 << 0)) == 0 ? getResources().getString(R.string.wizard_step_1_field_1_error) : null);
                            break;

                        case R.id.user2:
                            et.setError((validFields&(1 << 1)) == 0 ? getResources().getString(R.string.wizard_step_1_field_1_error) : null);
                            break;

                        case R.id.pass:
                            et.setError((validFields&(1 << 2)) == 0 ? getResources().getString(R.string.wizard_step_1_field_3_error) : null);
                            break;

                        case R.id.pass2:
                            et.setError((validFields&(1 << 3)) == 0 ? getResources().getString(R.string.wizard_step_1_field_3_error) : null );
                            break;

                        case R.id.phoneNumber:
                            et.setError((validFields&(1 << 4)) == 0 ? getResources().getString(R.string.wizard_step_1_field_5_error) : null );
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible) {
            // Applies the mask again when this page comes on screen, since another step may have
            // left Next in a different state; Previous is enabled here too.
            getActivity().findViewById(R.id.next_button).setEnabled(validFields == 0x1f);
            getActivity().findViewById(R.id.prev_button).setEnabled(true);
        }
    }

}
