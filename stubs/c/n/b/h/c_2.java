// Stands in for the sliding root menu library's RootTransformation: how the content looks at a
// given opening progress (0 closed, 1 open).
package c.n.b.h;

import android.view.View;

public interface c_2 {
    void transform(float dragProgress, View rootView);
}
