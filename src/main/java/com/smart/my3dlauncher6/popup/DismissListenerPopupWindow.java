package com.smart.my3dlauncher6.popup;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that tells its listener when it is dismissed.
 */
public class DismissListenerPopupWindow extends PopupWindow {

    public interface DismissListener {
        void onDismiss();
    }

    public DismissListenerPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setDismissListener(final DismissListener listener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }
}
