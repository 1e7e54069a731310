/*
 * Edits a device's vehicle details in a form prefilled from the Device passed in. Accept hides the
 * keyboard and requires a non-blank brand and model. On success it writes all four field texts
 * back into that same Device object, then dismisses and calls the listener with it. Cancel
 * dismisses without touching the Device, and touches outside the dialog do not close it.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatEditText;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.Device;

public class VehicleDataDialog {

    public final Dialog dialog;

    public Context context;
    public Device device;
    public Button acceptButton;
    public Button cancelButton;
    public AppCompatEditText brandField;
    public AppCompatEditText modelField;
    public AppCompatEditText plateField;
    public AppCompatEditText yearField;

    /**
     * Receives the Device after its fields are updated; it is the same instance given to the
     * constructor.
     */
    public interface VehicleDataListener {
        void onVehicleSaved(Device device);
    }


    public VehicleDataDialog(final Context ctx, Device dev, final VehicleDataListener listener) {

        context = ctx;
        device = dev;
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.change_vehicle_data_modal);
        dialog.setCanceledOnTouchOutside(false);

        acceptButton = (Button) dialog.findViewById(R.id.accept);
        cancelButton = (Button) dialog.findViewById(R.id.cancel);
        brandField = (AppCompatEditText) dialog.findViewById(R.id.et_brand);
        modelField = (AppCompatEditText) dialog.findViewById(R.id.et_model);
        plateField = (AppCompatEditText) dialog.findViewById(R.id.et_plate);
        yearField = (AppCompatEditText) dialog.findViewById(R.id.et_year);

        brandField.setText(device.brand);
        modelField.setText(device.model);
        plateField.setText(device.plate);
        // Plate and year are shown as stored and get no check on accept, so they may be saved
        // empty.
        yearField.setText(device.year);


        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean result = false;

                InputMethodManager imm =  (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the brand field's window token, and all four
                // fields sit in the dialog's one window.
                imm.hideSoftInputFromWindow(brandField.getWindowToken(), 0);

                // Trimming makes whitespace-only input count as empty: a brand of "  " trims to ""
                // and gets the error and focus. Model is not checked until brand passes.
                if(String.valueOf(brandField.getText()).trim().equalsIgnoreCase("")) {

                    brandField.setError(context.getResources().getString(R.string.et_empty));
                    brandField.requestFocus();

                } else if (String.valueOf(modelField.getText()).trim().equalsIgnoreCase("")) {

                    modelField.setError(context.getResources().getString(R.string.et_empty));
                    modelField.requestFocus();

                } else {

                    // Stored values are the untrimmed text, so " Ford " is saved with its spaces.
                    device.brand = String.valueOf(brandField.getText());
                    device.model = String.valueOf(modelField.getText());
                    device.plate = String.valueOf(plateField.getText());
                    device.year = String.valueOf(yearField.getText());
                    result = true;
                }

                // result stays false on either validation failure, which keeps the dialog open
                // with the error shown.
                if(result) {
                    dialog.dismiss();
                    listener.onVehicleSaved(device);
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


}
