/*
 * One app icon on the home screen, holding OpenGL ES 1 geometry together with launch data. It
 * keeps the icon and reflection bitmaps, texture ids, the ResolveInfo and an optional AppComponent
 * whose names take precedence when launching. setPosition, layoutLabel and buildVertices compute
 * placements from the screen-centre values in HomeResources. Each draw method applies one
 * transform (drag, offset, cell, label or Y rotation) and then draws the shared large quad through
 * drawIcon. launch starts the target activity, or the control centre for the settings package, and
 * recycle drops the held resources.
 */
package com.smart.my3dlauncher6.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.common.data.app.AppComponent;
import com.common.data.app.EasyController;
import com.common.tool.analytics.EventTracker;
import com.common.tool.wallpaper.ThemeState;
import com.smart.my3dlauncher6.control.AppEntry;
import com.smart.my3dlauncher6.media.HomeResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * 桌面应用 图标
 */
public class AppIcon implements AppEntry {

    /**
     * Static initialisers run once when the class loads, so these keep the centre values of that
     * moment. Later changes to centerX or centerY do not update them.
     */
    public static float halfIconWidth  = HomeResources.centerX / 2f;
    public static float halfIconHeight = HomeResources.centerY / 2.9f;
    public AppComponent launchTarget;
    public int          row;
    public int          column;
    public int          pageIndex;
    public int          slot;
    /**
     * Stays -1 until setPosition is called.
     */
    public int          position  = -1;
    public Bitmap       icon;
    public ResolveInfo  resolveInfo;
    public boolean      selected  = false;
    public boolean      animated;
    public Bitmap       reflection;
    public int          iconTexture;
    /**
     * A value of -1 means drawIcon skips the highlight pass.
     */
    public int          highlightTexture;
    public float        dragX     = 0f;
    public float        dragY     = 0f;
    public float        offsetY   = 0f;
    public int lastIndex;
    public float        labelX    = 0f;
    public float        labelY    = 0f;
    public float        cellX     = 0f;
    public float        cellY     = 0f;
    public FloatBuffer vertexBuffer;


    public AppIcon(Bitmap icon, Bitmap reflection, int iconTexture, int highlightTexture, ResolveInfo item,
                   int slot, boolean animated) {
        try {
            this.icon = icon;
            this.reflection = reflection;
            this.iconTexture = iconTexture;
            this.highlightTexture = highlightTexture;
            this.resolveInfo = item;
            buildVertices(slot);
            this.animated = animated;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLaunchTarget(AppComponent appInfo) {
        launchTarget = appInfo;
    }

    public void setPosition(int position) {
        try {
            this.position = position;
            // The grid has four columns. Position 6 gives row 1, column 2. With centerX 360 and
            // centerY 640, halfIconWidth is 180 and halfIconHeight is about 220.69, so cellX = 90
            // + 360 - 360 = 90 and cellY = -(110.34 + 220.69) + 544 ≈ 212.97.
            row = this.position / 4;
            column = this.position % 4;
            int row = this.position / 4;
            int col = this.position % 4;
            cellX = halfIconWidth / 2f + col * halfIconWidth - HomeResources.centerX;
            cellY = -(halfIconHeight / 2f + row * halfIconHeight) + HomeResources.centerY * 0.85f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buildVertices(int slot) {
        // Taller highlight for larger label text: sizes 27, 30 and 40 map to 0.9, 1 and 1.25, and
        // any other size keeps 1.
        float   multi   = 1f;
        try {
            switch(HomeResources.labelTextSize) {
                case 27:
                    multi = 0.9f;
                    break;
                case 30:
                    multi = 1f;
                    break;
                case 40:
                    multi = 1.25f;
                    break;
            }
            // Two triangles form a rectangle that spans x from -slot/50 to +slot/50 times
            // quadSizeLarge and runs downward from -1.3 times quadSizeLarge by 0.72 times multi
            // times quadSizeLarge. For example, slot 25, quadSizeLarge 100 and size 40 give x =
            // ±50 and y from -130 to -220.
            float[] vertices = new float[6 * 3];
            vertices[0] = HomeResources.quadSizeLarge * (slot / 50f);
            vertices[1] = HomeResources.quadSizeLarge * -1.3f;
            vertices[2] = 0;
            vertices[3] = HomeResources.quadSizeLarge * (-slot / 50f);
            vertices[4] = HomeResources.quadSizeLarge * -1.3f;
            vertices[5] = 0;
            vertices[6] = HomeResources.quadSizeLarge * (-slot / 50f);
            vertices[7] = HomeResources.quadSizeLarge * -1.3f - HomeResources.quadSizeLarge * 0.72f * multi;
            vertices[8] = 0;
            vertices[9] = HomeResources.quadSizeLarge * (-slot / 50f);
            vertices[10] = HomeResources.quadSizeLarge * -1.3f - HomeResources.quadSizeLarge * 0.72f * multi;
            vertices[11] = 0;
            vertices[12] = HomeResources.quadSizeLarge * (slot / 50f);
            vertices[13] = HomeResources.quadSizeLarge * -1.3f - HomeResources.quadSizeLarge * 0.72f * multi;
            vertices[14] = 0;
            vertices[15] = HomeResources.quadSizeLarge * (slot / 50f);
            vertices[16] = HomeResources.quadSizeLarge * -1.3f;
            vertices[17] = 0;
            // GL reads vertex pointers from direct native-order memory at 4 bytes per float.
            // Rewinding the position to 0 makes it read from the first vertex.
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
            vbb.order(ByteOrder.nativeOrder());
            vertexBuffer = vbb.asFloatBuffer();
            vertexBuffer.put(vertices);
            vertexBuffer.position(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void layoutLabel(int index) {
        try {
            // Labels step across the screen by centerX/2.5 per index. With centerX 360, index 1
            // gives -360 + 144 + 72 + 13.85 ≈ -130.15.
            labelX = -HomeResources.centerX + index * (HomeResources.centerX / 2.5f) + HomeResources.centerX / 5f
                    + HomeResources.centerX / 26f;
            labelY = -HomeResources.centerY * 0.87f;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle() {
        try {
            // The label is loaded up to three times. The fallback "App" is returned when there is
            // no ResolveInfo or context, or when loading throws.
            if (resolveInfo != null && EasyController.getContext() != null
                    && resolveInfo.loadLabel(EasyController.getContext().getPackageManager()) != null
                    && resolveInfo.loadLabel(EasyController.getContext().getPackageManager()).toString() != null) {
                return resolveInfo.loadLabel(EasyController.getContext().getPackageManager()).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "App";
    }

    /**
     * 绘制图标
     */

    public void drawIcon(GL10 gl) {
        try {
            // The icon always uses the shared large quad, and the vertex count comes from
            // HomeResources.sliceCount rather than this object.
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, HomeResources.quadBufferLarge);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, iconTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);
            // The highlight is drawn over the icon only while HomeResources.isVisible is set and a
            // highlight texture exists.
            if (HomeResources.isVisible && highlightTexture != -1) {
                gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, highlightTexture);
                gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawAt(GL10 gl) {
        try {
            // The translation is not undone here, so it stays on the current GL matrix after the
            // call.
            gl.glTranslatef(dragX, dragY, 0);
            drawIcon(gl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawRotated(GL10 gl, float angle) {
        try {
            gl.glTranslatef(dragX, dragY, 0);
            // Rotating about Y and then moving out along Z places the icon on a ring of radius
            // centerX/5.5 (about 65.45 when centerX is 360), facing the angle given.
            gl.glRotatef(angle, 0f, 1f, 0f);
            gl.glTranslatef(0, 0, HomeResources.centerX / 5.5f);
            drawIcon(gl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawLabel(GL10 gl) {
        try {
            gl.glTranslatef(labelX, labelY, 0);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, HomeResources.quadBufferMedium);
            // The label position is drawn with the icon texture on the medium quad.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, iconTexture);
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawOffset(GL10 gl) {
        try {
            gl.glTranslatef(0, offsetY, 0);
            drawIcon(gl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawCell(GL10 gl) {
        try {
            gl.glTranslatef(cellX, cellY, 0);
            drawIcon(gl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void launch() {

        try {
            if (resolveInfo != null) {
                try {
                    String packageName = "";
                    String activityName = "";
                    // A set launchTarget overrides the ResolveInfo's package and activity. It only
                    // applies when resolveInfo is non-null, because the whole launch is skipped
                    // otherwise.
                    if (launchTarget != null) {
                        packageName = launchTarget.getPackageName();
                        activityName = launchTarget.getActivityName();
                    } else {
                        packageName = resolveInfo.activityInfo.packageName;
                        activityName = resolveInfo.activityInfo.name;
                    }
                    // Opening that activity from here marks the launcher as its origin and clears
                    // the other origin flags.
                    if (activityName.equals("com.common.tool.wallpaper.NavigationDrawerMain")) {
                        try {
                            ThemeState.openedFromLauncher = true;
                            ThemeState.openedFromSettings = false;
                            ThemeState.openedFromWidget = false;
                            ThemeState.openedFromNotification = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The settings package opens the in-launcher control centre instead. The early
                    // return also skips the selected-state block below.
                    if (packageName.equals("com.android.settings")) {
                        HomeResources.mainActivity.showControlCenter();
                        return;
                    }
                    ComponentName cn = new ComponentName(packageName, activityName);
                    Intent intent = new Intent();
                    intent.setComponent(cn);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    try {
                        // Logging failures are caught as Throwable so they cannot stop the
                        // activity from starting.
                        HashMap<String, String> flurry = new HashMap<String, String>();
                        flurry.put("componet", packageName + " " + activityName);
                        EventTracker.logEvent("AppGoTo", flurry);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    EasyController.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This block runs after the launch attempt whether or not it succeeded,
            // re-initialising the launcher into a held slide-drag state.
            if (this.selected) {
                HomeResources.isDragging = true;
                HomeResources.animType = HomeResources.animTypeSlide;
                HomeResources.homeView.initLauncher();
                HomeResources.invalidIndex = 0;
                HomeResources.isHolding = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recycle() {
        try {
            // Only the reflection bitmap is recycled; the icon bitmap is dropped without
            // recycling.
            resolveInfo = null;
            vertexBuffer = null;
            icon = null;
            if (reflection != null) {
                reflection.recycle();
            }
            reflection = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPackageName() {
        try {
            if (resolveInfo != null) {
                try {
                    String packageName = "";
                    String activityName = "";
                    // Uses the same precedence as launch: launchTarget first, then the
                    // ResolveInfo. Returns "" when there is no ResolveInfo or a lookup fails.
                    if (launchTarget != null) {
                        packageName = launchTarget.getPackageName();
                        activityName = launchTarget.getActivityName();
                    } else {
                        packageName = resolveInfo.activityInfo.packageName;
                        activityName = resolveInfo.activityInfo.name;
                    }
                    return packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }
}
