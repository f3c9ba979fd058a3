package com.common.tool.setdefault;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.smart.my3dlauncher6.launcher.LauncherControllerImpl;

import java.lang.ref.WeakReference;

/**
 * The home screen's default-launcher prompt: while this app is not the default launcher it shows
 * the home chooser, at most once a day.
 */
public class DefaultLauncherHelper {

    private static final long PROMPT_INTERVAL = DateUtils.DAY_IN_MILLIS;
    private static boolean justPrompted;

    public static void promptDefault(Activity activity) {
        LauncherControllerImpl controller = new LauncherControllerImpl(new WeakReference<Activity>(activity));
        SharedPreferences prefs = activity.getSharedPreferences("default_launcher", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // A missing "prompt_time" reads as 0, so the first call prompts. Example: prompted at
        // 09:00, the next prompt comes no earlier than 09:00 the following day.
        if (!controller.isDefaultLauncher() && now - prefs.getLong("prompt_time", 0) >= PROMPT_INTERVAL) {
            // The time is stamped before the chooser opens, so a user who backs out is not asked
            // again that day.
            prefs.edit().putLong("prompt_time", now).apply();
            justPrompted = true;
            controller.requestDefaultLauncher();
        }
    }

    /** True when the user was just sent to choose the home app, or this app is the default. */
    public static boolean isSetAsDefault(Context context) {
        // The flag is read once and then cleared. Only the first check after a prompt counts it as
        // set.
        boolean prompted = justPrompted;
        justPrompted = false;
        return prompted || new LauncherControllerImpl(new WeakReference<Context>(context)).isDefaultLauncher();
    }
}
