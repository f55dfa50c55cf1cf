/*
 * Splits a row into layout and data for BasicRecyclerViewAdapter: createView inflates once per
 * holder, and bindView fills it for each position.
 */
package com.hnyy.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hnyy.core.adapter.BasicRecycleViewHolder;

/**
 * Makes and fills one kind of row of a BasicRecyclerViewAdapter.
 */
public interface ItemBinder<T> {

    View createView(LayoutInflater inflater, ViewGroup parent);

    void bindView(BasicRecycleViewHolder holder, int position, T item);
}
