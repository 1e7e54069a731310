// Stands in for the sliding root menu library's CompositeTransformation.
package c.n.b.h;

import android.view.View;

import java.util.List;

public class a implements c_2 {
    public final List<c_2> transformations;

    public a(List<c_2> transformations) {
        this.transformations = transformations;
    }

    @Override
    public void transform(float dragProgress, View rootView) {
        for (c_2 transformation : transformations) {
            transformation.transform(dragProgress, rootView);
        }
    }
}
