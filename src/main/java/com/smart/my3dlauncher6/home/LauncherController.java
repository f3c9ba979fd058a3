package com.smart.my3dlauncher6.home;

/**
 * What the launcher settings ask about this app being the default home screen.
 */
public interface LauncherController {

    Boolean hasPreferredHome();

    void showHomeSettings();

    boolean isDefaultLauncher();

    void requestDefaultLauncher();
}
