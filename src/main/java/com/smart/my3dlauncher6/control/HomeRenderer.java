package com.smart.my3dlauncher6.control;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import com.smart.my3dlauncher6.media.HomeResources;
import com.smart.my3dlauncher6.model.AppIcon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws HomeView's scenes through the draw methods of the control classes: the home board in home
 * mode, the folder carousel in grid mode and the ring of all apps (by touchStyle) in sphere mode.
 * A requested frame is copied into capturedBitmap for the blurred menu backdrops.
 */
public class HomeRenderer implements GLSurfaceView.Renderer {

    /**
     * Set on the GL thread and read from others, hence volatile. captureRequested asks for the
     * next frame; capture clears it only after capturedBitmap is set.
     */
    public volatile Bitmap capturedBitmap;
    public volatile boolean captureRequested;
    /** Turn of the scene in degrees, and its spin per frame (a running animation). */
    public float rotation;
    public float velocity;
    private final HomeView view;
    private int width, height;

    public HomeRenderer(HomeView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface comes with a new GL context, so earlier texture ids are gone; the next
        // frame uploads them all again.
        HomeResources.isTextureLoaded = false;
        // Alpha 0 in the clear colour keeps empty areas transparent on the translucent surface.
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, so the transparent parts of icons and labels show what lies
        // behind.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // 60° vertical field; tan 30° matches the translate in onDrawFrame. With centerY 960 the
        // scene sits about 1663 units away, well inside the far plane at 19200.
        GLU.gluPerspective(gl, 60f, (float) width / height, 1f, 20f * HomeResources.centerY);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Same lock as the synchronized initLauncher, so a frame never draws lists that are being
        // rebuilt.
        synchronized (view) {
            if (!HomeResources.isTextureLoaded) {
                loadTextures(gl);
            }
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();
            // At this distance one unit of the z = 0 plane is one screen pixel.
            gl.glTranslatef(0f, 0f, -(float) (HomeResources.centerY / Math.tan(Math.toRadians(30))));
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, HomeResources.texCoordBuffer);
            gl.glColorPointer(4, GL10.GL_FIXED, 0, HomeResources.indexBuffer);
            // On the home board label visibility follows the folder-appearance choice; other modes
            // use drawLabels.
            HomeResources.isVisible = HomeResources.currentMode == HomeResources.modeHome ? view.folderLabels : HomeResources.drawLabels;
            if (HomeResources.currentMode == HomeResources.modeHome) {
                for (LauncherItem widget : view.widgets) {
                    // Push and pop keep each item's transforms from reaching the next one.
                    gl.glPushMatrix();
                    widget.draw(gl);
                    gl.glPopMatrix();
                }
                for (AppIconWidget folder : view.boardFolders) {
                    gl.glPushMatrix();
                    folder.draw(gl);
                    gl.glPopMatrix();
                }
                for (AppIcon icon : view.boardIcons) {
                    gl.glPushMatrix();
                    icon.drawCell(gl);
                    gl.glPopMatrix();
                }
            } else if (HomeResources.currentMode == HomeResources.modeGrid) {
                HomeResources.folderCarousel.draw(gl, null, 0f, rotation);
            } else {
                drawSphere(gl);
            }
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            // Read back after the scene is drawn and before the frame is shown, so the capture
            // holds this frame.
            if (captureRequested) {
                capture(gl);
            }
            // The spin loses 8% a frame and stops below 0.05: a start of 8 takes about 61 frames
            // and turns about 100° in all.
            if (velocity != 0f) {
                rotation += velocity;
                velocity *= 0.92f;
                if (Math.abs(velocity) < 0.05f) {
                    velocity = 0f;
                    HomeResources.animType = HomeResources.animTypeNone;
                }
                // Drawing happens only when asked, so each spinning frame asks for the next.
                view.requestRender();
            }
        }
    }

    private void drawSphere(GL10 gl) {
        // Values not listed here, 0 included, use drawWithOverlay.
        switch (HomeResources.touchStyle) {
            case 1:
                HomeResources.ringCarousel.drawTilted(gl, 0f, rotation);
                break;
            case 2:
                HomeResources.ringCarousel.drawFacing(gl, null, 0f, rotation);
                break;
            case 4:
                HomeResources.ringCarousel.drawSpinning(gl, rotation);
                break;
            case 3:
                HomeResources.ringCarousel.drawHorizontal(gl, rotation);
                break;
            case 5:
                HomeResources.ringRenderer.draw(gl, null, rotation);
                break;
            case 6:
                HomeResources.rotatingCarousel.drawRing(gl, null, 0f, rotation);
                break;
            default:
                HomeResources.ringCarousel.drawWithOverlay(gl, null, 0f, rotation);
                break;
        }
    }

    /**
     * Runs on the GL thread inside the view lock. boardFolders is a sublist of folders, so the
     * folder loop covers it.
     */
    private void loadTextures(GL10 gl) {
        for (AppIcon icon : HomeResources.items) {
            loadIconTextures(gl, icon);
        }
        for (LauncherItem widget : view.widgets) {
            widget.textureId = loadTexture(gl, widget.icon);
        }
        for (AppIconWidget folder : view.folders) {
            folder.textureId = loadTexture(gl, folder.icon);
            for (AppIcon icon : folder.items) {
                loadIconTextures(gl, icon);
            }
        }
        for (AppIcon icon : view.boardIcons) {
            loadIconTextures(gl, icon);
        }
        // Set only after every upload, so later frames skip loading until a new surface or rebuild
        // clears it.
        HomeResources.isTextureLoaded = true;
    }

    private void loadIconTextures(GL10 gl, AppIcon icon) {
        icon.iconTexture = loadTexture(gl, icon.icon);
        icon.highlightTexture = loadTexture(gl, icon.reflection);
    }

    private int loadTexture(GL10 gl, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            // -1 marks a missing or recycled bitmap, which gets no texture.
            return -1;
        }
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }

    /** Reads the frame back (GL rows run bottom-up) into capturedBitmap. */
    private void capture(GL10 gl) {
        // Three full-frame buffers: at 1080×1920 that is 2,073,600 pixels, about 8.3 MB each.
        int[] pixels = new int[width * height];
        // Native byte order, so each int holds the four RGBA bytes as this device orders them; the
        // swap below relies on that.
        IntBuffer buffer = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        buffer.get(pixels);
        int[] flipped = new int[pixels.length];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[row * width + col];
                // RGBA bytes read as a little-endian int are ABGR: swap red and blue for ARGB.
                flipped[(height - 1 - row) * width + col] = (p & 0xff00ff00) | ((p << 16) & 0xff0000) | ((p >> 16) & 0xff);
            }
        }
        capturedBitmap = Bitmap.createBitmap(flipped, width, height, Bitmap.Config.ARGB_8888);
        captureRequested = false;
    }
}
