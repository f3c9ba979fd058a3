/*
 * Static shortcuts that give a RecyclerView a linear or grid layout manager, or add a divider
 * decoration. The two layout setters replace any manager set earlier.
 */
package com.fenvilin.tools.recyclerview;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewHelper {
    public static void setLinearLayout(Context context, RecyclerView recyclerView, int orientation, boolean reverse) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, reverse));
    }

    public static void setGridLayout(Context context, RecyclerView recyclerView, int columnCount, int orientation, boolean reverse) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount, orientation, reverse));
    }

    public static void addDivider(Context context, RecyclerView recyclerView, int orientation) {
        // Decorations accumulate, so calling this twice on one view draws two dividers.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));
    }
}
