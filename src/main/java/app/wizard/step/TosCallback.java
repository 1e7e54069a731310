/*
 * Updates the terms step's view once the terms arrive: a response stops the progress bar spinning
 * and shows the returned HTML as styled text, while an error only stops the spinning and leaves
 * the text as it was.
 */
package app.wizard.step;

import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.ToS;

public class TosCallback implements ApiClient.Callback {
    public final View view;

    @Override
    public void onResponse(Object object) {
        // The response object must be a ToS; any other type throws ClassCastException at this
        // cast.
        ToS tos = (ToS) object;

        ((ProgressBar)view.findViewById(R.id.progress)).setIndeterminate(false);
        ((ProgressBar)view.findViewById(R.id.progress)).postInvalidate();
        ((TextView)view.findViewById(R.id.tos))
                .setText(Html.fromHtml(tos.html));
    }

    public TosCallback(TosFragment tosFragment, View v) {
        view = v;
    }

    @Override
    public void onError(String string) {
        ((ProgressBar)view.findViewById(R.id.progress)).setIndeterminate(false);
        ((ProgressBar)view.findViewById(R.id.progress)).postInvalidate();
    }
}
