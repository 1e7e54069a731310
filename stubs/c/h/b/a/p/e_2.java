// Stands in for the image picker library's DialogHelper click handlers of the camera/gallery chooser.
package c.h.b.a.p;

import android.content.DialogInterface;
import android.view.View;

import c.h.b.a.n.a;

public class e_2 {
    /** The chooser was cancelled: no provider. */
    public static void a(a<c.h.b.a.m.a> listener, DialogInterface dialog) {
        listener.a(null);
    }

    /** The cancel button: no provider. */
    public static void b(a<c.h.b.a.m.a> listener, DialogInterface dialog, int which) {
        listener.a(null);
    }

    public static void c(a<c.h.b.a.m.a> listener, DialogInterface dialog, View view) {
        listener.a(c.h.b.a.m.a.CAMERA);
        dialog.dismiss();
    }

    public static void d(a<c.h.b.a.m.a> listener, DialogInterface dialog, View view) {
        listener.a(c.h.b.a.m.a.GALLERY);
        dialog.dismiss();
    }
}
