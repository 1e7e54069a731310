/*
 * Runs the wizard's second step, a form of four fields whose validators record their results in a
 * bitmask and enable the shared Next button only when all four bits are set (0xf). Each callback
 * clears its field's error on success and updates the mask. The focus listener reads that mask to
 * show an error when an invalid, non-empty field loses focus. The retained fragment keeps the mask
 * while its view is rebuilt.
 */
package app.wizard.step;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.input.validation.RangeValidator;
import app.input.validation.SerialValidator;
import app.input.validation.TextValidator;

import com.zallatra.centinel.R;

public class WizardStep2Fragment extends Fragment {

    public EditText serial = null;
    public EditText brand = null;
    public EditText model = null;
    public EditText year = null;

    // Bitmask of the fields that currently pass validation, one bit per field
    public int validFields;

    /**
     * Bit field is set on a valid result and cleared otherwise. Example: mask 0b0111 (serial,
     * brand, model valid) with setFieldValid(3, true) becomes 0b1111, which equals 0xf and enables
     * Next; a later invalid year clears bit 3 back to 0b0111.
     */
    public void setFieldValid(int field, boolean valid) {
        if (valid) {
            validFields |= 1 << field;
        } else {
            validFields &= ~(1 << field);
        }

        // Recomputed on every result, so Next follows the latest keystroke and turns off again as
        // soon as any field becomes invalid. The button is shared, so only the step on screen sets
        // it; text restored into this page offscreen waits for setUserVisibleHint.
        if (getUserVisibleHint()) {
            getActivity().findViewById(R.id.next_button).setEnabled(validFields == 0xf);
        }
    }

    public WizardStep2Fragment() {
        validFields = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps validFields across configuration changes; onCreateView runs again and binds the
        // validators to the new fields.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wizard_step_2, container, false);

        // Restores Next from the retained mask before any validator fires, unless the pager builds
        // this page offscreen beside another step. A new instance starts at 0, so Next starts
        // disabled.
        if (getUserVisibleHint()) {
            getActivity().findViewById(R.id.next_button).setEnabled(validFields == 0xf);
        }

        serial = v.findViewById(R.id.serial);
        brand = v.findViewById(R.id.brand);
        model = v.findViewById(R.id.model);
        year = v.findViewById(R.id.year);

        serial.addTextChangedListener(new SerialValidator(new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                // Clears a shown error once the text passes; an invalid result sets no error here,
                // leaving that to the focus listener when the field is left.
                if (valid) {
                    serial.setError(null);
                }
                // Bits 0 to 3 follow the order serial, brand, model, year, and the focus
                // listener's switch uses the same bits.
                setFieldValid(0, valid);
            }
        }));

        // The bounds passed to RangeValidator are 2 and 16 for brand, 1 and 16 for model, and 4
        // and 4 for year; serial uses its own validator.
        brand.addTextChangedListener(new RangeValidator(2, 16, new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                if (valid) {
                    brand.setError(null);
                }
                setFieldValid(1, valid);
            }
        }));

        model.addTextChangedListener(new RangeValidator(1, 16, new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                if (valid) {
                    model.setError(null);
                }
                setFieldValid(2, valid);
            }
        }));

        year.addTextChangedListener(new RangeValidator(4, 4, new TextValidator.OnValidationResultListener() {
            @Override
            public void onResult(boolean valid, Editable s) {
                if (valid) {
                    year.setError(null);
                }
                setFieldValid(3, valid);
            }
        }));

        // A single listener covers all four fields and picks the message by view id.
        serial.setOnFocusChangeListener(focusListener);
        brand.setOnFocusChangeListener(focusListener);
        model.setOnFocusChangeListener(focusListener);
        year.setOnFocusChangeListener(focusListener);

        return v;
    }

    // Shows the field's error when it loses focus with invalid, non-empty content
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            final EditText et = (EditText) v;
            if (hasFocus) { }
            else {
                // An empty field loses its error on blur even though its bit may be unset, so an
                // untouched or cleared field is not flagged.
                if (et.getText().length() == 0)
                {
                    et.setError(null);
                } else {
                    // Each case shows its own message only while the field's bit is unset; an id
                    // not listed leaves the error unchanged.
                    switch (v.getId()) {
                        case R.id.serial:
                            et.setError((validFields&(1<<0)) == 0 ? getResources().getString(R.string.wizard_step_2_field_1_error) : null);
                            break;

                        case R.id.brand:
                            et.setError((validFields&(1<<1)) == 0 ? getResources().getString(R.string.wizard_step_2_field_2_error) : null);
                            break;

                        case R.id.model:
                            et.setError((validFields&(1<<2)) == 0 ? getResources().getString(R.string.wizard_step_2_field_3_error) : null);
                            break;

                        case R.id.year:
                            et.setError((validFields&(1<<3)) == 0 ? getResources().getString(R.string.wizard_step_2_field_4_error) : null);
                            break;
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if (visible) {
            // Applies this step's mask again when the page appears, because Next is shared and the
            // previous step may have left it enabled or disabled.
            getActivity().findViewById(R.id.next_button).setEnabled(validFields == 0xf);
            getActivity().findViewById(R.id.prev_button).setEnabled(true);
        }
    }
}
