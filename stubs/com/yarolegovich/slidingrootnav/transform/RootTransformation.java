// Stands in for the sliding root menu library's RootTransformation: how the content looks at a
// given opening progress (0 closed, 1 open).
package com.yarolegovich.slidingrootnav.transform;

import android.view.View;

public interface RootTransformation {
    void transform(float dragProgress, View rootView);
}
