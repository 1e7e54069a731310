/*
 * Shows a non-cancelable rating dialog and posts the chosen rating, a comment and a device and app
 * description to the server through Retrofit. Each button records the rating in currentStep before
 * calling sendRating, and RatingCallback reads currentStep when the reply arrives. A successful
 * reply for finalStep (2) opens a confirmation that can lead to openPlayStore, while any other
 * successful reply dismisses the dialog. An empty or rejected reply shows a server error, a failed
 * call shows a connection error, and the loading indicator is dismissed in each case.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.dialog.CheckboxAlertDialog;
import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.api.RetroFitService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RateDialogFragment extends BaseDialogFragment {
  public String comment;
  public final int finalStep;
  public final int initialStep = 1;
  /**
   * Holds the rating of the most recent request; RatingCallback compares it to finalStep, so it
   * must be set before sendRating is called.
   */
  public int currentStep;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View dialogView = null;
    Activity activity = this.getActivity();
    if (activity != null) {
      LayoutInflater inflater = activity.getLayoutInflater();
      if (inflater != null) {
        dialogView = inflater.inflate(R.layout.dlg_rate, null);
      }
    }

    if (dialogView != null) {
      EditText etComment = (EditText) dialogView.findViewById(R.id.et_comment);
      final View yes = dialogView.findViewById(R.id.bt_yes);
      final View sometimes = dialogView.findViewById(R.id.bt_sometimes);
      final View no = dialogView.findViewById(R.id.bt_no);
      final View send = dialogView.findViewById(R.id.bt_send);
      // Back presses and outside touches do not close the dialog, so closing is left to the code
      // paths that call dismiss().
      this.setCancelable(false);
      etComment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
          | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      dialogView.findViewById(R.id.bt_send).setOnClickListener(new RateClickListener(this, etComment));
      yes.setOnClickListener(new RateYesClickListener(this));
      no.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View it) {
          // No and sometimes both post initialStep (1), so the server gets the same rating for
          // either. The other two choices are then disabled and send is enabled. Because 1 is not
          // finalStep, a successful reply dismisses the dialog.
          RateDialogFragment.this.currentStep = initialStep;
          RateDialogFragment.sendRating(RateDialogFragment.this, RateDialogFragment.this.currentStep);
          yes.setEnabled(false);
          sometimes.setEnabled(false);
          no.setSelected(true);
          send.setEnabled(true);
        }
      });
      sometimes.setOnClickListener(new View.OnClickListener() {
        public final void onClick(View it) {
          RateDialogFragment.this.currentStep = initialStep;
          RateDialogFragment.sendRating(RateDialogFragment.this, RateDialogFragment.this.currentStep);
          yes.setEnabled(false);
          no.setEnabled(false);
          sometimes.setSelected(true);
          send.setEnabled(true);
        }
      });
    }

    return (new AlertDialog.Builder(this.requireContext())).setView(dialogView).create();
  }

  /**
   * Opens the loading dialog only when it is not already showing.
   */
  public static final void sendRating(RateDialogFragment dialog, int rating) {
    if (!dialog.loadingDialog.isShowing()) {
      dialog.loadingDialog.dialog.show();
    }

    HashMap<String, Object> params = new HashMap<>();
    params.put("comment", dialog.comment);
    params.put("rate", rating);
    String userAgent;

    try {
      String model = Build.MODEL;
      String brand = Build.BRAND;
      int apiLevel = Build.VERSION.SDK_INT;
      Context context = dialog.requireContext();
      PackageManager packageManager = context.getPackageManager();
      PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      String version = pInfo.versionName;
      // Because brand is a String, each ' ' char is appended as text. For brand B, model M, API 30
      // and version 2.1, the value is "B M 30 2.1".
      userAgent = brand + ' ' + model + ' ' + apiLevel + ' ' + version;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      // If the package lookup fails, the exception message, or "null" when it has none, is sent as
      // the user agent instead.
      userAgent = String.valueOf(e.getMessage());
    }

    params.put("user_agent", userAgent);
    RetroFitService apiClient = RetroFitClient.getService();
    SessionManager session = SessionManager.getInstance();
    RatingCallback callback = dialog.new RatingCallback();
    apiClient.sendRating(session.getAuthToken(), params).enqueue(callback);
  }

  public final void openPlayStore(Activity activity) {
    String appPackageName = activity.getPackageName();
    // The market: scheme needs an installed store app. Without one, startActivity throws
    // ActivityNotFoundException and the web store page is opened instead.
    Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      activity.startActivity(marketIntent);
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }

  public RateDialogFragment() {
    this.finalStep = 2;
    this.comment = "";
  }

  public final class RatingCallback implements Callback<ApiRetroFitResponse<String>> {
    @Override
    public void onResponse(Call<ApiRetroFitResponse<String>> call, Response<ApiRetroFitResponse<String>> response) {
      ApiRetroFitResponse<String> data = response.body();
      if (data != null) {
        if (data.isStatusOK()) {
          // Only a reply to the top rating (currentStep 2) leads to the store prompt; any other
          // accepted rating closes the dialog.
          if (RateDialogFragment.this.currentStep == RateDialogFragment.this.finalStep) {
            FragmentActivity activity = RateDialogFragment.this.getActivity();
            if (activity != null) {
              String title = RateDialogFragment.this.getString(R.string.txt_title_dlg);
              String message = RateDialogFragment.this.getString(R.string.txt_redirect_googleplay);
              CheckboxAlertDialog alertDialog = new CheckboxAlertDialog(RateDialogFragment.this.getContext(), title,
                  message, null,
                  new RateConfirmListener(RateDialogFragment.this, activity));
              alertDialog.dialog.show();
            }
          } else {
            RateDialogFragment.this.dismiss();
          }
        } else {
          RateDialogFragment.this.showError(0, R.string.st_error_server);
        }
      } else {
        RateDialogFragment.this.showError(0, R.string.st_error_server);
      }

      // Reached on every onResponse branch, so loading ends whether the reply was accepted,
      // rejected or empty.
      RateDialogFragment.this.dismissLoading();
    }

    @Override
    public void onFailure(Call<ApiRetroFitResponse<String>> call, Throwable t) {
      RateDialogFragment.this.dismissLoading();
      RateDialogFragment.this.showError(0, R.string.connection_error);
    }
  }
}
