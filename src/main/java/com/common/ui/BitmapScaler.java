package com.common.ui;

import android.graphics.Bitmap;

/** Blurs a bitmap (stack blur): each pixel becomes a weighted mean of its neighbours within radius. */
public class BitmapScaler {

    /** With canReuse the source is blurred in place, else a copy; null when the radius is below 1. */
    public static Bitmap scale(Bitmap source, int radius, boolean canReuse) {
        // Below radius 1 there is nothing to blur, so callers get null rather than the source
        // back.
        if (radius < 1) {
            return null;
        }
        // setPixels needs a mutable bitmap, so an immutable source is copied even when canReuse is
        // set.
        Bitmap bitmap = canReuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // One scratch line serves both passes, so it is sized for the longer side: rows use w
        // entries, columns h.
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pix, y * w, 1, w, radius, line);
        }
        // Columns run on the row-blurred pixels, so the two 1-D passes together give a 2-D blur.
        for (int x = 0; x < w; x++) {
            blurLine(pix, x, w, h, radius, line);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One row or column: weights fall off linearly from radius + 1 at the centre; edges repeat. */
    private static void blurLine(int[] pix, int start, int step, int count, int radius, int[] out) {
        for (int i = 0; i < count; i++) {
            long a = 0, r = 0, g = 0, b = 0, sum = 0;
            for (int k = -radius; k <= radius; k++) {
                // Clamped index: near an end the edge pixel is counted once for each missing
                // neighbour.
                int j = Math.min(count - 1, Math.max(0, i + k));
                int c = pix[start + j * step];
                // With radius 2 the weights are 1, 2, 3, 2, 1, so sum is 9.
                int weight = radius + 1 - Math.abs(k);
                a += (c >>> 24) * weight;
                r += ((c >> 16) & 0xff) * weight;
                g += ((c >> 8) & 0xff) * weight;
                b += (c & 0xff) * weight;
                sum += weight;
            }
            out[i] = (int) (a / sum) << 24 | (int) (r / sum) << 16 | (int) (g / sum) << 8 | (int) (b / sum);
        }
        // Written back only after the whole line, so every mean reads unblurred neighbours.
        for (int i = 0; i < count; i++) {
            pix[start + i * step] = out[i];
        }
    }
}
