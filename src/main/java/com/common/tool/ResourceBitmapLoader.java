package com.common.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceBitmapLoader {

    /** The drawable (bitmap or vector) drawn at its own size, its shape filled with color. */
    public static Bitmap loadTinted(Context context, int drawableResId, int color) {
        // mutate keeps the color filter from changing other users of the same drawable.
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId).mutate();
        // The intrinsic size is -1 for drawables without one. The 1 px minimum keeps createBitmap
        // from throwing.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        // SRC_IN keeps the drawable's alpha and replaces all its colors with color.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
