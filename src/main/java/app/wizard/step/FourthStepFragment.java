/*
 * Fragment for the wizard's final screen. It inflates the register_complete layout and wires its
 * accept button.
 */
package app.wizard.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zallatra.centinel.R;

/**
 * Last wizard step, reached once the registration request has succeeded.
 */
public class FourthStepFragment extends Fragment {

    /**
     * Android needs an empty public constructor to recreate the fragment from saved state.
     */
    public FourthStepFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.register_complete, container, false);
        // Accept closes the wizard, as its End button does.
        v.findViewById(R.id.btn_accept).setOnClickListener(view -> getActivity().finish());
        return v;
    }
}
