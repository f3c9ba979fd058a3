/*
 * Represents a folder-like group on the launcher. It collects AppIcon cells and ResolveInfo
 * entries, turns up to four of the ResolveInfos into a 2 by 2 preview bitmap stored in icon, and
 * draws either that textured quad (draw) or the ring and its cells (drawItems). launch points the
 * shared folderCarousel in HomeResources at this item's index and sets the rotate animation flags
 * before a render is requested. buildIcons reads resolveInfos, so entries must be added before it
 * runs. Cleanup is split: recycleBitmaps frees the ring, and recycleBitmaps2 frees the reflection
 * and background bitmaps.
 */
package com.smart.my3dlauncher6.control;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.common.AppConfig;
import com.common.ui.BitmapUtils;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.model.AppIcon;
import com.smart.my3dlauncher6.model.Quad;
import com.smart.my3dlauncher6.media.HomeResources;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AppIconWidget extends LauncherItem {
	public String title;
	public Quad ring;
	public boolean[][] slotFlags = new boolean[5][4];
	protected Bitmap background;
	/**
	 * Grown by addItem, which skips nulls; drawItems draws at most the first 20 and findItem
	 * searches it by position.
	 */
	public List<AppIcon> items = new ArrayList<AppIcon>();
	/**
	 * Activities or services whose icons make up the preview built by buildIcons; while it is
	 * empty, draw skips drawing entirely.
	 */
	public List<ResolveInfo> resolveInfos = new ArrayList<ResolveInfo>();

	public AppIconWidget(String title) {
		try {
			kind = 1;
			scaleX = 1.0f;
			scaleY = 1.0f;
			this.title = title;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void recycleBitmaps() {
		// Releases the ring quad and drops slotFlags and title, so later readers of slotFlags must
		// expect null; the reflection and background bitmaps are freed separately by
		// recycleBitmaps2.
		try {
			slotFlags = null;
			title = null;
			if (ring != null)
				ring.release();
			ring = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addItem(AppIcon item) {
		try {
			if (item != null)
				items.add(item);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void addResolveInfo(ResolveInfo info) {
		try {
			if (info != null)
				resolveInfos.add(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first cell whose position equals the argument, scanning in insertion order, or
	 * null when none matches.
	 */
	public AppIcon findItem(int position) {
		try {
			for (AppIcon item : items) {
				if (item.position == position) {
					return item;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getResolveCount() {
		try {
			return resolveInfos.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// -- 아이콘 생성 --
	public void buildIcons() {
		try {
			// The preview is a fixed 121 by 121 bitmap filled with translucent cyan (alpha 155)
			// before its corners are rounded.
			icon = Bitmap.createBitmap(121, 121, Bitmap.Config.ARGB_4444);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setAlpha(0xff);
			Canvas canvas = new Canvas(icon);
			canvas.drawARGB(155, 0, 255, 255);
			icon = BitmapUtils.toRoundedRect(icon);
			// A null result ends the build with icon left null.
			if (icon == null)
				return;
			// icon now holds whatever toRoundedRect returned, so a new canvas is needed to draw on
			// that bitmap rather than the one the first canvas wraps.
			canvas = new Canvas(icon);
			if (resolveInfos != null) {
				if (resolveInfos.size() > 0) {
					for (int i = 0; i < resolveInfos.size(); i++) {
						// Only the first four entries are drawn; returning here stops the whole
						// build, and nothing follows the loop.
						if (i >= 4)
							return;
						// j is the row and k the column of a 2 by 2 grid: entry 0 goes top-left, 1
						// top-right, 2 bottom-left and 3 bottom-right.
						int j = i / 2;
						int k = i % 2;
						ResolveInfo resolveInfo = resolveInfos.get(i);
						Bitmap bitmap = null;
						// true이면 그린 뒤 recycle하지 않음
						boolean recycle = false;
						// Outside layoutMode 5, packages are matched against the launcher's own
						// icon set first; the substring tests run in order, so a package name
						// containing both "mail" and "maps" gets the email icon.
						if (HomeResources.layoutMode != 5 && resolveInfo != null
								&& resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName != null) {
							if (resolveInfo.activityInfo.packageName.contains("mail")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "email");
							} else if (resolveInfo.activityInfo.packageName.contains("alcu")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "computer");
							} else if (resolveInfo.activityInfo.packageName.contains("oice")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "record");
							} else if (resolveInfo.activityInfo.packageName.contains("clock")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "clock");
							} else if (resolveInfo.activityInfo.packageName.contains("samsungapps")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "market");
							} else if (resolveInfo.activityInfo.packageName.contains("vlingo")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "svoice");
							} else if (resolveInfo.activityInfo.packageName.contains("themechooser")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "theme");
							} else if (resolveInfo.activityInfo.packageName.contains("maps")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, "maps");
							} else if (resolveInfo.activityInfo.packageName.equals("com.android.chrome")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, resolveInfo.activityInfo.packageName);
							} else if (resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, resolveInfo.activityInfo.packageName);
							} else if (resolveInfo.activityInfo.packageName.equals("com.google.android.googlequicksearchbox")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, resolveInfo.activityInfo.packageName);
							} else if (resolveInfo.activityInfo.packageName.equals("com.google.android.apps.plus")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, resolveInfo.activityInfo.packageName);
							} else if (resolveInfo.activityInfo.packageName.equals("com.google.android.gm")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, resolveInfo.activityInfo.packageName);
							} else if (resolveInfo.activityInfo.packageName.equals("com.android.vending")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, resolveInfo.activityInfo.packageName);
							} else if (resolveInfo.activityInfo.packageName.equals("com.linkedin.android")) {
								bitmap = HomeResources.mainActivity.getAppIcon(HomeResources.layoutMode, resolveInfo.activityInfo.packageName);
							} else {
								// Any other package falls back to the icon it declares, converted
								// from its Drawable.
								bitmap = BitmapUtils.drawableToBitmap(resolveInfo.activityInfo.loadIcon(HomeResources.mainActivity.getPackageManager()));
								recycle = true;
							}
						} else if (resolveInfo != null && resolveInfo.activityInfo != null) {
							// In layoutMode 5, or when the package name is missing, the activity's
							// own icon is used; entries with no activityInfo try the service icon
							// next.
							bitmap = BitmapUtils.drawableToBitmap(resolveInfo.activityInfo.loadIcon(HomeResources.mainActivity.getPackageManager()));
							recycle = true;
						} else if (resolveInfo != null && resolveInfo.serviceInfo != null) {
							bitmap = BitmapUtils.drawableToBitmap(resolveInfo.serviceInfo.loadIcon(HomeResources.mainActivity.getPackageManager()));
							recycle = true;
						}
						// When every lookup yields null, including for a null entry, the bundled
						// i_market drawable is drawn instead.
						if (bitmap == null) {
							bitmap = AppConfig.loadBitmap(HomeResources.mainActivity.getResources(), R.drawable.i_market);
							recycle = false;
						}
						// toPixels scales the 200-unit layout down to the 121-pixel bitmap: column
						// 0 spans 26..88, which becomes 15..53, and column 1 spans 116..178, which
						// becomes 70..107; rows use the same numbers.
						canvas.drawBitmap(bitmap, null, new Rect(toPixels(26 + k * 90), toPixels(26 + j * 90), toPixels(26 + k * 90 + 62), toPixels(26 + j * 90 + 62)), paint);
						// Bitmaps flagged recycle (those converted from a loaded Drawable) are
						// left alone; getAppIcon results and the fallback are recycled right after
						// drawing.
						if (bitmap != null && !recycle) bitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launch() {
		try {
			HomeResources.folderCarousel.selected = index;
			// With at least four visible slots, the carousel is reset to angle 0 and filled with
			// this index, the next two and the previous one, wrapped by count: with count 6 and
			// index 0 the slots become 0, 1, 2, 5.
			if (HomeResources.folderCarousel.visibleCount >= 4) {
				HomeResources.folderCarousel.visibleIndices[0] = index;
				HomeResources.folderCarousel.offsetAngle = 0.0f;
				HomeResources.folderCarousel.visibleIndices[1] = (index + 1) % HomeResources.folderCarousel.count;
				HomeResources.folderCarousel.visibleIndices[2] = (index + 2) % HomeResources.folderCarousel.count;
				HomeResources.folderCarousel.visibleIndices[3] = index - 1 < 0 ? index - 1
																		+ HomeResources.folderCarousel.count : index - 1;
			} else {
				// With fewer slots, the slots keep identity order and the carousel is turned
				// instead, by index times angleStep.
				HomeResources.folderCarousel.offsetAngle = index * HomeResources.folderCarousel.angleStep;
				for (int i = 0; i < HomeResources.folderCarousel.visibleCount; i++)
					HomeResources.folderCarousel.visibleIndices[i] = i;
			}
			HomeResources.isDragging = true;
			HomeResources.animType = HomeResources.animTypeRotate;
			// A failing render request is caught on its own so the flags below are still set.
			try {
				HomeResources.homeView.requestRender();
			} catch (Exception e) {
				e.printStackTrace();
			}
			HomeResources.invalidIndex = 0;
			HomeResources.isHolding = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void draw(GL10 gl) {
		try {
			if (resolveInfos != null) {
				if (resolveInfos.size() > 0) {
					// There is no push or pop here, so the offset stays on the caller's matrix
					// after this call.
					gl.glTranslatef(offsetX, offsetY, 0.0f);
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, HomeResources.quadBufferSmall);
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
					gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);
					boolean reflect = HomeResources.isVisible;
					// The reflection is drawn only while HomeResources.isVisible is set and a
					// reflection buffer exists.
					if (reflect && reflectionBuffer != null) {
						if (gl != null) {
							gl.glVertexPointer(3, GL10.GL_FLOAT, 0, reflectionBuffer);
							gl.glBindTexture(GL10.GL_TEXTURE_2D, reflectionTextureId);
							gl.glDrawArrays(GL10.GL_TRIANGLES, 0, HomeResources.sliceCount);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawItems(GL10 gl) {
		try {
			// 그룹 오브젝트 링 부분 렌더링
			gl.glPushMatrix();
			// The ring is lifted by 85 percent of centerY inside its own push and pop, so the
			// cells below are drawn from the untranslated matrix.
			gl.glTranslatef(0.0f, HomeResources.centerY * 0.85f, 0.0f);
			try {
				if (ring != null) {
					try {
						ring.drawQuad(gl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			gl.glPopMatrix();
			// 그룹 오브젝트 아이템 렌더링
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					// At most the first 20 cells are drawn; each gets its own matrix push so one
					// cell's transforms cannot move the next, and a failing cell is skipped
					// without stopping the rest.
					if (i >= 20)
						break;
					gl.glPushMatrix();
					try {
						items.get(i).drawCell(gl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					gl.glPopMatrix();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the reflection and background bitmaps and nulls the fields, so a repeat call does
	 * nothing.
	 */
	public void recycleBitmaps2() {
		if (reflectionIcon != null) {
			BitmapUtils.recycleBitmap(reflectionIcon);
			reflectionIcon = null;
		}
		if (background != null) {
			BitmapUtils.recycleBitmap(background);
			background = null;
		}
	}

	public int toPixels(int dip) {
		// Maps a coordinate on a 200-unit grid to the 121-pixel preview, truncating: 26 becomes 15
		// (26 * 121 / 200 = 15.73).
		return (int) (dip * 121 / 200.0f);
	}
}
