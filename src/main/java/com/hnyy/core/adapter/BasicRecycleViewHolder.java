/*
 * Caches a row's child views by id, so findViewById runs at most once per id for each holder,
 * however often the row is rebound.
 */
package com.hnyy.core.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that finds child views by id once and keeps them.
 */
public class BasicRecycleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id. An id not found under itemView stores null, which reads back as a miss, so
     * that id is searched again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BasicRecycleViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }
}
