/*
 * Builds a dialog describing one fuel station from the product field: price with a fuel label,
 * distance from location, address, opening hours, brand logo and a navigate button. Callers set
 * product and fuelType before showing; location is optional, and when it is null the distance text
 * stays as laid out. The fuel type key returned by SessionManager picks the label that follows the
 * price. The window gets a transparent background and, on every resume, a width of 300 dp with
 * wrapped height.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.alerts.AppUtils;
import app.ui2.SessionManager;

import com.google.android.gms.maps.model.LatLng;
import com.zallatra.centinel.R;
import com.zallatra.centinel.models.GasStationProduct;

public class GasStationDialog extends BaseDialogFragment {

    /**
     * Set in onCreateDialog and used later by the navigate button and by onResume for the dp
     * conversion.
     */
    public Activity hostActivity;
    public int fuelType;
    public LatLng location;
    public GasStationProduct product;
    public AppCompatButton navigateButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        hostActivity = getActivity();

        LayoutInflater inflater = hostActivity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_gst, null);

        AppCompatTextView gstTitle = view.findViewById(R.id.tv_title);
        AppCompatImageView gstLogo = view.findViewById(R.id.iv_logo);
        AppCompatTextView gstFuelPrice = view.findViewById(R.id.tv_fuel_price);
        AppCompatTextView gstDistance = view.findViewById(R.id.tv_distance);
        AppCompatTextView gstAddress = view.findViewById(R.id.tv_address);
        AppCompatTextView gstSchedule = view.findViewById(R.id.tv_schedule);
        AppCompatTextView gstTVUpdate = view.findViewById(R.id.tv_update);

        int gstFuelPriceStringResId;
        // Any key not listed, including diesel itself, gets the diesel label.
        switch (SessionManager.getFuelType(hostActivity, fuelType)) {
            case "gas95":
                gstFuelPriceStringResId = R.string.gst_petrol_twentyfive;
                break;
            case "gas98":
                gstFuelPriceStringResId = R.string.gst_petrol_twntyeight;
                break;
            case "glp":
                gstFuelPriceStringResId = R.string.gst_glp;
                break;
            case "premium_diesel":
                gstFuelPriceStringResId = R.string.gst_improved_diesel;
                break;
            default:
                gstFuelPriceStringResId = R.string.gst_diesel;
        }

        // The price text is followed by " €/l (", the fuel label and a closing parenthesis.
        StringBuilder builder = new StringBuilder(product.precioProducto + " \u20ac/l (");
        builder.append(hostActivity.getResources().getString(gstFuelPriceStringResId)).append(")");
        gstFuelPrice.setText(builder.toString());

        if (location != null) {
            float distance = AppUtils.distanceBetween(location, new LatLng(product.latitud, product.longitudWGS84));
            String distanceString;
            // The distance is shown in metres below 1000 and otherwise in km to one decimal: 1234
            // becomes 12.34, rounds to 12, and 12 / 10 gives "1.2 km", while 850.6 gives "851 m".
            if (distance >= 1000) {
                float distanceRound = (float) Math.round(distance / 1000 * 10) / 10;
                distanceString = new StringBuilder().append(distanceRound).append(" km").toString();
            } else {
                long distanceRound = Math.round(distance);
                distanceString = new StringBuilder().append(distanceRound).append(" m").toString();
            }
            gstDistance.setText(distanceString);
        }

        gstAddress.setText(product.direccion);
        gstSchedule.setText(product.horario);
        gstLogo.setImageResource(AppUtils.fuelStationIcon(product.rotulo));

        View ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new DismissClickListener(this));

        // A station with no brand shows the servs_not_title text.
        gstTitle.setText((product.rotulo == null) ? getResources().getString(R.string.servs_not_title) : product.rotulo);

        navigateButton = view.findViewById(R.id.bt_navigate);

        navigateButton.setEnabled(true);
        // Navigation targets the same coordinates used for the distance.
        navigateButton.setOnClickListener((View v) -> {
            AppUtils.navigateTo(hostActivity, new LatLng(product.latitud, product.longitudWGS84));
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setView(view);
        return dialogBuilder.create();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the window background once the activity exists; any failure, such as a missing
        // dialog, is printed and ignored.
        try {
            Window window = getDialog().getWindow();
            if (window == null)
                return;

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the background and the 300 dp width are applied again each time
        // the dialog returns.
        Window window = getDialog().getWindow();
        if (window == null)
            return;

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(AppUtils.dpToPx(300, hostActivity), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
