/*
 * Holds the launcher's shared static state and the helpers that prepare media for it: wallpaper
 * bitmaps, sounds, text bitmaps and the direct buffers that describe a textured square for GL
 * drawing. initLauncher should run first, because it fills centerX, centerY and the AppConfig
 * screen sizes that initVertexBuffers, the wallpaper scaling and the blur crop later read; it then
 * loads sounds, builds the index, texture and vertex buffers, starts a thread that copies
 * wallpaper resources to storage, and creates the package receiver. Wallpaper work goes from
 * resource or file to the system wallpaper, then to a 60-pixel-wide copy and a rotated copy that
 * saveWallpaperToSdCard writes as JPEG and records in the preferences editor. Most methods catch
 * every exception, print it and return null, -1, false or their input.
 */
package com.smart.my3dlauncher6.media;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.cloud.www.GL2JNIView;
import com.common.data.app.EasyController;
import com.smart.my3dlauncher6.MainActivity;
import com.smart.my3dlauncher6.PackageChangeReceiver;
import com.smart.my3dlauncher6.control.Carousel;
import com.smart.my3dlauncher6.control.Pager;
import com.smart.my3dlauncher6.control.RotatingCarousel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Every member is static, so all callers read and write one shared copy of this state.
 */
public class HomeResources {
	/**
	 * initLauncher passes this to ScreenUtil.getRealScreenHeight, so it should be assigned before
	 * initLauncher runs.
	 */
	public static MainActivity mainActivity = null;
	/**
	 * updateWallpaperBlur returns at once while this is false.
	 */
	public static boolean isReady = false;
	public static Bitmap blankBitmap;
	public static com.smart.my3dlauncher6.model.AppIcon [] items;
	public static com.smart.my3dlauncher6.model.AppIcon [] secondaryItems;
	public static com.smart.my3dlauncher6.control.RingRenderer ringRenderer;
	public static com.smart.my3dlauncher6.control.HomeView homeView;
	public static Pager pager;
	public static com.smart.my3dlauncher6.control.RingCarousel ringCarousel;
	public static Carousel folderCarousel;
	public static RotatingCarousel rotatingCarousel;
	public static String lastActivityName;
	public static String lastPackageName;
	public static List<ResolveInfo> appList;
	public static List<ResolveInfo> shortcutList;
	public static List<com.smart.my3dlauncher6.control.AppIconWidget> widgetList;
	public static boolean isScrolling = false;
	public static boolean isScaling = false;
	public static boolean isLoading = false;
	public static int pendingCount = 0;
	public static boolean isPaused = false;
	/**
	 * While true, updateWallpaperBlur skips all work.
	 */
	public static boolean wallpaperDirty = true;
	public static boolean hasLayoutChanged = true;
	public static List<String> hiddenApps = new ArrayList<String>();
	public static List<ResolveInfo> allApps = new ArrayList<ResolveInfo>();
	/**
	 * Four dock slots, each paired by index with the bitmap at the same position in dockIcons.
	 */
	public static ResolveInfo [] dockApps = new ResolveInfo[4];
	public static Bitmap [] dockIcons = new Bitmap[4];
	public static List<ResolveInfo> pendingApps = new ArrayList<ResolveInfo>();

	/**
	 * Eight grid slots, each paired by index with the bitmap at the same position in gridIcons.
	 */
	public static ResolveInfo [] gridApps = new ResolveInfo[8];
	public static Bitmap [] gridIcons = new Bitmap[8];
	public static boolean isSorting = false;
	public static boolean isSearching = false;
	public static boolean isEditing = false;
	public static boolean isVisible = true;
	/**
	 * Used only as the fill value of all 24 entries in indices.
	 */
	public static int invalidIndex = 65535;
	public static boolean isHolding = false;
	/**
	 * Half the edge length of each square quad; initVertexBuffers sets all three sizes to centerX
	 * / 7.5.
	 */
	public static float quadSizeLarge;
	public static float quadSizeMedium;
	public static float quadSizeSmall;
	public static float touchOffsetX;
	public static PackageChangeReceiver packageReceiver = null;
	public static SoundPool soundPool = null;
	/**
	 * Maps the keys 1, 2 and 3 to the sample ids that SoundPool.load returned in initSounds;
	 * playSound looks sounds up by these keys.
	 */
	public static HashMap<Integer, Integer>  soundIds;
	/**
	 * playSound has a parameter with this same name, which hides this field inside that method.
	 */
	public static int soundIndex;
	public static ByteBuffer  indexByteBuffer;
	/**
	 * Created by initLauncher as an int view of indexByteBuffer in native byte order.
	 */
	public static IntBuffer indexBuffer;
	/**
	 * Holds the twelve texCoords values, rewound to position 0 by initLauncher.
	 */
	public static FloatBuffer texCoordBuffer;
	public static FloatBuffer quadBufferLarge;
	public static FloatBuffer quadBufferSmall;
	public static FloatBuffer quadBufferMedium;
	public static com.smart.my3dlauncher6.gl.texture.TextureLoader textureLoader = null;
	/**
	 * Half the display width in whole pixels, set by initLauncher; the quad sizes are derived from
	 * it, so it must be set before initVertexBuffers.
	 */
	public static float centerX;
	public static float centerY;
	public static boolean isAnimating = false;	
	/**
	 * Text size used by the label and text bitmaps; initLauncher raises it to 30 on screens
	 * narrower than 1080 pixels.
	 */
	public static int labelTextSize = 27;
	public static int viewMode = 1;
	public static int iconLayout = 1;
	public static int selectedIndex = 0;
	public static boolean isSelecting = false;
	/**
	 * Never assigned here, so it holds 0, the same as an unassigned layoutMode; initVertexBuffers
	 * takes its first branch until layoutMode is changed.
	 */
	public static int layoutModeDefault;
	public static int layoutModeFlat = 1;
	public static int layoutModeCurved = 2;
	public static int layoutModeTriple = 3;
	public static int layoutModeFive = 5;	
	public static int layoutMode;	
	public static int autoScrollDelay = 4000;
	public static boolean wallpaperEnabled = true;
	/**
	 * Chooses which source updateWallpaperBlur reads: the system wallpaper when false, the file at
	 * customWallpaperPath when true.
	 */
	public static boolean useCustomWallpaper;
	public static String customWallpaperPath;	
	public static boolean needsRedraw;	
	public static int ringMode = 1;
	public static int ringStep = 1;
	public static boolean animationEnabled = true;
	public static boolean drawIcons;
	public static boolean drawLabels;
	public static boolean drawBackground;	
	public static int animTypeNone = 0;
	public static int animTypeSlide = 1;
	public static int animTypeRotate = 2;	
	public static int animType = animTypeNone;
	/**
	 * Twenty-four entries, all invalidIndex; initLauncher uses only the length to size
	 * indexByteBuffer, 24 × 4 = 96 bytes.
	 */
	public static int []indices = new int[] {
			invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex,invalidIndex
	};
	/**
	 * Six (u, v) pairs, one per vertex of the two triangles in each quad buffer: the vertex at
	 * (+size, +size) gets (1, 0) and the one at (-size, -size) gets (0, 1).
	 */
	public static float [] texCoords = new float[] {
			1,0,0,0,0,1,0,1,1,1,1,0
	};
	/**
	 * Six vertices × three floats × four bytes = 72 bytes, exactly one quad; allocated once and
	 * refilled on every initVertexBuffers call.
	 */
	public static ByteBuffer quadBytesLarge = ByteBuffer.allocateDirect(6 * 3 * 4);
	public static ByteBuffer quadBytesMedium = ByteBuffer.allocateDirect(6 * 3 * 4);
	public static ByteBuffer quadBytesSmall = ByteBuffer.allocateDirect(6 * 3 * 4);
	public static int cameraIndex = 1;
	public static boolean hasPendingTouch = false;
	public static boolean isWallpaperSet = false;
	public static boolean isTouchMoving = false;
	public static boolean isTouchUp = false;
	public static boolean isLongPress = false;
	public static int sliceCount = 6;
	public static int sliceStep = 1;
	public static float touchStartX = 0.0f;
	public static float touchStartY = 0.0f;
	public static float velocityX = 0.0f;
	public static float velocityY = 0.0f;	
	public static float flingDistance = 0.0f;	
	public static boolean isFlinging = false;
	public static boolean isFlipping = false;
	public static boolean isRotating = false;
	public static boolean isLocked = false;	
	public static boolean isBusy = false;
	public static Object pickedItem = null;
	public static boolean isIconLoaded = false;
	public static boolean isLabelLoaded = false;
	public static boolean isTextureLoaded = false;
	public static SensorManager sensorManager = null;
	public static boolean isDragging = false;
	public static boolean wallpaperChanged = false;
	public static int modeHome = 0;
	public static int modeGrid = 1;
	public static int modeSphere = 2;
	public static int currentMode = modeHome;
	public static boolean modeChanged = false;
	public static int pageIndex = 0;
	public static boolean pageReset = false;
	public static int touchStyle = 0;
	public static boolean touchEnabled = false;
	public static boolean glTouchEnabled = false;
	public static boolean waterEnabled = true;
	public static boolean touchLocked = false;
	public static boolean editMode = false;
	public static boolean menuShowing = false;
	public static boolean overlayShowing = false;
	public static boolean edgePopupMode = false;
	public static boolean popupShowing = false;
	/**
	 * Sets the resource as the system wallpaper, saves a small blur source and a copy rotated by
	 * 270 degrees, and returns that rotated copy, which the caller then owns; returns null when no
	 * bitmap could be loaded or any step throws.
	 */
	public static Bitmap loadWallpaper(int resId) {
		try {
			Bitmap bitmap;
			// Only the first entry of AppConfig.R_edge_wallpaper is asked of the skin manager
			// first, so a loaded skin can supply it; a null result falls back to the app's own
			// resources.
			if(resId == com.common.AppConfig.R_edge_wallpaper[0]){
				SkinManager mSkinManager = SkinManager.getInstance();
				bitmap = mSkinManager.getBigBitmap(resId);
				if(bitmap==null){
					bitmap = com.common.AppConfig.loadBitmap(com.common.data.app.EasyController.getInstance().getResources(), resId);
				}
			}else{
				bitmap = com.common.AppConfig.loadBitmap(com.common.data.app.EasyController.getInstance().getResources(), resId);
			}
			if(bitmap==null){
				return null;
			}
			// Screens narrower than 720 pixels get the bitmap scaled to the exact screen size
			// before it is set, so a 540-wide screen receives a 540 × screenHeight image.
			if(com.common.AppConfig.screenWidth<720){
				bitmap = com.common.AppConfig.scaleBitmap(bitmap, com.common.AppConfig.screenWidth, com.common.AppConfig.screenHeight, true);
			}
			WallpaperManager.getInstance(com.common.data.app.EasyController.getInstance()).setBitmap(bitmap);
			
			// Width is fixed at 60 and height keeps the aspect ratio: a 1080 × 1920 source gives
			// 60 × 1920 / 1080 = 106.67, truncated to 106.
			Bitmap blurBitmap = com.common.AppConfig.scaleBitmap(bitmap, (int)(60), (int)(60*bitmap.getHeight()/(float)bitmap.getWidth()), true);
			saveWallpaperToSdCard(blurBitmap, "blur_pro");
			blurBitmap.recycle();
			// The rotated copy is built from bitmap, so bitmap may be recycled only after this
			// call returns.
			Bitmap jniBitmap = GL2JNIView.adjustPhotoRotation(bitmap, 270);
			bitmap.recycle();
			// Saved under its own folder name, so it never clears the blur_pro folder written just
			// above.
			saveWallpaperToSdCard(jniBitmap, "for_jni_wallpaper_pro");
			return jniBitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}	
	
	
	/**
	 * Same pipeline as loadWallpaper but returns nothing; when showWallpaper is false no bitmap is
	 * loaded and the wallpaper is left as it is.
	 */
	public static void applyWallpaper(boolean showWallpaper, int resId) {
		if(!showWallpaper){
			return;
		}
		try {
			Bitmap bitmap;
			if(resId == com.common.AppConfig.R_edge_wallpaper[0]){
				SkinManager mSkinManager = SkinManager.getInstance();
				bitmap = mSkinManager.getBigBitmap(resId);
				if(bitmap==null){
					bitmap = com.common.AppConfig.loadBitmap(com.common.data.app.EasyController.getInstance().getResources(), resId);
				}
			}else{
				bitmap = com.common.AppConfig.loadBitmap(com.common.data.app.EasyController.getInstance().getResources(), resId);
			}
			if(bitmap==null){
				return;
			}
			if(com.common.AppConfig.screenWidth<720){
				bitmap = com.common.AppConfig.scaleBitmap(bitmap, com.common.AppConfig.screenWidth, com.common.AppConfig.screenHeight, true);
			}
			WallpaperManager.getInstance(com.common.data.app.EasyController.getInstance()).setBitmap(bitmap);
			Bitmap blurBitmap = com.common.AppConfig.scaleBitmap(bitmap, (int)(60), (int)(60*bitmap.getHeight()/(float)bitmap.getWidth()), true);
			saveWallpaperToSdCard(blurBitmap, "blur_pro");
			blurBitmap.recycle();
			Bitmap jniBitmap = GL2JNIView.adjustPhotoRotation(bitmap, 270);
			bitmap.recycle();
			saveWallpaperToSdCard(jniBitmap, "for_jni_wallpaper_pro");
			// Nothing is returned here, so the rotated copy is freed once it has been written to
			// storage.
			jniBitmap.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	/**
	 * Builds "package/class" from activityInfo when present, otherwise from serviceInfo; a null
	 * info returns "", and an info with neither set throws inside the try and also returns "".
	 */
	public static String getComponentName(ResolveInfo info) {
		try {
			if(info != null && info.activityInfo != null) {
				// For package com.example.app and activity com.example.app.Main this gives
				// "com.example.app/com.example.app.Main".
				return new StringBuilder(info.activityInfo.packageName).append("/").append(info.activityInfo.name).toString();
			} else if (info != null) {
				return new StringBuilder(info.serviceInfo.packageName).append("/").append(info.serviceInfo.name).toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Decodes in two passes: the first reads only the image bounds, the second decodes pixels with
	 * a sample size chosen for a size × size target, keeping memory near that target instead of
	 * the full image; returns null when the file cannot be opened or the pixel decode throws.
	 */
	public static Bitmap decodeSampledBitmap(String infile, int size) {
		InputStream stream = null;
		try {
			stream = new FileInputStream(infile);
		} catch (Exception exFnfe) {
			try {
				exFnfe.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			// With this flag the first decode fills outWidth and outHeight without allocating
			// pixels.
			options.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeStream(stream, null, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The bounds pass has consumed the stream, so it is closed and the file opened
				// again instead of rewinding.
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				stream = new FileInputStream(infile);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// AppConfig.calculateInSampleSize reads the bounds recorded in options by the first
			// pass and the requested size.
			int scale = com.common.AppConfig.calculateInSampleSize(options, size, size);
			options.inSampleSize = scale;
			// Turning bounds-only mode off makes the same options object, now carrying the sample
			// size, decode real pixels.
			options.inJustDecodeBounds = false;
			Bitmap pics;
			try {
				pics = BitmapFactory.decodeStream(stream, null, options);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pics;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Any exception from AppConfig.loadBitmap is printed and turned into a null return.
	 */
	public static Bitmap loadBitmapFromResources(Resources res, int resId) {
		try {
			return com.common.AppConfig.loadBitmap(res, resId);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/**
	 * Builds a pool of up to five simultaneous streams on the notification stream and loads three
	 * raw samples under keys 1 to 3; this must run before playSound, which reads soundPool and
	 * soundIds.
	 */
	public static void initSounds() {
		try {
			soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
			soundIds = new HashMap<Integer, Integer>();
			soundIds.put(1, soundPool.load(com.common.data.app.EasyController.getInstance(), com.smart.edge_screen_song.R.raw.shuidi3, 1));
			soundIds.put(2, soundPool.load(com.common.data.app.EasyController.getInstance(), com.smart.edge_screen_song.R.raw.shuidi5, 1));	
			soundIds.put(3, soundPool.load(com.common.data.app.EasyController.getInstance(), com.smart.edge_screen_song.R.raw.shuidi1, 1));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Plays the sample stored under soundIndex at the music stream's current volume fraction and
	 * returns the stream id, or -1 when anything throws, such as a key other than 1 to 3, whose
	 * null lookup fails when unboxed, or initSounds not having run.
	 */
	public static int playSound(int soundIndex, int loop) {
		try {
			EasyController controller = EasyController.getInstance();
			AudioManager audioManager = (AudioManager) controller.getSystemService(com.common.data.app.EasyController.getInstance().AUDIO_SERVICE);
			float streamVolumeCurrent = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For a current volume of 6 out of a maximum of 15 this gives 0.4, used for both left
			// and right channels.
			float volume = streamVolumeCurrent / streamVolumeMax;
			// Priority 1 and rate 1; loop is passed through, where SoundPool treats 0 as play once
			// and -1 as loop forever.
			return soundPool.play(soundIds.get(soundIndex), volume, volume, 1, loop, 1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	/**
	 * Copies a raw resource byte for byte into storage/3D_Launcher/index.png, replacing any
	 * existing file, then requests a media scan; any failure ends the copy silently, and the
	 * finally block closes whichever streams were opened.
	 */
	public static void copyRawToSdCard(Context context,int resourceId,int index)  {
		String storagePath = null;
		String destPath = null;
		String destDir = null;
		File file = null;
		File destFile = null;
		FileOutputStream fos = null;
		InputStream ins = null;
		try {
			storagePath = com.common.data.app.EasyController.getInstance().getStorageDir().getAbsolutePath();
			destDir = storagePath + "/" + "3D_Launcher";//目标文件夹路径
			destPath = destDir+"/"+index+".png";
			file = new File(destDir);
			if (!file.exists()) {
				// mkdir creates only this last folder, so the storage directory must already
				// exist.
				file.mkdir();
			}
			destFile = new File(destPath);
			if (destFile.exists()) {
				destFile.delete();
			}
			ins = context.getResources().openRawResource(resourceId);
			fos = new FileOutputStream(destFile);
			// Reads in 8 KB chunks; the loop stops when read returns -1 at the end of the
			// resource.
			byte[] tempBuf = new byte[1024 * 8];
			int readCount = 0;
			while ((readCount = ins.read(tempBuf)) > 0) { //从raw中读出
				fos.write(tempBuf, 0, readCount); //写到SD卡中
			}
			// Reached only after the whole resource was written, so the scan never runs for a copy
			// that failed.
			com.common.AppConfig.scanFile(com.common.data.app.EasyController.getInstance(), destPath);
		} catch (Exception ex) {
			// copy failures are ignored; the streams are closed below
		} finally {
			try {
				if (ins != null)
					ins.close();
				if (fos != null)
					fos.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
	}	
	
	/**
	 * Writes the bitmap as JPEG into storage/backgroundName/ and records the final path under
	 * backgroundName + "_path"; a null bitmap or name returns without touching storage.
	 */
	public static void saveWallpaperToSdCard(Bitmap bitmap,String backgroundName) {
		try {
			Log.i("dev0630","copyToSDForWallpaper");
			if(bitmap==null||backgroundName==null){
				return;
			}
			String dirPath = com.common.data.app.EasyController.getInstance().getStorageDir().getAbsolutePath()+"/"+backgroundName;
  			String jpegPath = dirPath+"/"+backgroundName+".jpg";
  			File file = new File(dirPath);
  			if(!file.exists()){
  				file.mkdir();
  			}
  			File jpegFile = new File(jpegPath);
  			// When the folder already holds any file, all files in it are deleted and a name with
  			// System.currentTimeMillis() appended is used, so each later save gets a path
  			// different from the one stored before; the first save into an empty folder uses the
  			// plain name.
  			if(jpegFile.exists()||file.listFiles().length>0){
  				File[] files = file.listFiles();
  				for(File tmpFile : files){
					tmpFile.delete();
				}
  				jpegPath = dirPath+"/"+backgroundName+System.currentTimeMillis()+".jpg";
  				jpegFile = new File(jpegPath);
  			}
			try {
				// The quality is measured on this same bitmap, so large images are written at a
				// lower quality than small ones.
				int quality  = computeJpegQuality(bitmap);
				FileOutputStream out = new FileOutputStream(jpegFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}catch (IOException e) {
				e.printStackTrace();
				return;
			}catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Reached only when the file was written, so the stored path always names a whole file.
			com.common.AppConfig.scanFile(com.common.data.app.EasyController.getInstance(), jpegPath);
			// For "blur_pro" the key is "blur_pro_path"; commit writes the value synchronously.
			com.common.data.app.EasyController.getInstance().editor.putString(backgroundName+"_path", jpegPath);
			com.common.data.app.EasyController.getInstance().editor.commit();
		} catch (Exception ex) {
			// failures while preparing the folder are ignored
		}
	}
	/**
	 * Compresses once at quality 100 into memory to measure the size; above 800 KB the quality
	 * shrinks in proportion, and it returns 100 when the measuring itself throws.
	 */
	private static int computeJpegQuality(Bitmap bitmap) {
		int quality = 100;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			byte[] byteArray = out.toByteArray();
			Log.i("dev0630","before size "+byteArray.length/1024);
			// The test uses whole kilobytes, so 800.9 KB still counts as 800 and keeps 100; 1600
			// KB gives 800 / 1600 × 100 = 50, and 2000 KB gives 40.
			quality = byteArray.length/1024>800?(int)(800.0f/((float)byteArray.length/1024.0f)*100.0f):100;
			try {
				out.reset();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quality;
	}	
	
	// Builds the three quad vertex buffers; every layout mode currently uses the same quad size.
	public static void initVertexBuffers() {
		// A failure in any branch leaves the buffers already filled in earlier branches or calls
		// in place.
		try {
			if (layoutMode == layoutModeDefault) {
			    // On a 1080-wide screen centerX is 540, so the half-size is 72 and the quad is a
			    // 144-unit square centred on the origin.
			    quadSizeLarge = centerX / 7.5f;
			    // Two triangles, (+,+)(-,+)(-,-) and (-,-)(+,-)(+,+), both counter-clockwise when
			    // y points up, all at z = 0.
			    float[] geometryLarge = new float[] {
			            quadSizeLarge, quadSizeLarge, 0,
			            -quadSizeLarge, quadSizeLarge, 0,
			            -quadSizeLarge, -quadSizeLarge, 0,
			            -quadSizeLarge, -quadSizeLarge, 0,
			            quadSizeLarge, -quadSizeLarge, 0,
			            quadSizeLarge, quadSizeLarge, 0
			    };
			    // The byte order must be set before asFloatBuffer, because the float view takes
			    // the order it had at creation; native order lets GL read the floats directly.
			    quadBytesLarge.order(ByteOrder.nativeOrder());
			    quadBufferLarge = quadBytesLarge.asFloatBuffer();
			    // Each call makes a new float view starting at byte 0 of the same 72-byte block,
			    // so repeated calls overwrite the old vertices instead of running past the end.
			    quadBufferLarge.put(geometryLarge);
			    // put advanced the position to 18; rewinding makes readers start at the first
			    // vertex.
			    quadBufferLarge.position(0);
			    quadSizeMedium = centerX / 7.5f;
			    float [] geometryMedium = new float[] {
			            quadSizeMedium, quadSizeMedium, 0,
			            -quadSizeMedium, quadSizeMedium, 0,
			            -quadSizeMedium, -quadSizeMedium, 0,
			            -quadSizeMedium, -quadSizeMedium, 0,
			            quadSizeMedium, -quadSizeMedium, 0,
			            quadSizeMedium, quadSizeMedium, 0
			    };
			    quadBytesMedium.order(ByteOrder.nativeOrder());
			    quadBufferMedium = quadBytesMedium.asFloatBuffer();
			    quadBufferMedium.put(geometryMedium);
			    quadBufferMedium.position(0);
			    quadSizeSmall = centerX / 7.5f;
			    float[] geometrySmall = new float[] {
			            quadSizeSmall, quadSizeSmall, 0,
			            -quadSizeSmall, quadSizeSmall, 0,
			            -quadSizeSmall, -quadSizeSmall, 0,
			            -quadSizeSmall, -quadSizeSmall, 0,
			            quadSizeSmall, -quadSizeSmall, 0,
			            quadSizeSmall, quadSizeSmall, 0
			    };
			    quadBytesSmall.order(ByteOrder.nativeOrder());
			    quadBufferSmall = quadBytesSmall.asFloatBuffer();
			    quadBufferSmall.put(geometrySmall);
			    quadBufferSmall.position(0);
			    return;
			}
			// Flat layout mode, value 1.
			if (layoutMode == layoutModeFlat) {
			    quadSizeLarge = centerX / 7.5f;
			    float[] geometryLarge = new float[] {
			            quadSizeLarge, quadSizeLarge, 0,
			            -quadSizeLarge, quadSizeLarge, 0,
			            -quadSizeLarge, -quadSizeLarge, 0,
			            -quadSizeLarge, -quadSizeLarge, 0,
			            quadSizeLarge, -quadSizeLarge, 0,
			            quadSizeLarge, quadSizeLarge, 0
			    };
			    quadBytesLarge.order(ByteOrder.nativeOrder());
			    quadBufferLarge = quadBytesLarge.asFloatBuffer();
			    quadBufferLarge.put(geometryLarge);
			    quadBufferLarge.position(0);
			    quadSizeMedium = centerX / 7.5f;
			    float[] geometryMedium = new float[] {
			            quadSizeMedium, quadSizeMedium, 0,
			            -quadSizeMedium, quadSizeMedium, 0,
			            -quadSizeMedium, -quadSizeMedium, 0,
			            -quadSizeMedium, -quadSizeMedium, 0,
			            quadSizeMedium, -quadSizeMedium, 0,
			            quadSizeMedium, quadSizeMedium, 0
			    };
			    quadBytesMedium.order(ByteOrder.nativeOrder());
			    quadBufferMedium = quadBytesMedium.asFloatBuffer();
			    quadBufferMedium.put(geometryMedium);
			    quadBufferMedium.position(0);
			    quadSizeSmall = centerX / 7.5f;
			    float[] geometrySmall = new float[] {
			            quadSizeSmall, quadSizeSmall, 0,
			            -quadSizeSmall, quadSizeSmall, 0,
			            -quadSizeSmall, -quadSizeSmall, 0,
			            -quadSizeSmall, -quadSizeSmall, 0,
			            quadSizeSmall, -quadSizeSmall, 0,
			            quadSizeSmall, quadSizeSmall, 0
			    };
			    quadBytesSmall.order(ByteOrder.nativeOrder());
			    quadBufferSmall = quadBytesSmall.asFloatBuffer();
			    quadBufferSmall.put(geometrySmall);
			    quadBufferSmall.position(0);
			    return;
			}
		    // Every layoutMode other than 0 and 1, including curved, triple and five, ends up
		    // here.
		    quadSizeLarge = centerX / 7.5f;
		    float[] geometryLarge = new float[] {
		            quadSizeLarge, quadSizeLarge, 0,
		            -quadSizeLarge, quadSizeLarge, 0,
		            -quadSizeLarge, -quadSizeLarge, 0,
		            -quadSizeLarge, -quadSizeLarge, 0,
		            quadSizeLarge, -quadSizeLarge, 0,
		            quadSizeLarge, quadSizeLarge, 0
		    };
		    quadBytesLarge.order(ByteOrder.nativeOrder());
		    quadBufferLarge = quadBytesLarge.asFloatBuffer();
		    quadBufferLarge.put(geometryLarge);
		    quadBufferLarge.position(0);
		    quadSizeMedium = centerX / 7.5f;
		    float[] geometryMedium = new float[] {
		            quadSizeMedium, quadSizeMedium, 0,
		            -quadSizeMedium, quadSizeMedium, 0,
		            -quadSizeMedium, -quadSizeMedium, 0,
		            -quadSizeMedium, -quadSizeMedium, 0,
		            quadSizeMedium, -quadSizeMedium, 0,
		            quadSizeMedium, quadSizeMedium, 0
		    };
		    quadBytesMedium.order(ByteOrder.nativeOrder());
		    quadBufferMedium = quadBytesMedium.asFloatBuffer();
		    quadBufferMedium.put(geometryMedium);
		    quadBufferMedium.position(0);
		    quadSizeSmall = centerX / 7.5f;
		    float[] geometrySmall = new float[] {
		            quadSizeSmall, quadSizeSmall, 0,
		            -quadSizeSmall, quadSizeSmall, 0,
		            -quadSizeSmall, -quadSizeSmall, 0,
		            -quadSizeSmall, -quadSizeSmall, 0,
		            quadSizeSmall, -quadSizeSmall, 0,
		            quadSizeSmall, quadSizeSmall, 0
		    };
		    quadBytesSmall.order(ByteOrder.nativeOrder());
		    quadBufferSmall = quadBytesSmall.asFloatBuffer();
		    quadBufferSmall.put(geometrySmall);
		    quadBufferSmall.position(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each stage has its own try block, so a failure in one stage does not stop the later ones;
	 * the screen sizes come first because initVertexBuffers and the wallpaper code read them.
	 */
	public static void initLauncher() {
		try {
			// Integer division happens before the float conversion, so a 1080-pixel width gives
			// 540 and a 1081-pixel width also gives 540.
			centerX = com.common.data.app.EasyController.getInstance().getResources().getDisplayMetrics().widthPixels / 2;
			centerY = com.common.data.app.EasyController.getInstance().getResources().getDisplayMetrics().heightPixels / 2;
			
			com.common.AppConfig.screenWidth = com.common.data.app.EasyController.getInstance().getResources().getDisplayMetrics().widthPixels;
			com.common.AppConfig.screenHeight = com.common.data.app.EasyController.getInstance().getResources().getDisplayMetrics().heightPixels;
			com.common.AppConfig.realScreenHeight = com.common.ui.ScreenUtil.getRealScreenHeight(mainActivity);
			// When the real height is larger, as with 2280 against a reported 2160, the navigation
			// bar flag is set and the larger height replaces screenHeight.
			if(com.common.AppConfig.realScreenHeight>com.common.AppConfig.screenHeight){
				com.common.AppConfig.hasNavigationBar = true;
				com.common.AppConfig.screenHeight = com.common.AppConfig.realScreenHeight;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Only ever raises the size; calling this again on a wider screen does not restore the
			// default of 27.
			if (com.common.AppConfig.screenWidth < 1080) {
	    		labelTextSize = 30;
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			PackageChangeReceiver.clearCache();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// initSounds catches its own exceptions, so it needs no try here.
		initSounds();
		try {
			// Sized from the 24 entries in indices: 24 × 4 = 96 bytes.
			indexByteBuffer = ByteBuffer.allocateDirect(indices.length * 4);
	        indexByteBuffer.order(ByteOrder.nativeOrder());
	        indexBuffer = indexByteBuffer.asIntBuffer();
	        // Twelve texture coordinates × four bytes = 48 bytes, filled and rewound right below.
	        ByteBuffer byteBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
	        byteBuf.order(ByteOrder.nativeOrder());
	        texCoordBuffer = byteBuf.asFloatBuffer();
	        texCoordBuffer.put(texCoords);
	        texCoordBuffer.position(0);
			// Runs after centerX is set, which the quad sizes are derived from.
			initVertexBuffers();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
		
		try {
			final int [] R_edge_wallpaper = {
					com.smart.edge_screen_song.R.drawable.edge_wallpaper_s8,
			};		
			final int [] R_edge_wallpaper_foradd = {
					com.smart.edge_screen_song.R.drawable.edge_wallpaper_s8,
			};				
			// The copying runs on a new thread so initLauncher returns without waiting for the
			// file writes.
			new Thread(){
				@Override
				public void run() {
					try {
						for (int i = 0; i < R_edge_wallpaper.length; i++) {
							copyRawToSdCard(com.common.data.app.EasyController.getInstance(),R_edge_wallpaper[i],i);
						}
						// Both loops start the index at 0, so with one entry each, both write
						// 0.png and the second copy replaces the first.
						for (int i = 0; i < R_edge_wallpaper_foradd.length; i++) {
							copyRawToSdCard(com.common.data.app.EasyController.getInstance(),R_edge_wallpaper_foradd[i],i);
						}						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}				
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			packageReceiver = new PackageChangeReceiver();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Renders text truncated by truncateText to 9 width units, or "app" for null, into a
	 * transparent bitmap just large enough to hold it; returns null when drawing throws.
	 */
	public static Bitmap createAppLabelBitmap(String text) {
		try {
			String newText = "app";
			if (text != null) {
				newText = truncateText(text,9);
			}
			Typeface font = Typeface.create("\u6977\u4f53", Typeface.NORMAL);
			Paint paint = new Paint();
			paint.setColor(com.common.AppConfig.textColor);
			paint.setTypeface(font);
			paint.setTextSize(labelTextSize);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			int width = (int) Math.ceil(paint.measureText(newText));
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		    // Height spans ascent to descent, so drawing the baseline at height - descent puts the
		    // lowest descender on the bottom row and the highest ascender on the top row.
		    int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		    // Empty text measures 0 wide, so a 1 × 1 bitmap is made instead, since createBitmap
		    // rejects a zero size.
		    Bitmap image = width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		    Canvas canvas = new Canvas(image);
		    // All four channels zero clears the bitmap to fully transparent before the text is
		    // drawn.
		    canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
		    canvas.drawText(newText, 0, height - fontMetrics.descent, paint);
		    return image;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Same rendering as createAppLabelBitmap but keeps the whole text, so a long name gives a wide
	 * bitmap.
	 */
	public static Bitmap createTextBitmap(String text) {
		try {
			String newText = "app";
			if (text != null) {
				newText = text;
			}
			Typeface font = Typeface.create("\u6977\u4f53", Typeface.NORMAL);
			Paint paint = new Paint();
			paint.setColor(com.common.AppConfig.textColor);
			paint.setTypeface(font);
			paint.setTextSize(labelTextSize);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			int width = (int) Math.ceil(paint.measureText(newText));
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		    int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		    Bitmap image = width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444) : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		    Canvas canvas = new Canvas(image);
		    canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
		    canvas.drawText(newText, 0, height - fontMetrics.descent, paint);
		    return image;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses a fixed size of 30 regardless of labelTextSize and has no fallback: null or empty text
	 * throws inside the try, since an empty string measures 0 wide, and returns null.
	 */
	public static Bitmap createFixedTextBitmap(String text) {
		try {
			Typeface font = Typeface.create("\u6977\u4f53", Typeface.NORMAL);
			Paint paint = new Paint();
			paint.setColor(com.common.AppConfig.textColor);
			paint.setTypeface(font);
			paint.setTextSize(30);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			int width = (int) Math.ceil(paint.measureText(text));
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		    int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		    Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		    Canvas canvas = new Canvas(image);
		    canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
		    canvas.drawText(text, 0, height - fontMetrics.descent, paint);
		    return image;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Draws date as centred white text and each character of time as an image on a 310 × 310
	 * transparent bitmap; returns null when loading or drawing throws.
	 */
	public static Bitmap createWeatherBitmap(String date,String time) {
		try {
			int[] R_iw_tianqitong = {
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_0,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_1,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_2,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_3,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_4,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_5,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_6,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_7,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_8,
					com.smart.edge_screen_song.R.drawable.iw_tianqitong_9};
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(26);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			int width = (int) Math.ceil(paint.measureText(date));
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		    int height = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		    Bitmap image = Bitmap.createBitmap(310, 310, Bitmap.Config.ARGB_4444);
		    Canvas canvas = new Canvas(image);
		    canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
		    // Centres the text on x = 150: a date 120 pixels wide starts at 90, with its baseline
		    // at y = 162.
		    canvas.drawText(date, (int)(150-width/2.0f), 162, paint);
		    Log.i("0119", "(int)(200-len/2.0f) "+(int)(150-width/2.0f));
		    int offset = 0;
			for(int i=0;i<time.length();i++){
				Bitmap srcbitmap;
				int resId = 0;
				int tmp = time.charAt(i);
				// Character codes 48 to 57 are the digits 0 to 9 and select from the ten-entry
				// array; 58 is the colon; every other character is skipped without moving the
				// offset.
				if(tmp>=48&&tmp<=57){
					resId = R_iw_tianqitong[tmp-48];
					srcbitmap = com.common.AppConfig.loadBitmap(com.common.data.app.EasyController.getInstance().getResources(), resId);
				}else if(tmp==58){
					resId = com.smart.edge_screen_song.R.drawable.clear_widget_dian;
					srcbitmap = com.common.AppConfig.loadBitmap(com.common.data.app.EasyController.getInstance().getResources(), com.smart.edge_screen_song.R.drawable.clear_widget_dian);
				}else{
					continue;
				}
				// The position in the string, not the character, picks the size: index 2 is scaled
				// to 12 × 14 and every other index to 60 × 90, so the layout expects a string
				// shaped like "12:34".
				Bitmap bitmap = com.common.AppConfig.scaleBitmap(srcbitmap, i==2?12:60, i==2?14:90, true);
				// Start x is (300 - 261) / 2 = 19.5, truncated to 19, minus 2 gives 17, plus the
				// running offset.
				float clen = 261;
				Rect sRect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
				if(i==2){
					// The index-2 image is drawn twice, at y 45 to 59 and again at y 80 to 94, one
					// above the other.
					Rect dRect = new Rect((int)((300-clen)/2.0f)-2+offset,45,(int)((300-clen)/2.0f)-2+offset+bitmap.getWidth(),30+bitmap.getHeight()+15);
					canvas.drawBitmap(bitmap, sRect, dRect, paint);
					Rect dRect2 = new Rect((int)((300-clen)/2.0f)-2+offset,80,(int)((300-clen)/2.0f)-2+offset+bitmap.getWidth(),65+bitmap.getHeight()+15);
					canvas.drawBitmap(bitmap, sRect, dRect2, paint);
				}else{
					// Other images span y 20 to 110, 90 pixels tall.
					Rect dRect = new Rect((int)((300-clen)/2.0f)-2+offset, 20, (int)((300-clen)/2.0f)-2+offset+bitmap.getWidth(), 20+bitmap.getHeight());
					canvas.drawBitmap(bitmap, sRect, dRect, paint);
				}
				// For "12:34" the images start at x 17, 86, 157, 177 and 246, and the last ends at
				// 306, inside the 310-pixel bitmap: gaps of 9 after index 0, 11 after index 1 and
				// 8 after index 2.
				if(i==1){
					offset+=bitmap.getWidth()+11;
				}else if(i==2){
					offset+=bitmap.getWidth()+8;
				}else{
					offset+=bitmap.getWidth()+9;
				}
				// The canvas already holds the drawn pixels, so both bitmaps are freed before the
				// next character.
				srcbitmap.recycle();
				bitmap.recycle();
			}			
		    return image;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Counts width units, 2 for characters from U+0391 to U+FFE5 and 1 for all others; as soon as
	 * the count passes maxlen, cuts before the current character and appends "..". With maxlen 9,
	 * "Calculator" reaches 10 at index 9 and becomes "Calculato..", and text whose count never
	 * passes maxlen comes back unchanged.
	 */
	public static String truncateText(String str, Integer maxlen) {
		try {
			String newStr = str;
			int i, len = 0;
			for (i = 0; i < newStr.length(); i++) {
				if (newStr.substring(i, i + 1).matches("[\u0391-\uffe5]")) {
					len += 2;
				} else {
					len++;
				}
				if (len > maxlen.intValue()) {
					newStr = newStr.substring(0, i) + "..";
					break;
				}
			}
			return newStr;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Reached only when the loop throws, for example on null input, which is then returned as
		// it is.
		return str;
	}

	/**
	 * Cuts text that reaches the width limit and appends "..", or pads shorter text with spaces
	 * toward that limit and then adds two more spaces.
	 */
	public static String ellipsizeText(String str) {
		try {
			String newStr = str;
			int i = measureTruncateIndex(newStr);
			if (i != -1) {
				newStr = newStr.substring(0, i) + "..";
			} else {
				// Adds one space at a time until fitsWidth reports that the text plus one more
				// space reaches the limit; each space adds width, which is what ends the loop.
				while (true) {
					newStr += " ";
					if(fitsWidth(newStr)) {
						break;
					}
				}
				newStr += "  ";
			}
			return newStr;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return str;
	}

	// Returns the last index that still fits within 47 dot widths, or -1 when the whole text fits.
	private static int measureTruncateIndex(String str) {
		try {
			Paint mPaint = new Paint();
			mPaint.setTextSize(13);
			float mExpectedWidth = mPaint.measureText(".");
			// The dot width is rounded before multiplying: a 3.6-pixel dot becomes 4, giving a
			// limit of 188 pixels at text size 13.
			int mTruncateAtWidth = (int) (mExpectedWidth + 0.5) * 47;
			int length = str.length();
			int index = -1;
			float w = 0;
			// i runs to length, so the last pass measures the whole text.
			for (int i = 0; i <= length; i++) {
				// Any w left from an earlier pass was below the limit, since otherwise that pass
				// would have stopped, so this fires only when i is 0 and the limit is 0 or less,
				// returning 0.
				if ((int) (w + 0.5) >= mTruncateAtWidth) {
					index = i;
					break;
				}
				w = mPaint.measureText(str.substring(0, i));
				if ((int) (w + 0.5) >= mTruncateAtWidth) {
					// the previous index was the last one that fit
					index = i - 1;
					break;
				}
			}
			return index;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		// Returned only when measuring throws, so the caller then cuts after five characters.
		return 5;
	}

	/**
	 * Returns true once the text plus one trailing space, rounded to whole pixels, is at least 47
	 * rounded dot widths at size 13; returns false when it is narrower or measuring throws.
	 */
	private static boolean fitsWidth(String str) {
		try {
			Paint mPaint = new Paint();
			mPaint.setTextSize(13);
			float mExpectedWidth = mPaint.measureText(".");
			int mTruncateAtWidth = (int) (mExpectedWidth + 0.5) * 47;
			if ((int)(mPaint.measureText(str + " ") + 0.5) < mTruncateAtWidth) {
				return false;
			}else {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Rebuilds only the small blur_pro image, either from the system wallpaper or from the custom
	 * wallpaper file, cropping a wide image to the screen's aspect ratio first.
	 */
	public static void updateWallpaperBlur() {
		try {
			if(wallpaperDirty || !isReady){
				return;
			}
			if(!useCustomWallpaper){
				com.common.data.app.EasyController controller = com.common.data.app.EasyController.getInstance();
				Drawable wallpaperDrawable = controller.getWallpaper();
				// The cast expects a BitmapDrawable; any other drawable type throws, which is
				// caught and printed, and nothing is saved.
				Bitmap image = ((BitmapDrawable)wallpaperDrawable).getBitmap();
				// Half the width beyond a screen-shaped slice of the same height: a 2160 × 1920
				// image on a 1080 × 1920 screen gives a slice width of 1080 and a step of (2160 -
				// 1080) / 2 = 540.
				float step = (float)image.getWidth() - (float)(com.common.AppConfig.screenWidth * image.getHeight()) / com.common.AppConfig.screenHeight;
				step /= 2;
				Log.i("step", "step "+step);
				if(step>0){
					// Crops the centre slice, x from 540 to 1620 in that example, so the blur
					// matches what the screen shows.
					Bitmap bitmap = Bitmap.createBitmap(image, 1*(int)step, 0, (int)(com.common.AppConfig.screenWidth*image.getHeight()/(float)(com.common.AppConfig.screenHeight)), image.getHeight());
					Bitmap blurBitmap = com.common.AppConfig.scaleBitmap(bitmap, (int)(60), (int)(60*bitmap.getHeight()/(float)bitmap.getWidth()), true);
					saveWallpaperToSdCard(blurBitmap, "blur_pro");
					blurBitmap.recycle();
					bitmap.recycle();
				}else{
					Bitmap blurBitmap = com.common.AppConfig.scaleBitmap(image, (int)(60), (int)(60*image.getHeight()/(float)image.getWidth()), true);
					saveWallpaperToSdCard(blurBitmap, "blur_pro");
					blurBitmap.recycle();
				}
			}else{
				// The 1000 target keeps the decoded custom image near 1000 pixels instead of full
				// resolution; a null result, such as an unreadable path, ends the update.
				Bitmap image = decodeSampledBitmap(customWallpaperPath, 1000);
				if(image==null){
					return;
				}
				float step = (float)image.getWidth() - (float)(com.common.AppConfig.screenWidth * image.getHeight()) / com.common.AppConfig.screenHeight;
				step /= 2;
				if(step>0){
					Bitmap bitmap = Bitmap.createBitmap(image, 1*(int)step, 0, (int)(com.common.AppConfig.screenWidth*image.getHeight()/(float)(com.common.AppConfig.screenHeight)), image.getHeight());
					Bitmap blurBitmap = com.common.AppConfig.scaleBitmap(bitmap, (int)(60), (int)(60*bitmap.getHeight()/(float)bitmap.getWidth()), true);
					saveWallpaperToSdCard(blurBitmap, "blur_pro");
					blurBitmap.recycle();
					bitmap.recycle();
				}else{
					// Only in this branch is an image larger than the screen first fitted to the
					// screen size before the 60-wide copy.
					if(image.getWidth()>com.common.AppConfig.screenWidth||image.getHeight()>com.common.AppConfig.screenHeight){
						image = com.common.AppConfig.scaleBitmap(image, com.common.AppConfig.screenWidth, com.common.AppConfig.screenHeight,false);
					}
					Bitmap blurBitmap = com.common.AppConfig.scaleBitmap(image, (int)(60), (int)(60*image.getHeight()/(float)image.getWidth()), true);
					saveWallpaperToSdCard(blurBitmap, "blur_pro");
					blurBitmap.recycle();
				}
				// Only the decoded custom image is freed here; the system branch's bitmap comes
				// from the wallpaper drawable.
				image.recycle();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
