/*
 * A textured rectangle drawn as two triangles for OpenGL ES 1, optionally with a flat per-vertex
 * colour, together with a screen-space hit test. Vertex half-extents are the base sizes times a
 * static scale. originX/originY is an offset from the screen centre with Y pointing up, and
 * getCenterX/getCenterY convert it to screen pixels. hasMoved compares the current origin with the
 * one saved at its previous call.
 */
package com.smart.my3dlauncher6.model;

import com.common.AppConfig;
import com.smart.my3dlauncher6.media.HomeResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 绘制带纹理的矩形 , 可附带纯色颜色数组
 */
public class Quad {

    /**
     * 顶点缩放比例
     */
    public static float scale;
    public  FloatBuffer  vertexBuffer;
    public  IntBuffer    colorBuffer;
    public  float        originX;
    public  float        originY;
    public  float        lastOriginX;
    public  float        lastOriginY;
    public  float        baseWidth;
    public  float        baseHeight;
    public  int          textureId;
    public  boolean      hasColor  = false;
    public  float        aspect;
    public  float        halfWidth;
    public  float        halfHeight;
    /**
     * Alpha for every vertex, on the same 0..65535 range that the colour constructor maps r, g and
     * b onto.
     */
    public  int          color     = 0xffff;

    public Quad(float baseWidth, float baseHeight, int textureId) {
        try {
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.textureId = textureId;
            // Float division, so a zero width yields infinity or NaN instead of throwing.
            this.aspect = this.baseHeight / this.baseWidth;
            rebuildVertices(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Quad(float originX, float originY, float baseWidth, float baseHeight, int textureId, boolean doResize) {
        try {
            this.originX = originX;
            this.originY = originY;
            this.lastOriginX = originX;
            this.lastOriginY = originY;
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.textureId = textureId;
            this.aspect = this.baseHeight / this.baseWidth;
            // When doResize is true the scale is fixed at 1, so the base sizes are used as-is.
            rebuildVertices(doResize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Quad(float originX, float originY, float baseWidth, float baseHeight, int textureId, int r, int g, int b) {
        // The delegated constructor always builds vertices with the screen-based scale. Origin and
        // colour are set afterwards.
        this(baseWidth, baseHeight, textureId);
        try {
            this.originX = originX;
            this.originY = originY;
            this.lastOriginX = originX;
            this.lastOriginY = originY;
            this.hasColor = true;
            // Channels are mapped from 0..255 to 0..65535 (times 257): 255 becomes 65535 and 128
            // becomes 32896.
            rebuildColors((int) (r * 65535 / 255f), (int) (g * 65535 / 255f), (int) (b * 65535 / 255f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resize(float width, float height) {
        try {
            baseWidth = width;
            baseHeight = height;
            this.aspect = this.baseHeight / this.baseWidth;
            rebuildVertices(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rebuildVertices(boolean fixedScale) {
        if (fixedScale) {
            scale = 1f;
        } else {
            // scale is static, so every rebuild overwrites it for all quads; quads already built
            // keep their own halfWidth and halfHeight. With screenWidth 1080, scale ≈ 0.8308 and
            // baseWidth 100 gives halfWidth ≈ 83.08.
            scale = AppConfig.screenWidth / 1300f;
        }
        halfWidth = baseWidth * scale;
        halfHeight = baseHeight * scale;
        //俩个三角形 画矩形
        float vertices[] = new float[]{
                halfWidth, halfHeight, 0, // 1,1,0
                -halfWidth, halfHeight, 0, // -1,1,0
                -halfWidth, -halfHeight, 0, // -1,-1,0
                -halfWidth, -halfHeight, 0, // -1,-1,0
                halfWidth, -halfHeight, 0, // 1,-1,0
                halfWidth, halfHeight, 0, // 1,1,0
        };

        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    public void rebuildColors(int r, int g, int b) {
        int[] colors = new int[]{
                r, g, b, color,
                r, g, b, color,
                r, g, b, color,
                r, g, b, color,
                r, g, b, color,
                r, g, b, color,
        };
        ByteBuffer vbb = ByteBuffer.allocateDirect(colors.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        colorBuffer = vbb.asIntBuffer();
        colorBuffer.put(colors);
        colorBuffer.position(0);
    }

    public boolean hasMoved() {
        try {
            // Only vertical movement counts, measured as a fraction of screen width. On a 720-wide
            // screen, moving originY by more than 72 returns true. The saved origin is updated on
            // every call, so each call measures only the distance since the previous one.
            float diffY = Math.abs(lastOriginY - originY) / AppConfig.screenWidth;

            if (diffY > 0.1f) {
                lastOriginX = originX;
                lastOriginY = originY;
                return true;
            }
            lastOriginX = originX;
            lastOriginY = originY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public float getCenterX() {
        return HomeResources.centerX + originX;
    }

    public float getCenterY() {
        // Screen Y grows downward while originY grows upward, hence the subtraction.
        return HomeResources.centerY - originY;
    }


    /**
     * 判断(x,y)点击长按坐标点，是否位于图标矩形范围内
     */
    public boolean containsPoint(float x, float y) {
        try {
            if (hasColor) {
                // The half-width is baseWidth plus padding (40 when coloured, 5 otherwise), scaled
                // from a 720-wide reference. The half-height is baseHeight scaled from a 1280-high
                // reference. With screenWidth 1080 and baseWidth 100, an uncoloured quad accepts x
                // within 157.5 of its centre.
                return (x >= getCenterX() - (baseWidth + 40) * AppConfig.screenWidth / 720
                        && x <= getCenterX() + (baseWidth + 40) * AppConfig.screenWidth / 720
                        && y >= getCenterY() - baseHeight * AppConfig.screenHeight / 1280
                        && y <= getCenterY() + baseHeight * AppConfig.screenHeight / 1280);
            }
            return (x >= getCenterX() - (baseWidth + 5) * AppConfig.screenWidth / 720
                    && x <= getCenterX() + (baseWidth + 5) * AppConfig.screenWidth / 720
                    && y >= getCenterY() - baseHeight * AppConfig.screenHeight / 1280
                    && y <= getCenterY() + baseHeight * AppConfig.screenHeight / 1280);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void release() {
        vertexBuffer = null;
        colorBuffer = null;
    }

    public void drawQuad(GL10 gl) {
        try {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
            // The vertex count comes from HomeResources.sliceCount, not from the six vertices
            // built here.
            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawQuadRotated(GL10 gl, float angle) {
        try {
            // The rotation is about the Z axis at the quad's origin, and neither transform is
            // undone afterwards.
            gl.glTranslatef(originX, originY, 0);
            gl.glRotatef(angle, 0f, 0f, 1f);
            drawQuad(gl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
