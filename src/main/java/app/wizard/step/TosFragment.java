/*
 * Shows the wizard's terms-of-service page and loads its text each time the pager makes the page
 * visible. It starts the progress bar spinning, then hands the terms to a TosCallback bound to
 * this page's view. The terms come either directly from the activity's registration cache or from
 * an API fetch keyed by the cached serial. The host activity must be a WizardActivity.
 */
package app.wizard.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui2.SessionManager;
import app.account.auth.TosFetchCallback;

import com.zallatra.centinel.R;
import com.zallatra.centinel.account.WizardActivity;
import com.zallatra.centinel.api.ApiClient;

public class TosFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Only runs when the page becomes visible; hiding it does nothing, so text already shown
        // stays in place.
        if (visible) {
            View v = getView();

            ((ProgressBar)v.findViewById(R.id.progress)).setIndeterminate(true);
            ((ProgressBar)v.findViewById(R.id.progress)).postInvalidate();


            final WizardActivity wizardActivity = (WizardActivity) getActivity();

            final TosCallback callback = new TosCallback(TosFragment.this, v);

            // Use the cached terms if present, otherwise fetch them
            if (wizardActivity.registrationCache.tos != null) {
                callback.onResponse(wizardActivity.registrationCache.tos);
            } else  {
                Fragment fragment = wizardActivity.pagerAdapter.getFragment(wizardActivity.pager.getCurrentItem());

                ApiClient apiClient = SessionManager.getInstance().apiClient;
                // Without a session API client no fetch is made, so the progress bar keeps
                // spinning and no terms are shown.
                if (apiClient != null) {
                    apiClient.getToS(wizardActivity.registrationCache.serial, new TosFetchCallback(wizardActivity, callback, fragment));
                }
            }

            // Both navigation buttons are enabled whether or not the terms have loaded yet.
            getActivity().findViewById(R.id.next_button).setEnabled(true);
            getActivity().findViewById(R.id.prev_button).setEnabled(true);
        }
    }

    public TosFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes; only the view is inflated again.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wizard_step_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
