/*
 * Shows the gas station info dialog, building it on first use if the fragment's delayed warm-up
 * has not created it yet, and reusing it after that.
 */
package app.home;

import android.view.View;

import com.zallatra.centinel.R;

import app.alerts.AppUtils;

public class InfoClickListener implements View.OnClickListener {
    public final GasStationFragment fragment;

    public InfoClickListener(GasStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.infoDialog == null) {
            this.fragment.infoDialog = AppUtils.htmlDialog(this.fragment.hostActivity, this.fragment.hostActivity.getResources().getString(R.string.gst_html_info), true);
        }
        this.fragment.infoDialog.show();
    }
}
