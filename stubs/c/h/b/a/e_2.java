// Stands in for the image picker library's ImagePicker: its builder, the intent that starts the
// picker, and the error its result carries.
package c.h.b.a;

import android.app.Activity;
import android.content.Intent;

import com.github.drjacky.imagepicker.ImagePickerActivity;

public class e_2 {
    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";
    public static final String EXTRA_PROVIDER = "extra.image_provider";
    public static final String EXTRA_MAX_WIDTH = "extra.max_width";
    public static final String EXTRA_MAX_HEIGHT = "extra.max_height";

    /** getError: the message of a RESULT_ERROR result. */
    public static String a(Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        return error != null ? error : "Unknown Error!";
    }

    /** Builder */
    public static class a {
        public final Activity a_3;
        public c.h.b.a.m.a b = c.h.b.a.m.a.BOTH;
        // crop, max result width and height, keep ratio
        public boolean d;
        public int e;
        public int f;
        public boolean g;

        public a(Activity activity) {
            a_3 = activity;
        }

        public Intent createIntent() {
            Intent intent = new Intent(a_3, ImagePickerActivity.class);
            intent.putExtra(EXTRA_PROVIDER, b.name());
            intent.putExtra(EXTRA_MAX_WIDTH, e);
            intent.putExtra(EXTRA_MAX_HEIGHT, f);
            return intent;
        }
    }
}
