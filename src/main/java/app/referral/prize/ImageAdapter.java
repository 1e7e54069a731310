/*
 * Supplies the views for a CursorWheelLayout wheel. The item count is the size of the image list,
 * and each slot is a new ImageView that shows that item's image resource, built on the parent's
 * context.
 */
package app.referral.prize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallatra.centinel.models.ImageData;
import com.zallatra.centinel.widget.CursorWheelLayout;

import java.util.List;

public class ImageAdapter extends CursorWheelLayout.WheelAdapter {
    public LayoutInflater inflater;
    public List<ImageData> images;

    public ImageAdapter(Context context, List<ImageData> images) {
        inflater = LayoutInflater.from(context);
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        // Each wheel slot shows its item's icon.
        ImageView icon = new ImageView(parent.getContext());
        // Throws if position is outside the list, so the wheel must ask only for indices below
        // getCount().
        icon.setImageResource(images.get(position).mImageRes);
        return icon;
    }
}
