package com.common.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.Log;

import com.common.AppConfig;
import com.smart.my3dlauncher6.media.HomeResources;

public class BitmapUtils {
    public static Bitmap scaleToWidth(Bitmap src, int width) {
        try {
            if(src == null || src.isRecycled())
                return null;
            return createThumbnail(src, width, (int) (width * ((float)src.getHeight() / src.getWidth())));
        }catch(OutOfMemoryError e) {
            e.printStackTrace();
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }



    public static Bitmap createThumbnail(Bitmap src, int w, int h) {
        try {
            if(src == null || src.isRecycled())
                return null;
            return ThumbnailUtils.extractThumbnail(src, w, h);
        }catch(OutOfMemoryError e) {
            e.printStackTrace();
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Safe to call with null or an already recycled bitmap.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // Crops the wallpaper to the screen's aspect ratio, shrinks it to 60 px wide and stores the result.
    public static Bitmap getBlurredWallpaper(Activity activity) {
        // Each branch uses the same math: step is half the surplus width. Example: a 2000x1280
        // wallpaper on a 1080x1920 screen gives a 720 px crop width and step 640, so the crop
        // spans x 640 to 1360.
        if (!HomeResources.useCustomWallpaper) {
            Bitmap fullBmp = ((BitmapDrawable) activity.getWallpaper()).getBitmap();
            float step = (fullBmp.getWidth() - (float) (AppConfig.screenWidth * fullBmp.getHeight()) / AppConfig.screenHeight) / 2;
            Bitmap cropped;
            Bitmap blurred;
            Log.i("step", "step "+step);
            if (step > 0) {
                // Only the width is trimmed; a wallpaper narrower than the screen ratio (step not
                // above 0) is used uncropped.
                cropped = Bitmap.createBitmap(fullBmp, (int) step, 0, (int) ((float) (fullBmp.getHeight() * AppConfig.screenWidth) / AppConfig.screenHeight), fullBmp.getHeight());
                if (cropped.getWidth() > AppConfig.screenWidth || cropped.getHeight() > AppConfig.screenHeight)
                    cropped = AppConfig.scaleBitmap(cropped, AppConfig.screenWidth, AppConfig.screenHeight, false);
                // The small copy is 60 px wide with height kept in proportion, e.g. 720x1280
                // becomes 60x106.
                blurred = AppConfig.scaleBitmap(cropped, 60, (int) (cropped.getHeight() * 60.0F / cropped.getWidth()), true);
                HomeResources.saveWallpaperToSdCard(blurred, "blur_pro");
                // Recycles only the crop; the full system wallpaper bitmap is left alone because
                // the drawable still owns it.
                cropped.recycle();
            } else {
                cropped = fullBmp;
                if (cropped.getWidth() > AppConfig.screenWidth || cropped.getHeight() > AppConfig.screenHeight)
                    cropped = AppConfig.scaleBitmap(cropped, AppConfig.screenWidth, AppConfig.screenHeight, false);
                blurred = AppConfig.scaleBitmap(cropped, 60, (int) (cropped.getHeight() * 60.0F / cropped.getWidth()), true);
                HomeResources.saveWallpaperToSdCard(blurred, "blur_pro");
            }
            return blurred;
        }else {
            // Custom wallpaper is decoded here and owned by this method, so it is recycled once
            // the small copy exists.
            Bitmap fullBmp = HomeResources.decodeSampledBitmap(HomeResources.customWallpaperPath, 1000);
            if (fullBmp != null) {
                float step = (fullBmp.getWidth() - (float) (AppConfig.screenWidth * fullBmp.getHeight()) / AppConfig.screenHeight) / 2;
                Bitmap cropped;
                Bitmap blurred;
                if (step > 0) {
                    cropped = Bitmap.createBitmap(fullBmp, (int) step, 0, (int) ((float) (fullBmp.getHeight() * AppConfig.screenWidth) / AppConfig.screenHeight), fullBmp.getHeight());
                    if (cropped.getWidth() > AppConfig.screenWidth || cropped.getHeight() > AppConfig.screenHeight)
                        cropped = AppConfig.scaleBitmap(cropped, AppConfig.screenWidth, AppConfig.screenHeight, false);
                    blurred = AppConfig.scaleBitmap(cropped, 60, (int) (cropped.getHeight() * 60.0F / cropped.getWidth()), true);
                    HomeResources.saveWallpaperToSdCard(blurred, "blur_pro");
                } else {
                    if (fullBmp.getWidth() > AppConfig.screenWidth || fullBmp.getHeight() > AppConfig.screenHeight)
                        fullBmp = AppConfig.scaleBitmap(fullBmp, AppConfig.screenWidth, AppConfig.screenHeight, false);
                    blurred = AppConfig.scaleBitmap(fullBmp, 60, (int) (fullBmp.getHeight() * 60.0F / fullBmp.getWidth()), true);
                    HomeResources.saveWallpaperToSdCard(blurred, "blur_pro");
                }
                fullBmp.recycle();
                return blurred;
            }else{
                // When the custom wallpaper cannot be decoded, this falls back to the system
                // wallpaper with the same cropping.
                Bitmap systemWallpaper = ((BitmapDrawable) activity.getWallpaper()).getBitmap();
                float step = (systemWallpaper.getWidth() - (float) (AppConfig.screenWidth * systemWallpaper.getHeight()) / AppConfig.screenHeight) / 2;
                Bitmap cropped;
                Bitmap blurred;
                Log.i("step", "step "+step);
                if (step > 0) {
                    cropped = Bitmap.createBitmap(systemWallpaper, (int) step, 0, (int) ((float) (systemWallpaper.getHeight() * AppConfig.screenWidth) / AppConfig.screenHeight), systemWallpaper.getHeight());
                    if (cropped.getWidth() > AppConfig.screenWidth || cropped.getHeight() > AppConfig.screenHeight)
                        cropped = AppConfig.scaleBitmap(cropped, AppConfig.screenWidth, AppConfig.screenHeight, false);
                    blurred = AppConfig.scaleBitmap(cropped, 60, (int) (cropped.getHeight() * 60.0F / cropped.getWidth()), true);
                    HomeResources.saveWallpaperToSdCard(blurred, "blur_pro");
                } else {
                    cropped = systemWallpaper;
                    if (cropped.getWidth() > AppConfig.screenWidth || cropped.getHeight() > AppConfig.screenHeight)
                        cropped = AppConfig.scaleBitmap(cropped, AppConfig.screenWidth, AppConfig.screenHeight, false);
                    blurred = AppConfig.scaleBitmap(cropped, 60, (int) (cropped.getHeight() * 60.0F / cropped.getWidth()), true);
                    HomeResources.saveWallpaperToSdCard(blurred, "blur_pro");
                }
                return blurred;
            }
        }
    }

    /**
     * Radius of half the width gives a circle only for square input; wider bitmaps get pill ends.
     */
    public static Bitmap toCircle(Bitmap b) {
        try {
            if(b == null || b.isRecycled())
                return null;
            return roundCorners(b, b.getWidth() / 2);
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap toRoundedRect(Bitmap b) {
        try {
            if(b == null || b.isRecycled())
                return null;
            // Corner radius is one fifth of the width, e.g. 20 px on a 100 px icon.
            return roundCorners(b, b.getWidth() / 5);
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Draws a rounded mask, then SRC_IN keeps source pixels only where the mask is opaque, so
     * corners become transparent. Output is ARGB_4444, which lowers colour depth.
     */
    public static Bitmap roundCorners(Bitmap b, float radius) {
        try {
            if (b == null || b.isRecycled())
                return null;
            Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            int color = 0xff424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (!(b == null || b.isRecycled()))
                canvas.drawBitmap(b, rect, rect, paint);

            return output;
        }catch(OutOfMemoryError e) {
            e.printStackTrace();
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        // Returns the drawable's own bitmap, not a copy; recycling it affects the drawable.
        if(drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // Adaptive icons are flattened from background and foreground layers, then rounded; any
        // failure falls back to drawing the drawable directly.
        if(Build.VERSION.SDK_INT >= 26 && drawable instanceof AdaptiveIconDrawable) {

            try {
                Drawable[] layers = new Drawable[2];
                layers[0] = ((AdaptiveIconDrawable) drawable).getBackground();
                layers[1] = ((AdaptiveIconDrawable) drawable).getForeground();

                LayerDrawable result = new LayerDrawable(layers);

                Bitmap bitmap = Bitmap.createBitmap(result.getIntrinsicWidth(), result.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                result.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                result.draw(canvas);

                Bitmap rounded = toRoundedRect(bitmap);
                // The unrounded layer bitmap is recycled only once a rounded copy exists to
                // return.
                if(rounded != null) {
                    recycleBitmap(bitmap);
                    return rounded;
                }
                if(bitmap != null)
                    return bitmap;
                return drawToBitmap(drawable);
            }catch(Throwable e) {
                e.printStackTrace();
                return drawToBitmap(drawable);
            }
        }
        return drawToBitmap(drawable);
    }

    /**
     * Draws at intrinsic size; drawables with no intrinsic size (-1) make createBitmap throw,
     * which returns null. Opaque drawables use RGB_565 to halve memory.
     */
    public static Bitmap drawToBitmap(Drawable drawable) {
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
