/*
 * Hides both floating action buttons while the list scrolls toward later items, and shows them
 * again when it scrolls back. The primary button's visibility decides for both, which keeps the
 * two in step.
 */
package app.ui2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallatra.centinel.MaintenanceActivity;

public class MaintenanceScrollListener extends RecyclerView.OnScrollListener {
    public final FloatingActionButton fabPrimary;
    public final FloatingActionButton fabSecondary;

    public MaintenanceScrollListener(MaintenanceActivity activity, FloatingActionButton fabPrimary, FloatingActionButton fabSecondary){
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy is the vertical scroll change in pixels. A zero dy, or a scroll whose direction
        // already matches the buttons' state, changes nothing.
        if (dy > 0 && fabPrimary.getVisibility() == View.VISIBLE) {
            fabPrimary.hide();
            fabSecondary.hide();
        } else if (dy < 0 && fabPrimary.getVisibility() != View.VISIBLE) {
            fabPrimary.show();
            fabSecondary.show();
        }
    }
}
