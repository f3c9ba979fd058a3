package com.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A badge that can be dragged off; a listener hears of the drag. */
public class DraggableFlagView extends View {

    /**
     * Told when the badge is dragged; receives the badge itself.
     */
    public interface FlagDragListener {
        void onFlagDrag(DraggableFlagView view);
    }

    public DraggableFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
