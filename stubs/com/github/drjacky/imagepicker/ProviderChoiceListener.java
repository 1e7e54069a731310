// Stands in for the image picker builder's chooser listener (an anonymous ResultListener there): a
// chosen provider turns into the picker intent, handed to the caller's function; no provider
// starts nothing.
package com.github.drjacky.imagepicker;

import com.github.drjacky.imagepicker.constant.ImageProvider;
import com.github.drjacky.imagepicker.listener.ResultListener;

import kotlin.jvm.functions.Function1;

public class ProviderChoiceListener implements ResultListener<ImageProvider> {
    private final ImagePicker.Builder builder;
    private final Function1 onResult;

    public ProviderChoiceListener(ImagePicker.Builder builder, Function1 onResult) {
        this.builder = builder;
        this.onResult = onResult;
    }

    @Override
    public void onResult(ImageProvider provider) {
        if (provider != null) {
            builder.imageProvider = provider;
            onResult.invoke(builder.createIntent());
        }
    }
}
