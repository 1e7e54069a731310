/*
 * Shows each device's image in a row and frames the session's selected device with a green
 * background and 8 dp of padding. Tapping the image area opens a dialog to pick a new picture from
 * the camera or the gallery, built with the image-picker library and handed to the devices
 * fragment's result launcher. The main activity and the fragment are static fields set by the
 * constructor and read by the static image-click handler, so the adapter constructed last decides
 * which fragment gets the picked image. Row taps and long presses go through listener objects to
 * the base adapter's callbacks.
 */
package app.referral.prize;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui2.SessionManager;
import app.alerts.AppUtils;
import app.home.DevicesFragment;
import app.home.IntentLauncherFunction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.drjacky.imagepicker.ImagePicker;
import com.github.drjacky.imagepicker.ProviderChoiceListener;
import com.github.drjacky.imagepicker.constant.ImageProvider;
import com.github.drjacky.imagepicker.listener.ResultListener;
import com.github.drjacky.imagepicker.util.DialogHelper;
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.zallatra.centinel.models.DeviceCustomerInfo;

public class DeviceCustomerInfoAdapter extends BaseListAdapter<DeviceCustomerInfo, DeviceCustomerInfoAdapter.DeviceCustomerInfoViewHolder> {

    public static MainPrincipal mainActivity;
    public static DevicesFragment fragment;


    public static class DeviceCustomerInfoViewHolder extends BaseViewHolder {
        /**
         * This is static so it can serve as a method reference for every row's image area; the
         * clicked view is not used, so every row opens the same picker.
         */
        public static void onImageClick(View view) {
            DevicesFragment devicesFragment = fragment;
            Activity activity = devicesFragment.activity;
            ImagePicker.Builder imagePicker = new ImagePicker.Builder(activity);
            // Picked images are cropped and limited to 800 by 800 pixels while keeping their
            // aspect ratio.
            imagePicker.crop = true;
            imagePicker.maxWidth = 800;
            imagePicker.maxHeight = 800;
            imagePicker.keepRatio = true;
            IntentLauncherFunction onResult = new IntentLauncherFunction(devicesFragment);
            // Let the user choose between camera and gallery
            if (imagePicker.imageProvider == ImageProvider.BOTH) {
                Activity context = imagePicker.activity;
                // The choice listener links the picker to the fragment's launcher; each dialog
                // action below reports through it.
                ResultListener listener = new ProviderChoiceListener(imagePicker, onResult);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_app, null);
                // Cancelling with back and cancelling with the button are routed to separate
                // helper calls, and the camera and gallery rows close the dialog through the same
                // listener.
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.title_choose_image_provider)
                        .setView(dialogView)
                        .setOnCancelListener(dialogInterface -> DialogHelper.onCancel(listener, dialogInterface))
                        .setNegativeButton(R.string.action_cancel,
                                (dialogInterface, which) -> DialogHelper.onCancelClick(listener, dialogInterface, which))
                        .show();
                ((LinearLayout) dialogView.findViewById(R.id.lytCameraPick))
                        .setOnClickListener(v -> DialogHelper.onCameraClick(listener, dialog, v));
                ((LinearLayout) dialogView.findViewById(R.id.lytGalleryPick))
                        .setOnClickListener(v -> DialogHelper.onGalleryClick(listener, dialog, v));
            }

        }

        public DeviceCustomerInfoViewHolder(View view) {
            super(view);
        }
    }

    public DeviceCustomerInfoAdapter(MainPrincipal mainPrincipal, DevicesFragment fragment) {
        super();
        mainActivity = mainPrincipal;
        this.fragment = fragment;
    }

    @Override
    public DeviceCustomerInfoViewHolder createItemViewHolder(ViewGroup parent, int viewType,
                                                             LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_device, parent, false);
        return new DeviceCustomerInfoViewHolder(view);
    }

    @Override
    public void bindItem(DeviceCustomerInfoViewHolder holder, int position,
                         DeviceCustomerInfo info) {
        ImageView carImage = holder.itemView.findViewById(R.id.car_image);
        ConstraintLayout constraintLayout = holder.itemView.findViewById(R.id.cl_image);
       // Only the image area opens the picker; the rest of the row keeps the click listeners set
       // below.
       constraintLayout.setOnClickListener(DeviceCustomerInfoViewHolder::onImageClick);
        // The placeholder and the error image are the same camera drawable, so a missing image
        // looks like one that is still loading.
        Glide.with(holder.itemView.getContext())
                .load(AppUtils.getDeviceImage(carImage.getContext(), info.getDevice().deviceId))
                .error(R.drawable.camara1)
                .placeholder(R.drawable.camara1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(carImage);

        int dpValue = 0;
        // The ids are compared with equals, so two separate id objects with the same value still
        // count as the selected device.
        if (SessionManager.getInstance().getSelectedDevice().deviceId.equals(info.getDevice().deviceId)) {
            carImage.setBackgroundColor(mainActivity.getResources().getColor(R.color.principal_green_color));
            // densityDpi divided by 160 gives pixels per dp; at 480 dpi, d is 3 and 8 dp becomes
            // 24 px.
            float d = mainActivity.getResources().getDisplayMetrics().densityDpi / 160f;
            dpValue = Math.round(8 * d); // margin in dips
        } else {
            carImage.setBackgroundColor(mainActivity.getResources().getColor(R.color.transparent));
            dpValue = 0;
        }

        // Padding is set on every bind, so a recycled row that showed the selected device loses
        // its frame.
        carImage.setPadding(dpValue, dpValue, dpValue, dpValue);

        DeviceCustomerInfoClickListener deviceCustomerInfoClickListener = new DeviceCustomerInfoClickListener(this, info, holder);
        holder.itemView.setOnClickListener(deviceCustomerInfoClickListener);

        DeviceCustomerInfoLongClickListener deviceCustomerInfoLongClickListener = new DeviceCustomerInfoLongClickListener(this, info, holder);
        holder.itemView.setOnLongClickListener(deviceCustomerInfoLongClickListener);
    }
}
