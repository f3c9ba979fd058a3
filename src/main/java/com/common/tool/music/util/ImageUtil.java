package com.common.tool.music.util;

import android.graphics.Bitmap;

public class ImageUtil {

    /**
     * Output width in px. The blur's cost stays fixed whatever the size of the source.
     */
    private static final int SIZE = 60;
    private static final int RADIUS = 4;

    /**
     * A blurred copy of the bitmap, for backgrounds: scaled down to 60px wide and box-blurred
     * three times each way.
     */
    public static Bitmap blur(Bitmap source) {
        int w = SIZE;
        // Keeps the aspect ratio: a 600x300 source gives 60x30. Both max(1, ...) calls guard
        // against zero width and zero height.
        int h = Math.max(1, source.getHeight() * SIZE / Math.max(1, source.getWidth()));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // First rows (pixels 1 apart, rows w apart), then columns (pixels w apart, columns 1
            // apart).
            boxBlur(pixels, w, h, 1, w);
            boxBlur(pixels, h, w, w, 1);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its RADIUS neighbours along one direction: `lines` lines of
     * `length` pixels, `step` apart within a line and `lineStep` apart between lines.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep) {
        // A copy of the line, so the averages read unblurred values rather than ones already
        // written.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges. With RADIUS 4, n is 5 at an end and 9 in the
                // middle.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++, n++) {
                    // The unsigned shift keeps alpha in 0..255; the other channels are masked.
                    a += line[k] >>> 24;
                    r += (line[k] >> 16) & 0xff;
                    g += (line[k] >> 8) & 0xff;
                    b += line[k] & 0xff;
                }
                // Each channel is averaged on its own and packed back as ARGB.
                pixels[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
