package midevia.com.shipin.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Fixed spacing around each item, in pixels: left, right, top, bottom. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public GridSpacingDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same insets, edge items too. Neighbours' insets add up: with left =
        // right = 8, columns sit 16 px apart but only 8 px from the sides.
        outRect.set(left, top, right, bottom);
    }
}
