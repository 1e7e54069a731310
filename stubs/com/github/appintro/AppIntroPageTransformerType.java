// Stands in for the intro slides library's page transformer types.
package com.github.appintro;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Only Fade is defined here; the library also has Zoom, Depth and others.
 */
public abstract class AppIntroPageTransformerType implements ViewPager.PageTransformer {

    /** Pages stay in place and cross-fade. */
    public static final class Fade extends AppIntroPageTransformerType {
        public static final Fade INSTANCE = new Fade();

        private Fade() {
        }

        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
        }
    }
}
