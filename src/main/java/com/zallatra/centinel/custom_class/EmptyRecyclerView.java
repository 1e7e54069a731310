package com.zallatra.centinel.custom_class;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * El EmptyRecyclerView mejora el comportamiento del RecyclerView con los casos que requieren saber si la lista
 * se encuentra vacía y en ese caso mostrar una vista alternativa.
 * */

public class EmptyRecyclerView extends RecyclerView {

    /**
     * Shown in place of the list when the adapter has no items. Visibility only changes once an
     * adapter is set.
     */
    public View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* Evento que se desencadena cuando ocurre un cambio en el conjunto de datos. */
    public AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            super.onItemRangeChanged(positionStart, itemCount, payload);
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            EmptyRecyclerView.refreshEmptyState(EmptyRecyclerView.this);
        }
    };

    /**
     * Does nothing until both an empty view and an adapter exist. The list is made INVISIBLE
     * rather than GONE, so it keeps its layout space while the empty view shows.
     */
    public final void updateEmptyState(){
        if(emptyView != null && getAdapter() != null){
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? View.VISIBLE : View.GONE);
            setVisibility(emptyViewVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public static void refreshEmptyState(EmptyRecyclerView view) {
        view.updateEmptyState();
    }

    /* Este método se llama cuando se adjunta un nuevo adaptador al RecyclerView. */
    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is unregistered first so its later changes cannot toggle visibility for
        // the new one.
        final Adapter oldAdapter = getAdapter();

        if(oldAdapter != null){
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }

        super.setAdapter(adapter);

        if(adapter != null){
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }

        // Reflects the new adapter's count straight away. With a null adapter the previous
        // visibilities are left as they were.
        updateEmptyState();
    }

    /**
     * @param emptyView Es la vista que se mostrará cuando el listado está vacío
     */
    public void setEmptyView(View emptyView) {
        // Does not refresh visibility; that waits for the next data change or setAdapter.
        this.emptyView = emptyView;
    }
}
