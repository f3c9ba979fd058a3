package com.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapScalerTest {

    @Test
    public void theBlurSoftensAnEdgeAndKeepsFlatColour() {
        Bitmap b = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff204080);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                b.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap blurred = BitmapScaler.scale(b, 6, true);

        assertEquals(0xff204080, blurred.getPixel(2, 5));
        int edge = blurred.getPixel(20, 5);
        // A red strictly between the halves' 0x20 and 0xff shows the two colours were mixed at the
        // edge.
        assertTrue(Color.red(edge) > 0x20 && Color.red(edge) < 0xff);
        assertEquals(Color.WHITE, blurred.getPixel(37, 5));
    }
}
