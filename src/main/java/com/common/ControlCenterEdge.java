package com.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenvilin.edge8.QuickToggleView;
import com.smart.my3dlauncher6.MainActivity;

/**
 * The control centre panel (layout control_layout): the quick toggles under a close arrow. On the
 * home screen the toggles use MainActivity to ask for the permissions they need.
 */
public class ControlCenterEdge extends LinearLayout {

    public boolean expanded;
    private QuickToggleView toggles;

    public ControlCenterEdge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // addView appends, so the toggles sit after the inflated children, below the close arrow.
        toggles = new QuickToggleView(getContext());
        addView(toggles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggles.init();
    }

    public void setIsMainScreen(boolean isMainScreen) {
        // With true, the context must be a MainActivity or the cast throws. toggles exists only
        // after inflation has finished.
        toggles.setActivity(isMainScreen ? (MainActivity) getContext() : null);
    }
}
