package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode draws real pixels, so getPixel reads the colour that was filled in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConfigTest {

    @Test
    public void scalingToTheSameSizeGivesABitmapTheCallerMayRecycleApart() {
        // The requested size equals the source's size. Even so, a distinct bitmap must come back
        // whose pixels outlive recycling the source.
        Bitmap source = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xff336699);
        Bitmap scaled = AppConfig.scaleBitmap(source, 60, 100, true);
        assertNotSame(source, scaled);
        source.recycle();
        assertEquals(0xff336699, scaled.getPixel(30, 50));
    }
}
