/*
 * Shows the installed app's version name and wires two buttons: one opens the app's store listing
 * page through an ACTION_VIEW intent, and the other shows a rating dialog. The host activity is
 * captured in onCreateView and then used in onViewCreated both to find the views and to launch the
 * intent.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.RateDialogFragment;

import com.zallatra.centinel.R;

public class AppInfoFragment extends BaseFragment {
    public Activity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_app, container, false);
        this.hostActivity = getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView version = this.hostActivity.findViewById(R.id.tv_version);
        try {
            // Reads the versionName of this package with no extra flags; if the lookup fails, the
            // exception is only printed and the text keeps its layout value.
            version.setText(this.hostActivity.getPackageManager().getPackageInfo(this.hostActivity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.hostActivity.findViewById(R.id.bt_check_update).setOnClickListener(v -> {
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zallatra.centinel"));
            hostActivity.startActivity(browse);
        });
        this.hostActivity.findViewById(R.id.bt_rate).setOnClickListener(v -> {
            RateDialogFragment fragmento = new RateDialogFragment();
            // The dialog is shown through the child fragment manager, so it belongs to this
            // fragment.
            fragmento.show(getChildFragmentManager().beginTransaction(), "RateAppDlg");
        });
    }
}
