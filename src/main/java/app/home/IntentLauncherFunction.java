/*
 * Adapts a DevicesFragment's activityResultLauncher to a Kotlin one-argument function: each call
 * casts its argument to an Intent, rejects null, launches it with no options and returns Unit.
 */
package app.home;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class IntentLauncherFunction implements Function1 {
    public final DevicesFragment fragment;

    public IntentLauncherFunction(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj) {
        Intent it = (Intent) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        this.fragment.activityResultLauncher.launch(it, null);
        return Unit.INSTANCE;
    }

}
