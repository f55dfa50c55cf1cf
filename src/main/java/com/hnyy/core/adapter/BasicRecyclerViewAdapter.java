/*
 * Shows a caller-owned list in a RecyclerView. For each view type a subclass supplies an
 * ItemBinder, which inflates the row in onCreateViewHolder and fills it in onBindViewHolder. Every
 * bound row forwards clicks to one optional listener. The list is kept by reference, not copied,
 * so clear and addData change the caller's list in place and do not notify the RecyclerView; the
 * caller must call a notify method afterwards.
 */
package com.hnyy.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over the caller's own list; rows are made and filled by an ItemBinder.
 */
public abstract class BasicRecyclerViewAdapter<T> extends RecyclerView.Adapter<BasicRecycleViewHolder> {
    protected final Context context;
    protected final List<T> items;
    private AdapterView.OnItemClickListener onItemClickListener;

    public BasicRecyclerViewAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Called on both create and bind, so it may hand out a fresh binder each time. viewType comes
     * from getItemViewType, which is 0 unless a subclass overrides it.
     */
    public abstract ItemBinder<T> getItemBinder(int viewType);

    @NonNull
    @Override
    public BasicRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BasicRecycleViewHolder(getItemBinder(viewType).createView(LayoutInflater.from(context), parent));
    }

    @Override
    public void onBindViewHolder(@NonNull BasicRecycleViewHolder holder, int position) {
        getItemBinder(getItemViewType(position)).bindView(holder, position, items.get(position));
        // The lambda reads the listener field when the row is clicked, not when it is bound, so a
        // listener set later still reaches rows already on screen.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(null, v, position, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to getItemCount() - 1.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        items.clear();
    }

    /** Appends the rows; a null list adds nothing. */
    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    /** Row clicks, answered as (null, row view, position, position). */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
