package com.smart.my3dlauncher6.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.common.data.app.EasyController;
import com.common.tool.weather.WidgetWeather;
import com.common.ui.BitmapUtils;
import com.smart.my3dlauncher6.MainActivity;
import com.smart.my3dlauncher6.PackageChangeReceiver;
import com.smart.my3dlauncher6.media.HomeResources;
import com.smart.my3dlauncher6.model.AppIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3D home screen: builds the scenes from HomeResources (the dock and grid apps, the category
 * folders and the ring of all apps), hands them to HomeRenderer, and turns touches into rotations,
 * picks, drops and launches.
 */
public class HomeView extends GLSurfaceView {

    public HomeRenderer renderer;
    public int contactsState;
    public int contactsPending;
    public int appCenterState;
    public int appCenterPending;
    /** The home board: dock and grid apps. */
    public List<AppIcon> boardIcons = new ArrayList<AppIcon>();
    /** The category folders that hold apps: the pages of the folder carousel. */
    public List<AppIconWidget> folders = new ArrayList<AppIconWidget>();
    /**
     * The folders on the home board, in the rows the widgets and grid apps leave; a swipe in an
     * open folder reaches the others.
     */
    public List<AppIconWidget> boardFolders = new ArrayList<AppIconWidget>();
    /** The home board's top row: the calendar (clock) and weather widgets. */
    public List<LauncherItem> widgets = new ArrayList<LauncherItem>();
    /** The icon styles of the apps-appearance choice, as HomeResources.layoutMode values. */
    private static final int[] LAYOUT_MODES = {0, 1, 2, 3, 5};
    public boolean folderLabels = true;
    private boolean clean;
    private boolean rendering;
    private float downX, downY, lastX;
    private long downTime;
    private boolean moved;
    private boolean fromEdge;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new HomeRenderer(this);
        try {
            // A translucent surface, so the wallpaper shows behind the icons.
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setRenderer(renderer);
            // Frames are drawn only on requestRender, so each change of scene state has to call
            // it.
            setRenderMode(RENDERMODE_WHEN_DIRTY);
            // Stays false if any GL setup step threw; requestRender, onResume and onPause then
            // skip the GLSurfaceView calls, which depend on setRenderer having run.
            rendering = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even without GL, so the lists exist for touch handling.
        initLauncher();
    }

    /** Rebuilds every scene from HomeResources' app lists; the renderer uploads the new textures. */
    public synchronized void initLauncher() {
        // Cleared first: the rebuild below answers every request made so far.
        HomeResources.hasPendingTouch = false;
        List<AppIcon> icons = new ArrayList<AppIcon>();
        if (HomeResources.shortcutList != null) {
            for (ResolveInfo ri : HomeResources.shortcutList) {
                if (ri != null) {
                    icons.add(newIcon(ri));
                }
            }
        }
        // The ring of all apps, drawn in sphere mode.
        HomeResources.items = icons.toArray(new AppIcon[icons.size()]);

        folders = new ArrayList<AppIconWidget>();
        if (HomeResources.widgetList != null) {
            synchronized (HomeResources.widgetList) {
                for (AppIconWidget widget : HomeResources.widgetList) {
                    // Folders without apps are left out, so a folder's index counts only kept
                    // folders.
                    if (widget.getResolveCount() == 0) {
                        continue;
                    }
                    // Items are rebuilt from resolveInfos each time, at most 20 per folder.
                    widget.items.clear();
                    for (ResolveInfo ri : widget.resolveInfos) {
                        if (ri != null && widget.items.size() < 20) {
                            widget.addItem(newIcon(ri));
                        }
                    }
                    widget.reposition(folders.size());
                    folders.add(widget);
                }
            }
        }

        boardIcons = new ArrayList<AppIcon>();
        MainActivity home = HomeResources.mainActivity;
        // Each widget is shown only once its bitmap exists.
        boolean clock = home != null && home.clockWidget != null && home.clockWidget.timeBitmap != null;
        boolean weather = home != null && home.weatherWidget != null && WidgetWeather.weather_icon != null;
        int gridCells = 0;
        for (ResolveInfo ri : HomeResources.gridApps) {
            // In clean mode grid apps neither count here nor appear below.
            if (ri != null && !clean) gridCells++;
        }
        // Every grid app keeps a cell of the 16: the folders take the rows the widgets and grid apps leave.
        boardFolders = folders.subList(0, Math.min(folders.size(), 16 - (gridCells + 3) / 4 * 4 - (clock || weather ? 4 : 0)));
        // Widgets start at the next whole row: 3 folders still use positions 0 to 3, so the
        // widgets begin at 4.
        int position = (boardFolders.size() + 3) / 4 * 4;
        widgets = new ArrayList<LauncherItem>();
        if (clock) {
            // Both widgets share the same start position, the row after the folders.
            home.clockWidget.timeItem = new LauncherItem(position, 1.8f, 1f, home.clockWidget.timeBitmap, -1, null, 0, true, false);
            widgets.add(home.clockWidget.timeItem);
        }
        if (weather) {
            home.weatherWidget.mainItem = new LauncherItem(position, 1.2f, 1f, WidgetWeather.weather_icon, -1, null, 0, false, true);
            widgets.add(home.weatherWidget.mainItem);
        }
        if (!widgets.isEmpty()) {
            // The widget row uses a full row of 4 cells.
            position += 4;
        }
        // Same filter as the count above, or the folder rows worked out there would not match the
        // cells used.
        for (ResolveInfo ri : HomeResources.gridApps) {
            if (ri != null && !clean) {
                AppIcon icon = newIcon(ri);
                icon.setPosition(position++);
                boardIcons.add(icon);
            }
        }
        // The dock always begins at 16, after the 16 board cells, however many the grid used.
        position = 16;
        for (ResolveInfo ri : HomeResources.dockApps) {
            if (ri != null) {
                AppIcon icon = newIcon(ri);
                icon.setPosition(position++);
                boardIcons.add(icon);
            }
        }

        // Fresh scene objects on every rebuild; the renderer only ever sees the new ones.
        HomeResources.folderCarousel = new Carousel();
        HomeResources.folderCarousel.pages.addAll(folders);
        HomeResources.folderCarousel.layout();
        HomeResources.ringCarousel = new RingCarousel();
        HomeResources.ringRenderer = new RingRenderer();
        HomeResources.pager = new Pager();
        HomeResources.rotatingCarousel = new RotatingCarousel();
        // The rotating carousel's first board takes at most the first 20 folders.
        for (int i = 0; i < folders.size() && i < 20; i++) {
            HomeResources.rotatingCarousel.boards.get(0).add(folders.get(i));
        }
        // Makes the renderer upload textures for the new icons on the next frame.
        HomeResources.isTextureLoaded = false;
        HomeResources.touchEnabled = true;
        requestRender();
    }

    private AppIcon newIcon(ResolveInfo ri) {
        Bitmap icon = null;
        try {
            icon = BitmapUtils.drawableToBitmap(ri.loadIcon(getContext().getPackageManager()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label is made even when the icon failed; a null icon gets texture -1 from the
        // renderer.
        Bitmap label = HomeResources.createAppLabelBitmap(String.valueOf(ri.loadLabel(getContext().getPackageManager())));
        return new AppIcon(icon, label, -1, -1, ri, 50, false);
    }

    @Override
    public void requestRender() {
        // Without working GL nothing is drawn.
        if (rendering) {
            super.requestRender();
        }
    }

    @Override
    public void onResume() {
        if (rendering) {
            super.onResume();
        }
        // Choices are read on each resume, since ChooseScrollingEffectsActivity returns here after
        // storing one.
        applyChoices();
        // A rebuild asked for while away, or a change of clean mode, happens now.
        if (HomeResources.hasPendingTouch) {
            initLauncher();
        }
        HomeResources.touchEnabled = true;
        HomeResources.glTouchEnabled = true;
    }

    /** Takes the choices stored by ChooseScrollingEffectsActivity. */
    private void applyChoices() {
        SharedPreferences prefs = EasyController.getInstance().preferences;
        HomeResources.touchStyle = prefs.getInt("rl_main_appearance", HomeResources.touchStyle);
        HomeResources.selectedIndex = HomeResources.touchStyle;
        folderLabels = prefs.getInt("rl_folder_appearance", 0) == 0;
        HomeResources.animationEnabled = prefs.getBoolean("rl_3d_weixiao", true);
        boolean wasClean = clean;
        // Position 1 of rl_clean hides grid apps; a change needs a rebuild, so it sets
        // hasPendingTouch.
        clean = prefs.getInt("rl_clean", 0) == 1;
        HomeResources.hasPendingTouch |= clean != wasClean;
        // rl_apps_appearance must be 0 to 4; position 4 maps to layout mode 5.
        int layoutMode = LAYOUT_MODES[prefs.getInt("rl_apps_appearance", 0)];
        if (layoutMode != HomeResources.layoutMode) {
            HomeResources.layoutMode = layoutMode;
            PackageChangeReceiver.clearCache();
        }
    }

    @Override
    public void onPause() {
        if (rendering) {
            super.onPause();
        }
    }

    /** Stops a running animation: the spin stops where it is and the scene is redrawn still. */
    public void reset() {
        renderer.velocity = 0;
        HomeResources.isRotating = false;
        HomeResources.pickedItem = null;
        requestRender();
    }

    /** Closes the app drawer once a close was asked for (contactsState 1). */
    public void closeDrawer() {
        // Only a drawer with a close asked for (state 1) returns to the home board.
        if (contactsState == 1) {
            contactsState = 0;
            contactsPending = 0;
            HomeResources.currentMode = HomeResources.modeHome;
        }
        requestRender();
    }

    public void handleTouchEvent(MotionEvent event) { handle(event); }

    private boolean ringStyle() {
        // Styles 5 and 6 use their own renderers, not ringCarousel.
        return HomeResources.touchStyle != 5 && HomeResources.touchStyle != 6;
    }

    private void handle(MotionEvent event) {
        // Rebuild first, so this touch hits the current scenes.
        if (HomeResources.hasPendingTouch) {
            initLauncher();
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                downTime = event.getEventTime();
                moved = false;
                // Edge zones of centerX/10 on each side: with centerX 540, x below 54 or above
                // 1026.
                fromEdge = x < HomeResources.centerX / 10 || x > HomeResources.centerX * 19 / 10;
                // A new touch stops any spin and drops the previous pick.
                renderer.velocity = 0;
                HomeResources.isRotating = false;
                HomeResources.pickedItem = null;
                if (HomeResources.currentMode == HomeResources.modeGrid) {
                    HomeResources.folderCarousel.pick(x, y);
                } else if (HomeResources.currentMode == HomeResources.modeSphere) {
                    if (HomeResources.touchStyle == 6) {
                        HomeResources.rotatingCarousel.pickPiece(x, y);
                    } else if (ringStyle()) {
                        HomeResources.ringCarousel.pick(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                lastX = x;
                // 20 px slop from the down point; once set, moved stays true for the whole
                // gesture.
                if (Math.abs(x - downX) > 20 || Math.abs(y - downY) > 20) {
                    moved = true;
                }
                if (HomeResources.isEditing && HomeResources.pickedItem != null) {
                    drag(x, y);
                } else if (moved && event.getEventTime() - downTime > 500 && !HomeResources.isEditing
                        && HomeResources.pickedItem != null && Math.abs(dx) < 5) {
                    HomeResources.isEditing = true;
                } else if (moved) {
                    // A drag of centerX pixels turns the scene 90°: with centerX 540, 54 px gives
                    // 9°. The last step becomes the spin kept after release.
                    renderer.rotation += dx * 90f / HomeResources.centerX;
                    renderer.velocity = dx * 90f / HomeResources.centerX;
                }
                requestRender();
                break;
            case MotionEvent.ACTION_UP:
                if (HomeResources.isEditing && HomeResources.pickedItem != null) {
                    drop();
                } else if (fromEdge && Math.abs(x - downX) > HomeResources.centerX / 4) {
                    HomeResources.mainActivity.showPopupMenu();
                } else if (!moved) {
                    tap(x, y);
                } else if (Math.abs(x - downX) > HomeResources.centerX / 2) {
                    fling(x < downX ? 1 : -1);
                } else {
                    HomeResources.animType = HomeResources.animTypeSlide;
                }
                // With animations off the scene stops where the finger left it.
                if (!HomeResources.animationEnabled) {
                    renderer.velocity = 0;
                }
                HomeResources.isRotating = false;
                HomeResources.pickedItem = null;
                requestRender();
                break;
            default:
                break;
        }
    }

    private void drag(float x, float y) {
        // Screen to scene coordinates: origin at the centre and y up, one unit per pixel on the z
        // = 0 plane.
        float gx = x - HomeResources.centerX;
        float gy = HomeResources.centerY - y;
        if (HomeResources.pickedItem instanceof AppIcon) {
            AppIcon icon = (AppIcon) HomeResources.pickedItem;
            if (HomeResources.currentMode == HomeResources.modeGrid) {
                // In grid mode the cell itself moves; elsewhere only the drag offset.
                icon.cellX = gx;
                icon.cellY = gy;
            } else {
                icon.dragX = gx;
                icon.dragY = gy;
            }
        } else if (HomeResources.pickedItem instanceof LauncherItem) {
            ((LauncherItem) HomeResources.pickedItem).offsetX = gx;
            ((LauncherItem) HomeResources.pickedItem).offsetY = gy;
        }
    }

    private void drop() {
        if (HomeResources.currentMode == HomeResources.modeGrid) {
            HomeResources.folderCarousel.dropTile();
        } else if (HomeResources.touchStyle == 6) {
            HomeResources.rotatingCarousel.dragPiece();
        } else {
            HomeResources.ringCarousel.reorderSelected();
        }
        HomeResources.isEditing = false;
    }

    private void tap(float x, float y) {
        if (HomeResources.currentMode == HomeResources.modeHome) {
            float gx = x - HomeResources.centerX;
            float gy = HomeResources.centerY - y;
            // Widgets, then folders, then icons are checked; the first hit wins.
            for (LauncherItem widget : widgets) {
                if (Math.abs(gx - widget.offsetX) < LauncherItem.cellWidth * widget.scaleX / 2 && Math.abs(gy - widget.offsetY) < LauncherItem.cellHeight / 2) {
                    widget.launch();
                    return;
                }
            }
            for (AppIconWidget folder : boardFolders) {
                if (Math.abs(gx - folder.offsetX) < LauncherItem.cellWidth / 2 && Math.abs(gy - folder.offsetY) < LauncherItem.cellHeight / 2) {
                    folder.launch();
                    // Opening a folder switches to the folder carousel.
                    HomeResources.currentMode = HomeResources.modeGrid;
                    HomeResources.modeChanged = true;
                    return;
                }
            }
            for (AppIcon icon : boardIcons) {
                if (Math.abs(gx - icon.cellX) < AppIcon.halfIconWidth / 2 && Math.abs(gy - icon.cellY) < AppIcon.halfIconHeight / 2) {
                    icon.launch();
                    return;
                }
            }
        } else if (HomeResources.pickedItem instanceof AppIcon) {
            ((AppIcon) HomeResources.pickedItem).launch();
        } else if (HomeResources.pickedItem instanceof LauncherItem) {
            ((LauncherItem) HomeResources.pickedItem).launch();
            // Launching a picked LauncherItem also switches to the folder carousel.
            HomeResources.currentMode = HomeResources.modeGrid;
            HomeResources.modeChanged = true;
        }
    }

    /** A long swipe turns to the next (direction 1) or previous (-1) page, folder or group. */
    private void fling(int direction) {
        // direction 1 spins at -8 per frame; with the renderer's decay that is about 100° in all.
        renderer.velocity = HomeResources.animationEnabled ? -direction * 8f : 0f;
        if (HomeResources.currentMode == HomeResources.modeHome) {
            // On the home board a fling opens the ring of apps rather than turning a page.
            HomeResources.currentMode = HomeResources.modeSphere;
            HomeResources.modeChanged = true;
        } else if (HomeResources.currentMode == HomeResources.modeGrid && !folders.isEmpty()) {
            // Adding the size before the modulo keeps the index non-negative: selected 0,
            // direction -1 and 5 folders give 4.
            folders.get((Carousel.selected + direction + folders.size()) % folders.size()).launch();
        } else if (HomeResources.ringCarousel.groupCount > 0) {
            RingCarousel.focusIndex = (RingCarousel.focusIndex + direction + HomeResources.ringCarousel.groupCount) % HomeResources.ringCarousel.groupCount;
            // RotatingCarousel has only two focus positions, so each fling toggles between them.
            RotatingCarousel.focusIndex = (RotatingCarousel.focusIndex + direction + 2) % 2;
            HomeResources.animType = HomeResources.animTypeSlide;
        }
    }
}
