/*
 * Wraps another callback around a terms-of-service request. A non-null ToS reply goes to its
 * onResponse, a null reply becomes onError("WRONG_TOS"), and errors pass through unchanged. The
 * registerData constructor argument is not stored.
 */
package app.ui2;

import com.zallatra.centinel.RegisterDeviceData;
import com.zallatra.centinel.api.ApiClient;
import com.zallatra.centinel.api.ToS;

public class TosValidationCallback implements ApiClient.Callback {
    public final ApiClient.Callback callback;

    public TosValidationCallback(RegisterDeviceData registerData, ApiClient.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object result) {
        // The cast throws ClassCastException if the reply is not a ToS.
        ToS tos = (ToS)result;

        if (tos != null) {
            callback.onResponse(tos);
        } else {
            callback.onError("WRONG_TOS");
        }
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }
}
