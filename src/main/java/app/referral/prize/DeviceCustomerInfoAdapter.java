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
import com.zallatra.centinel.MainPrincipal;
import com.zallatra.centinel.R;
import com.zallatra.centinel.models.DeviceCustomerInfo;

public class DeviceCustomerInfoAdapter extends BaseListAdapter<DeviceCustomerInfo, DeviceCustomerInfoAdapter.DeviceCustomerInfoViewHolder> {

    /**
     * Static references shared by every instance. Each new adapter replaces them, and onImageClick
     * reads the fragment from here.
     */
    public static MainPrincipal mainActivity;
    public static DevicesFragment fragment;


    public static class DeviceCustomerInfoViewHolder extends BaseViewHolder {
        /**
         * Static so it can serve as a method reference. It reaches the fragment only through the
         * static field, so an adapter must have been built first.
         */
        public static void onImageClick(View view) {
            DevicesFragment devicesFragment = fragment;
            Activity activity = devicesFragment.activity;
            c.h.b.a.e_2.a imagePicker = new c.h.b.a.e_2.a(activity);
            imagePicker.d = true;
            imagePicker.e = 800;
            imagePicker.f = 800;
            imagePicker.g = true;
            IntentLauncherFunction onResult = new IntentLauncherFunction(devicesFragment);
            // Let the user choose between camera and gallery
            if (imagePicker.b == c.h.b.a.m.a.BOTH) {
                Activity context = imagePicker.a_3;
                c.h.b.a.n.a listener = new c.h.b.a.d_2(imagePicker, onResult);
                // Inflated with no parent because it becomes the dialog's content view.
                View dialogView = LayoutInflater.from(context).inflate(c.h.b.a.k_2.dialog_choose_app, null);
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(c.h.b.a.l_2.title_choose_image_provider)
                        .setView(dialogView)
                        .setOnCancelListener(dialogInterface -> c.h.b.a.p.e_2.a(listener, dialogInterface))
                        .setNegativeButton(c.h.b.a.l_2.action_cancel,
                                (dialogInterface, which) -> c.h.b.a.p.e_2.b(listener, dialogInterface, which))
                        .show();
                ((LinearLayout) dialogView.findViewById(c.h.b.a.j_2.lytCameraPick))
                        .setOnClickListener(v -> c.h.b.a.p.e_2.c(listener, dialog, v));
                ((LinearLayout) dialogView.findViewById(c.h.b.a.j_2.lytGalleryPick))
                        .setOnClickListener(v -> c.h.b.a.p.e_2.d(listener, dialog, v));
            }

        }

        public DeviceCustomerInfoViewHolder(View view) {
            super(view);
        }
    }

    public DeviceCustomerInfoAdapter(MainPrincipal mainPrincipal, DevicesFragment fragment) {
        super();
        mainActivity = mainPrincipal;
        // this.fragment writes the static field, so the last adapter built decides which fragment
        // onImageClick uses.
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
       // Every row opens the same picker, and which row was tapped is not passed along.
       constraintLayout.setOnClickListener(DeviceCustomerInfoViewHolder::onImageClick);
        Glide.with(holder.itemView.getContext())
                .load(AppUtils.getDeviceImage(carImage.getContext(), info.getDevice().deviceId))
                .error(R.drawable.camara1)
                .placeholder(R.drawable.camara1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(carImage);

        int dpValue = 0;
        // Only the device matching the session's selected device gets the colored frame.
        if (SessionManager.getInstance().getSelectedDevice().deviceId.equals(info.getDevice().deviceId)) {
            carImage.setBackgroundColor(mainActivity.getResources().getColor(R.color.principal_green_color));
            // densityDpi / 160 is the dp-to-pixel factor. At 480 dpi, 8 dp becomes round(8 * 3) =
            // 24 px.
            float d = mainActivity.getResources().getDisplayMetrics().densityDpi / 160f;
            dpValue = Math.round(8 * d); // margin in dips
        } else {
            // Both branches set the background and the padding, so a recycled row drops an earlier
            // highlight.
            carImage.setBackgroundColor(mainActivity.getResources().getColor(R.color.transparent));
            dpValue = 0;
        }

        // The padding lets the background show as a frame around the image.
        carImage.setPadding(dpValue, dpValue, dpValue, dpValue);

        // Listeners are rebuilt on each bind, so they carry the current item.
        DeviceCustomerInfoClickListener deviceCustomerInfoClickListener = new DeviceCustomerInfoClickListener(this, info, holder);
        holder.itemView.setOnClickListener(deviceCustomerInfoClickListener);

        DeviceCustomerInfoLongClickListener deviceCustomerInfoLongClickListener = new DeviceCustomerInfoLongClickListener(this, info, holder);
        holder.itemView.setOnLongClickListener(deviceCustomerInfoLongClickListener);
    }
}
