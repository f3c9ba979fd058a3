/*
 * Shows one prize tile inflated from a layout and marks it as highlighted by hiding its overlay;
 * the panel calls setFocus to move the highlight from tile to tile.
 */
package com.common.tool.gift;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.smart.edge_screen_song.R;

public class PanelItemView extends FrameLayout implements FocusablePanelItem {
    private View overlay;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            inflate(context, R.layout.view_panel_item, this);
            overlay = findViewById(R.id.overlay);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setFocus(boolean focus) {
        try {
            if (overlay != null) {
                // INVISIBLE keeps the overlay's space, so highlighting does not change the tile's
                // layout; without an overlay, setFocus does nothing.
                overlay.setVisibility(focus ? View.INVISIBLE : View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
