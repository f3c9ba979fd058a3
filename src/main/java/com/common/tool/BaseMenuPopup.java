package com.common.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.smart.edge_screen_song.R;

/**
 * A popup panel over the home screen: without an anchor it is the launcher menu (layout
 * launcher_menu) shown from the top; with one, that view is the content, shown at the bottom.
 * The subclass binds its views on the first show, once it is fully built.
 */
public class BaseMenuPopup {
    protected Context context;
    protected PopupWindow popup;
    public View contentView;
    /**
     * Decides the popup's height (wrap or full) and the side it is shown from.
     */
    private final boolean anchored;
    private boolean bound;

    public BaseMenuPopup(Context context) {
        this.context = context;
        // Inflated with a null root, so the layout's root layout params are not applied.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.launcher_menu, null, false);
        this.anchored = false;
        createPopup();
    }

    public BaseMenuPopup(Context context, View anchor) {
        this.context = context;
        this.contentView = anchor;
        this.anchored = true;
        createPopup();
    }

    private void createPopup() {
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                anchored ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background is set so that touches outside dismiss the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void bindViews() {
    }

    public void show() {
        // bindViews runs only once, at the first show, after the subclass constructor has set its
        // fields.
        if (!bound) {
            bindViews();
            bound = true;
        }
        // context must be an Activity, or this cast throws.
        View parent = ((Activity) context).getWindow().getDecorView();
        popup.showAtLocation(parent, anchored ? Gravity.BOTTOM : Gravity.TOP, 0, 0);
    }

    public void hide() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * After release, hide does nothing and show fails on the null popup.
     */
    public void release() {
        popup = null;
        contentView = null;
    }
}
