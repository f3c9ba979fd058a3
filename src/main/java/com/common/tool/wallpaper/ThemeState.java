package com.common.tool.wallpaper;

/**
 * What the wallpaper/theme browser (NavigationDrawerMain) opens next, set by the screen that starts
 * it: one tab flag (theme, ringtone, notification sound or video), the page to show (tabIndex) and
 * the theme to open; and where the launcher opened it from.
 */
public class ThemeState {

    /**
     * Read by NavigationDrawerMain's onCreate. Static, so a value stays set until someone changes
     * it.
     */
    public static boolean isThemeTab;
    public static boolean isRingTab;
    public static boolean isNotificationTab;
    public static boolean isVideoTab;
    /**
     * Page index, clamped to the pages that exist. Used only when no flag added a tab.
     */
    public static int tabIndex;
    /**
     * The theme name Activity_CategoryItem_Theme opens and shows as its title.
     */
    public static String themeId;

    /** The last ringtone file saved, offered when a contact ringtone is set. */
    public static String ringtonePath;

    /**
     * Static for the whole process. Each screen that starts the browser sets only the field it
     * needs.
     */
    public static boolean openedFromLauncher;
    public static boolean openedFromNotification;
    public static boolean openedFromShortcut;
    public static boolean openedFromWidget;
    public static boolean openedFromSettings;
}
