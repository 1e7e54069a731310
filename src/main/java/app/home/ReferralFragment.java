/*
 * Shows the user's referrals for one selected device and lets them send an invite under the
 * current promo. onViewCreated sets up the list, disables the invite button, attaches the click
 * listeners and requests the referral data, which PromoCallback stores in the promo,
 * visibleDeviceIds and referrals fields. showDevice and PromoCallback both use these fields to
 * fill the list through getReferralsForDevice and to enable the invite button for the selected
 * device. After a successful invite, InviteCallback reloads the data and opens a share chooser
 * with the text the server returns.
 */
package app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.referral.prize.ReferredPrizeAdapter;
import app.ui2.SessionManager;

import com.zallatra.centinel.R;
import com.zallatra.centinel.api.ApiRetroFitDataResponse;
import com.zallatra.centinel.api.ApiRetroFitResponse;
import com.zallatra.centinel.api.Device;
import com.zallatra.centinel.api.RetroFitClient;
import com.zallatra.centinel.custom_class.EmptyRecyclerView;
import com.zallatra.centinel.models.Promo;
import com.zallatra.centinel.models.Refferred;

import app.alerts.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class ReferralFragment extends BaseFragment {

    public Activity hostActivity;

    /**
     * Every referral from the last response, across all devices; getReferralsForDevice filters it
     * for the list.
     */
    public List<Refferred> referrals;
    /**
     * Ids of the devices for which the invite button may be enabled.
     */
    public List<Integer> visibleDeviceIds;
    public Promo promo;
    /** The promo an invite is sent under; its id goes out as "refferred". */
    public Promo user;
    public ReferredPrizeAdapter adapter;
    public EmptyRecyclerView referralList;
    public Button inviteButton;
    public String shareText = "";
    /**
     * When not null, onActivityResult and PromoCallback redraw the card, list and invite button
     * for this device.
     */
    public Device device;
    public Dialog promoDialog;
    public boolean promoLoaded = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostActivity is captured here, and every view lookup in this fragment goes through it.
        this.hostActivity = getActivity();

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_referidos, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        referralList = hostActivity.findViewById(R.id.rv_items);
        adapter = new ReferredPrizeAdapter();
        referralList.setAdapter(adapter);

        ConstraintLayout constraintLayout = hostActivity.findViewById(R.id.cl_no_invitations);

        referralList.setEmptyView(constraintLayout);
        LinearLayoutManager llm = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
        referralList.setLayoutManager(llm);
        referralList.setHasFixedSize(true);

        inviteButton = hostActivity.findViewById(R.id.bt_invite);
        inviteButton.setOnClickListener(new InviteClickListener(this));
        // The invite button starts disabled; only showDevice and PromoCallback enable it, and only
        // for a device in visibleDeviceIds.
        inviteButton.setEnabled(false);
        adapter.itemClickListener = new ReferredSelectListener(this);

        hostActivity.findViewById(R.id.card_device).setOnClickListener(new ReferralDeviceSelectClickListener(this));


        hostActivity.findViewById(R.id.ll_more_info).setOnClickListener(new PromoDescriptionClickListener(this));


        // The indicator shown here is hidden by PromoCallback on every outcome, response or
        // failure; its constructor argument is ignored, so null is passed.
        showLoading();

        Call<ApiRetroFitDataResponse<List<Refferred>>> call = RetroFitClient.getService().getDataRefferred();
        call.enqueue(new PromoCallback(null));


    }

    /** Starts sending an invite: the indicator stays up until InviteCallback is answered. */
    public void sendReferral() {
        // user keeps the promo as it was when sending began, even if a reload replaces promo
        // before the invite is answered.
        user = promo;
        showLoading();
    }

    public static void shareReferral(ReferralFragment fragment, String shareText) {
        // The subject is refs_share_text and the body is that text, a colon, a blank line, then
        // shareText; the chooser is titled refs_share_by.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/*");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, fragment.getResources().getString(R.string.refs_share_text));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, fragment.getResources().getString(R.string.refs_share_text) + ":\n\n" + shareText);
        fragment.startActivity(Intent.createChooser(sharingIntent, fragment.getResources().getString(R.string.refs_share_by)));
    }

    /**
     * Returns a new list, empty but never null when no data has loaded, of the referrals for
     * deviceId whose getRefer() is 1: for entries (7, refer 1), (7, refer 0) and (8, refer 1),
     * deviceId 7 gives only the first.
     */
    public final List<Refferred> getReferralsForDevice(int deviceId) {
        List<Refferred> referrals = new ArrayList<>();
        if (this.referrals != null && this.referrals.size() > 0) {
            for (Refferred r : this.referrals) {
                if (r.getDeviceId() == deviceId && r.getRefer() == 1) {
                    referrals.add(r);
                }
            }
        }
        return referrals;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 with RESULT_OK redraws the stored device; an exception from showDevice is
        // printed and does not stop the method.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {

            try {
                if (device != null)
                    showDevice(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String brand = SessionManager.getInstance().getSelectedDevice().brand;
            String model = SessionManager.getInstance().getSelectedDevice().model;
        }
    }

    /**
     * Fields that are null or the text "null" are skipped, so their views keep earlier text. The
     * car name is brand and model joined by a space only when both are set and non-empty; brand
     * "Ford" with model "" falls back to the device name.
     */
    public final void showDevice(Device d) {
        TextView tvSerial = hostActivity.findViewById(R.id.tv_serial);
        TextView tvCarName = hostActivity.findViewById(R.id.tv_car_name);
        TextView tvPlate = hostActivity.findViewById(R.id.tv_plate);


        if (d.serial != null && !d.serial.equals("null"))
            tvSerial.setText(d.serial);

        if (d.brand != null && !d.brand.equals("null") && d.model != null && !d.model.equals("null")
                && !d.model.equals("") && !d.brand.equals("")) {
            tvCarName.setText(d.brand + " " + d.model);
        } else {
            if (d.name != null && !d.name.equals("null"))
                tvCarName.setText(d.name);

        }
        if (d.plate != null && !d.plate.equals("null")) {
            tvPlate.setText(d.plate);

        }

        // visibleDeviceIds is set only by PromoCallback, and stays null until the referral data
        // has loaded with its list of devices.
        if (visibleDeviceIds != null && visibleDeviceIds.size() > 0 && visibleDeviceIds.contains(d.deviceId)) {
            inviteButton.setEnabled(true);
        } else {
            inviteButton.setEnabled(false);
        }


        // The list always shows only this device's referrals, and tv_selected_device is hidden
        // once any device is shown.
        List<Refferred> selectedRefers = getReferralsForDevice(d.deviceId);
        adapter.setItems(selectedRefers);
        adapter.notifyDataSetChanged();
        hostActivity.findViewById(R.id.tv_selected_device).setVisibility(View.GONE);
    }

    /**
     * Called on each reply to getDataRefferred, both at start and after each invite; it fills the
     * fragment's fields and ends the loading indicator either way.
     */
    public final class PromoCallback implements Callback<ApiRetroFitDataResponse<List<Refferred>>> {
        public PromoCallback(InviteClickListener listener) {
        }

        @Override
        public void onResponse(Call<ApiRetroFitDataResponse<List<Refferred>>> call, retrofit2.Response<ApiRetroFitDataResponse<List<Refferred>>> response) {

            if ((response.body() != null) && response.body().isStatusOK()) {
                promo = response.body().getResult().getPromo();
                try {
                    // The promo description is built into an HTML dialog, shown and dismissed at
                    // once, and kept in promoDialog; if promo is null, getDescription throws and
                    // the exception is printed, so the rest of the response is still applied.
                    promoDialog = AppUtils.htmlDialog(hostActivity, promo.getDescription(), false);
                    promoDialog.show();
                    promoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                visibleDeviceIds = response.body().getResult().isShow();
                referrals = response.body().getResult().getData();


                AppCompatTextView nombre = hostActivity.findViewById(R.id.tv_title_ref);
                AppCompatTextView description = hostActivity.findViewById(R.id.tv_desc_ref);

                // Without a promo name the fallback text is shown and the device card is disabled.
                if (promo != null && promo.getName() != null && !promo.getName().equals("")) {
                    nombre.setText(promo.getName());
                } else {
                    nombre.setText(getResources().getString(R.string.refs_no_promo));
                    hostActivity.findViewById(R.id.card_device).setEnabled(false);
                }

                promoLoaded = true;

                // A device picked before this response arrived gets its list and invite button
                // refreshed with the new data here.
                if (device != null) {
                    // contains alone decides here, and a null id list disables the button.
                    inviteButton.setEnabled(visibleDeviceIds != null && visibleDeviceIds.contains(device.deviceId));
                    List<Refferred> selectedRefers = getReferralsForDevice(device.deviceId);
                    adapter.setItems(selectedRefers);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A body that is missing or not OK shows the notice dialog from alertHelper; a
                // RelativeSizeSpan of 1 leaves the text at its normal size.
                String text = getResources().getString(R.string.refs_not_avaible) + "\n";
                SpannableString str = new SpannableString(text);
                str.setSpan(new RelativeSizeSpan(1f), 0, str.length(), 0);
                String title = getResources().getString(R.string.notice);
                if (title != null) {
                    alertHelper.titleText.setText(title);
                }
                alertHelper.descriptionText.setText(str);
                alertHelper.dialog.show();
            }
            // Runs after either branch, so every answered request ends the indicator.
            hideLoading();
        }

        @Override
        public void onFailure(Call<ApiRetroFitDataResponse<List<Refferred>>> call, Throwable t) {
            hideLoading();
            showError(0, R.string.st_error_server);
        }
    }

    public final class InviteCallback implements Callback<ApiRetroFitResponse<String>> {

        public InviteCallback(InviteClickListener inviteClickListener) {
        }

        @Override
        public void onResponse(Call<ApiRetroFitResponse<String>> call, retrofit2.Response<ApiRetroFitResponse<String>> response) {
            if ((response.body() != null) && response.body().isStatusOK()) {
                // The result is the text to share. The indicator is restarted for the reload,
                // which PromoCallback ends, while the share chooser opens at once without waiting
                // for it.
                String patern = response.body().getResult();
                hideLoading();
                showLoading();
                RetroFitClient.getService().getDataRefferred().enqueue(new PromoCallback(null));

                shareReferral(ReferralFragment.this, patern);

            } else {
                hideLoading();
                showError(0, R.string.st_error_server);
            }
        }

        @Override
        public void onFailure(Call<ApiRetroFitResponse<String>> call, Throwable t) {
            // A failed invite request reports a connection error, while a reply that is missing or
            // not OK reports a server error.
            hideLoading();
            showError(0, R.string.connection_error);
        }
    }
}
