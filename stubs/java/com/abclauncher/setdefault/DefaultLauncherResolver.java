package com.abclauncher.setdefault;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Stand-in for the com.abclauncher.setdefault module (not published): opens the system's home-app
 * settings so the user can make this app the default launcher.
 */
public class DefaultLauncherResolver {

    public static void start(Context context) {
        context.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
