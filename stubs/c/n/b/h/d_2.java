// Stands in for the sliding root menu library's ScaleTransformation.
package c.n.b.h;

import android.view.View;

public class d_2 implements c_2 {
    public final float endScale;

    public d_2(float endScale) {
        this.endScale = endScale;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        float scale = 1f - (1f - endScale) * dragProgress;
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
    }
}
