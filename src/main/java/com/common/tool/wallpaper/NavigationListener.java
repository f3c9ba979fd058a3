package com.common.tool.wallpaper;

/** Told which item of a navigation drawer was picked. */
public interface NavigationListener {
    /**
     * Called with the position of the picked item.
     */
    void onNavigationItemSelected(int position);
}
