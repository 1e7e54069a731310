/*
 * ItemTouchHelper callback for GenericDataActivity lists that passes the drag and swipe directions
 * on to SimpleCallback. It refuses every move, takes no action on a swipe and leaves drawing to
 * the default.
 */
package app.ui2;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zallatra.centinel.GenericDataActivity;

public class GenericDataSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public GenericDataSwipeCallback(GenericDataActivity activity, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the row was not moved, so drag reordering never
        // takes effect.
        return false;
    }
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
