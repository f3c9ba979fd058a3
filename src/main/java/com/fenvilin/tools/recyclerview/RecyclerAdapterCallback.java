package com.fenvilin.tools.recyclerview;

/** What a SimpleRecyclerAdapter asks about its items: ids, sameness, view types, layouts and binding. */
public interface RecyclerAdapterCallback<T> {
    long getItemId(T item, int position);

    boolean areItemsTheSame(T oldItem, T newItem);

    boolean areContentsTheSame(T oldItem, T newItem);

    /**
     * Gets only the position, not the item; the value returned is passed to getLayoutId.
     */
    int getItemViewType(int position);

    int getLayoutId(int viewType);

    void onBind(RecyclerViewHolder holder, int position, T item);
}
