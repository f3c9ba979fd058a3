package com.fenvilin.tools.recyclerview;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, with layouts and binding given by a RecyclerAdapterCallback.
 * setData swaps the list and tells the RecyclerView what changed, as the callback compares items.
 */
public class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final List<T> data = new ArrayList<>();
    private RecyclerAdapterCallback<T> callback;

    public void setCallback(RecyclerAdapterCallback<T> callback) {
        this.callback = callback;
    }

    public void setData(List<T> items) {
        final List<T> old = new ArrayList<>(data);
        // null clears the list. The copy keeps later changes to the caller's list from reaching
        // the adapter without a notification.
        final List<T> fresh = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        // callback must be set before setData or any binding; every step below calls it.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return fresh.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return callback.areItemsTheSame(old.get(oldPosition), fresh.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return callback.areContentsTheSame(old.get(oldPosition), fresh.get(newPosition));
            }
        });
        // data must hold the new list before dispatchUpdatesTo, since the notifications make the
        // RecyclerView read it at once.
        data.clear();
        data.addAll(fresh);
        diff.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemViewType(int position) {
        return callback.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Matters only when stable ids are turned on for this adapter.
        return callback.getItemId(data.get(position), position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(callback.getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        callback.onBind(holder, position, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
