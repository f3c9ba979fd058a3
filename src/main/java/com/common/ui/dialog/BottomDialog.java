package com.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.smart.edge_screen_song.R;

/** A dialog across the bottom of the screen, full width, showing the given content. */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int themeResId, View content) {
        super(context, themeResId);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width regardless of the theme's window width; height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** The window's enter and exit animations (an animation style). */
    public void setAnimation(int animationStyle) {
        getWindow().setWindowAnimations(animationStyle);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        /**
         * 0 means no animation style was set.
         */
        private int animationStyle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setAnimation(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public BottomDialog build() {
            // Inflated without a parent, so the root's own layout_ width and height are not
            // applied; the window layout decides the size.
            View content = LayoutInflater.from(context).inflate(layoutRes, null);
            BottomDialog dialog = new BottomDialog(context, R.style.BottomDialogTheme, content);
            // With no style set, the theme's window animations stay in effect.
            if (animationStyle != 0) {
                dialog.setAnimation(animationStyle);
            }
            return dialog;
        }
    }
}
