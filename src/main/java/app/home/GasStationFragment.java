/*
 * Shows the gas station search preferences (maximum distance, fuel type and relative position) as
 * three radio groups. On view creation it reads the saved values: the radius directly from shared
 * preferences and the other two through SessionManager. It checks the matching buttons, found by
 * tag, and only then attaches the listeners that write changes back. The HTML info dialog is
 * prebuilt 400 ms later and shown from the more-info row.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import app.ui2.SessionManager;

import com.zallatra.centinel.R;

import androidx.preference.PreferenceManager;
import app.alerts.AppUtils;

public class GasStationFragment extends BaseFragment {
    public Activity hostActivity;
    /**
     * Id of the session's selected device, taken in onViewCreated; FuelTypeRadioListener builds
     * its preference key from it.
     */
    public int deviceId;
    /**
     * Built by showInfoRunnable, or by InfoClickListener if the user clicks before the runnable
     * has run.
     */
    public Dialog infoDialog;
    public RadioGroup maxDistanceGroup, fuelTypeGroup, positionGroup;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * posted runnable runs there.
     */
    public Handler handler = new Handler();
    // Builds the info dialog and shows/dismisses it once so it is ready when requested
    public final Runnable showInfoRunnable = new Runnable() {
        @Override
        public void run() {
            infoDialog = AppUtils.htmlDialog(hostActivity, hostActivity.getResources().getString(R.string.gst_html_info), true);
            try {
                infoDialog.show();
                infoDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);

        deviceId = SessionManager.getInstance().getSelectedDevice().deviceId;

        // If the user clicks before these 400 ms pass, InfoClickListener builds the dialog first,
        // and the runnable later replaces it with a fresh one.
        handler.postDelayed(showInfoRunnable, 400);

        // Selected type of fuel
        String fuelType = SessionManager.getFuelType(hostActivity, deviceId);
        String relativePosition = SessionManager.getRadioRelativePosition(hostActivity);
        // Falls back to 25000 when nothing is saved; this is the same key DistanceRadioListener
        // writes.
        float searchRadius = sharedPrefs.getFloat("distance_gas_station", 25000) ;

        // Buscar el Radio a partir del TAG
        LinearLayout linearLayout = (LinearLayout) hostActivity.findViewById(R.id.ll_gst_content);
        // Button tags are integer strings, so the float is rounded first: a saved 25000.0 looks up
        // the tag "25000".
        RadioButton radioButton = (RadioButton) linearLayout.findViewWithTag(String.valueOf(Math.round(searchRadius)));
        RadioButton radioFuelTypeButton = (RadioButton) linearLayout.findViewWithTag(fuelType);
        RadioButton radioPositionButton = (RadioButton) linearLayout.findViewWithTag(relativePosition);

        // Obtener radio group por su id
        maxDistanceGroup = (RadioGroup) hostActivity.findViewById(R.id.rg_max_radio);
        fuelTypeGroup = (RadioGroup) hostActivity.findViewById(R.id.rg_fuel_type);
        positionGroup = (RadioGroup) hostActivity.findViewById(R.id.rg_radio_position);

        // Seleccionar el Radio button
        maxDistanceGroup.check(radioButton.getId());
        fuelTypeGroup.check(radioFuelTypeButton.getId());
        positionGroup.check(radioPositionButton.getId());

        maxDistanceGroup.setOnCheckedChangeListener(new DistanceRadioListener(this));
        fuelTypeGroup.setOnCheckedChangeListener(new FuelTypeRadioListener(this));
        positionGroup.setOnCheckedChangeListener(new PositionRadioListener(this));
        hostActivity.findViewById(R.id.ll_more_info).setOnClickListener(new InfoClickListener(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners and the runnable read hostActivity; it stays null until this runs.
        hostActivity = this.getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gas_station, container, false);
    }
}
