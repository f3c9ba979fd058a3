package com.smart.my3dlauncher6.media;

import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.common.data.app.AppComponent;

/**
 * Questions MainActivity asks about one launcher entry.
 */
public class ResolveInfoUtils {

    /** True when the entry starts the app component (package and activity) given. */
    public static boolean matchesAppInfo(ResolveInfo info, AppComponent app) {
        return info != null && app != null && info.activityInfo != null
                && info.activityInfo.packageName.equals(app.getPackageName())
                && info.activityInfo.name.equals(app.getActivityName());
    }

    public static boolean isSystemApp(ResolveInfo info) {
        return info != null && info.activityInfo != null
                && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The entry's package; "" for the empty dock and grid slots that reach the category loop. */
    public static String getPackageName(ResolveInfo info) {
        return info == null ? "" : info.activityInfo.packageName;
    }
}
