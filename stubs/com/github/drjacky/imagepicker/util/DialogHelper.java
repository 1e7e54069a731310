// Stands in for the image picker library's DialogHelper click handlers of the camera/gallery chooser.
package com.github.drjacky.imagepicker.util;

import android.content.DialogInterface;
import android.view.View;

import com.github.drjacky.imagepicker.constant.ImageProvider;
import com.github.drjacky.imagepicker.listener.ResultListener;

public class DialogHelper {
    /** The chooser was cancelled: no provider. */
    public static void onCancel(ResultListener<ImageProvider> listener, DialogInterface dialog) {
        listener.onResult(null);
    }

    /** The cancel button: no provider. */
    public static void onCancelClick(ResultListener<ImageProvider> listener, DialogInterface dialog, int which) {
        listener.onResult(null);
    }

    public static void onCameraClick(ResultListener<ImageProvider> listener, DialogInterface dialog, View view) {
        listener.onResult(ImageProvider.CAMERA);
        dialog.dismiss();
    }

    public static void onGalleryClick(ResultListener<ImageProvider> listener, DialogInterface dialog, View view) {
        listener.onResult(ImageProvider.GALLERY);
        dialog.dismiss();
    }
}
