package app.home;

import android.content.Intent;

import k.h_2;
import k.l.a.l_2;
import k.l.b.f_2;

public class IntentLauncherFunction implements l_2 {
    public final DevicesFragment fragment;

    public IntentLauncherFunction(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object d(Object obj) {
        // A non-Intent argument throws ClassCastException; each Intent is launched through the
        // fragment's activityResultLauncher.
        Intent it = (Intent) obj;
        f_2.e(it, "it");
        this.fragment.activityResultLauncher.a(it, null);
        return h_2.a;
    }

}
