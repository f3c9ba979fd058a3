package com.common.tool.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** An EditText that offers the back key to a listener before the keyboard or the screen takes it. */
public class ExtendedEditText extends EditText {

    public interface OnBackKeyListener {
        /** Returns true when the back key was used up. */
        boolean onBackKey();
    }

    /**
     * Null means back is left to the default handling.
     */
    private OnBackKeyListener onBackKeyListener;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        this.onBackKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release is offered to the listener; the press and all other keys go to the
        // default handling. This runs before the keyboard sees the key, so the listener can take
        // back while the keyboard is open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onBackKeyListener != null && onBackKeyListener.onBackKey()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
