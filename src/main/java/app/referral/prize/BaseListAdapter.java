/*
 * Generic RecyclerView adapter over an in-memory list: the framework's create and bind calls are
 * forwarded to the abstract createItemViewHolder and bindItem, with an inflater and the item at
 * the bound position. Click and long-click callbacks are stored here so that the subclasses' row
 * listeners can read them when a row is tapped.
 */
package app.referral.prize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends BaseListAdapter.BaseViewHolder> extends RecyclerView.Adapter {
    public static final String TAG = BaseListAdapter.class.getSimpleName() + ":TAG:";
    public List<T> items = new ArrayList<>();
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to VH is unchecked, so subclasses must return VH holders from
        // createItemViewHolder.
        bindItem((VH) holder, position, items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType,
                LayoutInflater.from(parent.getContext()));
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType,
                                            LayoutInflater inflater);

    public abstract void bindItem(VH vh, int position, T item);

    public void setItems(List<T> items) {
        // The given list is copied, so later changes to the caller's list don't reach the adapter;
        // every row is then redrawn.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }


    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(T item, int position);
    }



    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
