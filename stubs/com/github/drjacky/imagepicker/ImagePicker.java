// Stands in for the image picker library's ImagePicker: its builder, the intent that starts the
// picker, and the error its result carries.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.github.drjacky.imagepicker.constant.ImageProvider;

public class ImagePicker {
    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";
    public static final String EXTRA_IMAGE_PROVIDER = "extra.image_provider";
    public static final String EXTRA_MAX_WIDTH = "extra.max_width";
    public static final String EXTRA_MAX_HEIGHT = "extra.max_height";

    /** The message of a RESULT_ERROR result. */
    public static String getError(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        public final Activity activity;
        public ImageProvider imageProvider = ImageProvider.BOTH;
        public boolean crop;
        public int maxWidth;
        public int maxHeight;
        public boolean keepRatio;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Crop and keepRatio are not put in the intent, so this picker never crops. The library
         * crops when crop is set.
         */
        public Intent createIntent() {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_IMAGE_PROVIDER, imageProvider.name());
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            return intent;
        }
    }
}
