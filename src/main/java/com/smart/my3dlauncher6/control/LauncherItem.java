/*
 * Describes one launcher icon: its cell in a 4-column grid, the GL vertex data and textures used
 * to draw it, and the activity a tap starts. A grid index is split into row = index / 4 and column
 * = index % 4, and the offsets derived from them are applied by draw as a translation. Kind 1
 * items draw their own scaled vertexBuffer, while other kinds use the shared small quad plus a
 * reflection quad below it. launch takes its target from component, then info, and opens the
 * calendar or weather screen when both are null.
 */
package com.smart.my3dlauncher6.control;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Build;

import com.common.data.app.AppComponent;
import com.common.data.app.EasyController;
import com.common.tool.analytics.EventTracker;
import com.common.tool.wallpaper.ThemeState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.smart.my3dlauncher6.media.HomeResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class LauncherItem implements AppEntry {
	/**
	 * Evaluated once when the class is initialized, from the HomeResources centre values at that
	 * moment.
	 */
	public static float cellWidth = HomeResources.centerX / 2f;
	public static float cellHeight = HomeResources.centerY / 3.19f;

	public int gridRow = -1; // Row position in the grid
	public int gridCol = -1; // Column position in the grid
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public float offsetZ = 0.0f;
	/**
	 * Value 1 selects the scaled path in draw (own vertexBuffer, no reflection); any other value
	 * uses the shared quad and the reflection.
	 */
	public int kind;
	public int index;
	public float scaleX;
	public float scaleY;
	public Bitmap icon;
	public Bitmap reflectionIcon;
	public int extra;
	public int textureId;
	public int reflectionTextureId;
	public AppComponent component;

	public ResolveInfo info;
	public FloatBuffer vertexBuffer;
	public FloatBuffer reflectionBuffer;
	/**
	 * 72 bytes hold the 18 floats (6 vertices of x, y, z) written by buildVertices, and the same
	 * buffer is rewritten on each call.
	 */
	public ByteBuffer vertexBytes = ByteBuffer.allocateDirect(72);
	public boolean isWeather = false;
	public boolean isCalendar = false;

	public LauncherItem() {
	}

	// Constructor for scaled items, including the weather and calendar widgets
	public LauncherItem(int index, float pngScaleX, float pngScaleY, Bitmap pngBitmap, int textureId, ResolveInfo resolveInfo, int pngIcon, boolean isCalendarWidget, boolean isWeatherWidget) {
		try {
			kind = 1;
			this.index = index;
			gridRow = index / 4;
			gridCol = index % 4;

			scaleX = pngScaleX;
			scaleY = pngScaleY;
			icon = pngBitmap;
			this.textureId = textureId;
			info = resolveInfo;
			extra = pngIcon;

			// Cell size here is scaled by pngScale and truncated to int. cellW / 2 is integer
			// division too, so cellW 75 gives a half of 37, not 37.5.
			int cellW = (int) (cellWidth * pngScaleX);
			int cellH = (int) (cellHeight * pngScaleY);
			int row = index / 4;
			int col = index % 4;

			// Weather and calendar widgets ignore the column and use fixed horizontal positions at
			// 0.6 and -0.55 of centerX. Only their vertical offset follows the row.
			if (isWeatherWidget) {
				offsetX = HomeResources.centerX * 0.6f;
			} else if (isCalendarWidget) {
				offsetX = -HomeResources.centerX * 0.55f;
			} else {
				// With centerX 300 (cellWidth 150), scale 1 and col 2: 75 + 2 * 150 - 285 = 90.
				offsetX = cellW / 2 + col * cellW - HomeResources.centerX * 0.95f;
			}
			// Row 0 is centred half a cell below 0.9 * centerY, and each further row sits one
			// cellH lower.
			offsetY = -(cellH / 2 + row * cellH) + HomeResources.centerY * 0.90f;

			// buildVertices reads icon for the aspect ratio, so icon has to be assigned before
			// this call.
			buildVertices(pngScaleX, pngScaleY);
			isCalendar = isCalendarWidget;
			isWeather = isWeatherWidget;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an unscaled icon with a reflection texture. Unlike the scaled constructor, offsetX
	 * subtracts the full centerX rather than 0.95 of it, and the float division avoids truncation.
	 */
	public LauncherItem(int type, int index, Bitmap pngBitmap, Bitmap pngBitmapReflection, int textuteResIdPaginated, int textuteResIdPaginatedReflection, ResolveInfo resolveInfo, int pngIcon, int degree) {
		try {
			kind = type;
			this.index = index;
			gridRow = index / 4; // 4 columns
			gridCol = index % 4;

			scaleX = 1.0f;
			scaleY = 1.0f;
			icon = pngBitmap;
			reflectionIcon = pngBitmapReflection;
			textureId = textuteResIdPaginated;
			reflectionTextureId = textuteResIdPaginatedReflection;
			info = resolveInfo;
			extra = pngIcon;

			int row = index / 4;
			int col = index % 4;
			// With centerX 300 (cellWidth 150), index 6 gives row 1, col 2: offsetX = 75 + 300 -
			// 300 = 75.
			offsetX = cellWidth / 2f + col * cellWidth - HomeResources.centerX;
			offsetY = -(cellHeight / 2f + row * cellHeight) + HomeResources.centerY * 0.90f;

			// The reflection quad is built only here; reposition does not rebuild it.
			buildReflection(degree);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the grid cell and the unscaled offsets for a new index with the same formula as
	 * the reflection constructor. Vertex and reflection buffers, and the fixed widget offsets, are
	 * not recomputed.
	 */
	public void reposition(int index) {
		try {
			this.index = index;
			gridRow = index / 4;
			gridCol = index % 4;

			int row = index / 4;
			int col = index % 4;
			offsetX = cellWidth / 2f + col * cellWidth - HomeResources.centerX;
			offsetY = -(cellHeight / 2f + row * cellHeight) + HomeResources.centerY * 0.90f;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds two triangles centred on the origin. The half-width comes from the scaled cell width
	 * and the half-height keeps the icon's aspect ratio.
	 */
	public void buildVertices(float scaleX, float scaleY) {
		try {
			float width = (cellWidth * scaleX) / 2f;
			float height;
			if (icon != null) {
				// cellWidth 150, scale 1 and a 100x50 icon give a half-width of 75 and a
				// half-height of 37.5. Without an icon the quad is square.
				height = (width * icon.getHeight()) / icon.getWidth();
			} else {
				height = (cellWidth * scaleX) / 2f;
			}

			float[] spriteVertices = new float[18];
			spriteVertices[0] = width;
			spriteVertices[1] = height;
			spriteVertices[2] = 0.0f;

			spriteVertices[3] = -width;
			spriteVertices[4] = height;
			spriteVertices[5] = 0.0f;

			spriteVertices[6] = -width;
			spriteVertices[7] = -height;
			spriteVertices[8] = 0.0f;

			spriteVertices[9] = -width;
			spriteVertices[10] = -height;
			spriteVertices[11] = 0.0f;

			spriteVertices[12] = width;
			spriteVertices[13] = -height;
			spriteVertices[14] = 0.0f;

			spriteVertices[15] = width;
			spriteVertices[16] = height;
			spriteVertices[17] = 0.0f;

			// GL reads the floats in native byte order. Rewinding to 0 after put lets
			// glVertexPointer start at the first vertex.
			vertexBytes.order(ByteOrder.nativeOrder());
			vertexBuffer = vertexBytes.asFloatBuffer();
			vertexBuffer.put(spriteVertices);
			vertexBuffer.position(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a quad below the icon from y = -1.3 quad sizes down by a further 0.72 quad size times
	 * the text-size factor, with a half-width of degree / 50 quad sizes. For example, degree 25
	 * puts x at ±0.5 * quadSizeLarge.
	 */
	public void buildReflection(int degree) {
		try {
			float sizeValue = 1f;
			// Label sizes other than 27, 30 and 40 keep the factor 1.
			switch (HomeResources.labelTextSize) {
				case 27:
					sizeValue = 0.9f;
					break;
				case 30:
					sizeValue = 0.933333f;
					break;
				case 40:
					sizeValue = 1.25f;
					break;
			}

			float[] vertices = new float[18];
			vertices[0] = ((degree * 1f) / 50f) * HomeResources.quadSizeLarge;
			vertices[1] = -1.3f * HomeResources.quadSizeLarge;
			vertices[2] = 0f;

			vertices[3] = ((-degree * 1f) / 50f) * HomeResources.quadSizeLarge;
			vertices[4] = -1.3f * HomeResources.quadSizeLarge;
			vertices[5] = 0f;

			vertices[6] = ((-degree * 1f) / 50f) * HomeResources.quadSizeLarge;
			vertices[7] = -1.3f * HomeResources.quadSizeLarge - HomeResources.quadSizeLarge * 0.72f * sizeValue;
			vertices[8] = 0f;

			vertices[9] = ((-degree * 1f) / 50f) * HomeResources.quadSizeLarge;
			vertices[10] = -1.3f * HomeResources.quadSizeLarge - HomeResources.quadSizeLarge * 0.72f * sizeValue;
			vertices[11] = 0f;

			vertices[12] = ((degree * 1f) / 50f) * HomeResources.quadSizeLarge;
			vertices[13] = -1.3f * HomeResources.quadSizeLarge - HomeResources.quadSizeLarge * 0.72f * sizeValue;
			vertices[14] = 0f;

			vertices[15] = ((degree * 1f) / 50f) * HomeResources.quadSizeLarge;
			vertices[16] = -1.3f * HomeResources.quadSizeLarge;
			vertices[17] = 0f;

			// A new 72-byte direct buffer is allocated on every call, unlike buildVertices, which
			// reuses vertexBytes.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			reflectionBuffer = byteBuffer.asFloatBuffer();
			reflectionBuffer.put(vertices);
			reflectionBuffer.position(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the package manager label for info and falls back to "App" when info or the
	 * controller is null, the label is null, or the lookup throws.
	 */
	@Override
	public String getTitle() {
		try {
			if (info != null && EasyController.getInstance() != null) {
				// loadLabel runs up to three times, and each call queries the package manager
				// again.
				if (info.loadLabel(EasyController.getInstance().getPackageManager()) != null && info.loadLabel(EasyController.getInstance().getPackageManager()).toString() != null) {
					return info.loadLabel(EasyController.getInstance().getPackageManager()).toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "App";
	}

	/**
	 * The translation is applied to the current matrix and not undone here, so the caller has to
	 * save and restore it, as ItemGrid.draw does.
	 */
	public void draw(GL10 gl) {
		try {
			gl.glTranslatef(offsetX, offsetY, offsetZ);
			if (this.kind != 1) {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, HomeResources.quadBufferSmall);
			} else {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			// The vertex count comes from HomeResources.sliceCount for both kinds, not from the
			// buffer built in this class.
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);

			// The reflection is drawn only while HomeResources.isVisible is set and only for items
			// whose kind is not 1, the ones built by the reflection constructor.
			if (HomeResources.isVisible && this.kind != 1) {
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, reflectionBuffer);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, reflectionTextureId);
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The calendar or weather screen opens when both info and component are null. Otherwise
	 * component takes priority over info, and the settings package opens the in-app control center
	 * instead of starting an activity.
	 */
	public void launch() {
		// Items without an Android package (info == null) and without a custom component
		// are the calendar and weather widgets
		if (info == null && component == null) {
			if (isCalendar) {
				try {
					Intent intent = new Intent();
					// Build.VERSION.SDK is the API level as a string. Level 8 and above targets
					// one calendar package, and lower levels target the other.
					if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
						ComponentName calendarComponent = new ComponentName("com.android.calendar", "com.android.calendar.LaunchActivity");
						intent.setComponent(calendarComponent);
					} else {
						ComponentName calendarComponent = new ComponentName("com.google.android.calendar", "com.android.calendar.LaunchActivity");
						intent.setComponent(calendarComponent);
					}
					HomeResources.mainActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (isWeather) {
				try {
					Intent intent = new Intent(HomeResources.mainActivity, CitiesWeatherActivity.class);
					HomeResources.mainActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returns here even when neither widget flag is set, so such an item does nothing when
			// launched.
			return;
		}
		
		try {
			String packageName = "";
			String componetClassName = "";
			
			// Use AppComponent if available, otherwise use ResolveInfo
			if (component != null) {
				packageName = component.getPackageName();
				componetClassName = component.getActivityName();
			} else if (info != null) {
				packageName = info.activityInfo.packageName;
				componetClassName = info.activityInfo.name;
			}
			
			ComponentName cn = new ComponentName(packageName, componetClassName);
			Intent intent = new Intent();

			// Marks the theme screen as opened from the launcher and clears the other origin flags
			// before it starts.
			if ((componetClassName.equals("com.common.tool.wallpaper.NavigationDrawerMain"))) {
				try {
					ThemeState.openedFromLauncher = true;
					ThemeState.openedFromNotification = false;
					ThemeState.openedFromShortcut = false;
					ThemeState.openedFromWidget = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (packageName.equals("com.android.settings")) {
				HomeResources.mainActivity.showControlCenter();
			} else {
				intent.setComponent(cn);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				// Track which applications users load
				try {
					// Analytics failures, Errors included, are caught on their own, so logging
					// never stops the activity from starting.
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("componet", packageName + " " + componetClassName);
					EventTracker.logEvent(
							"AppGoTo", data);
				} catch (Throwable e) {e.printStackTrace();}

				HomeResources.mainActivity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the pixel memory of both bitmaps. The fields still refer to the recycled objects
	 * afterwards.
	 */
	public void recycleBitmaps() {
		try {
			if (icon != null) {
				icon.recycle();
			}
			if (reflectionIcon != null) {
				reflectionIcon.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPackageName() {
		// Prefers component over info, the same order launch uses, and returns an empty string
		// when both are null or the lookup throws.
		if (info != null || component != null) {
			try {
				String packageName = "";
				String componetClassName = "";
				if (component != null) {
					packageName = component.getPackageName();
					componetClassName = component.getActivityName();
				} else if (info != null) {
					packageName = info.activityInfo.packageName;
					componetClassName = info.activityInfo.name;
				}
				return packageName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	@Override
	public ResolveInfo getResolveInfo() {
		return info;
	}
}
