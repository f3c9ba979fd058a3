package com.common.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Device-dependent settings: the models without the GL water layer, first-run settings, paging. */
public class DeviceCheck {

    private static Set<String> blockedModels = new HashSet<String>();

    /** Loads the models the GL water layer is turned off for (pref "blocked_models", space-separated). */
    public static void initSettings(SharedPreferences preferences, SharedPreferences.Editor editor) {
        // Replaces the set on each call; trim keeps split from yielding an empty first entry, and
        // a blank pref leaves only an empty string in the set.
        blockedModels = new HashSet<String>(Arrays.asList(preferences.getString("blocked_models", "").trim().split("\\s+")));
    }

    /** Stores the first-run values of the advert and rating settings, which a server may later replace. */
    public static void setupPreferences(Context context, SharedPreferences preferences, SharedPreferences.Editor editor) {
        // Only this one key is checked: once it exists, none of the three values is written again.
        if (!preferences.contains("show_apprate_main")) {
            editor.putInt("show_apprate_main", AppConfig.showAppRateCount);
            editor.putInt("show_full_advert_frequent_main", AppConfig.fullAdvertFrequency);
            editor.putBoolean("just_show_advert", AppConfig.justShowAdvert);
            // commit writes synchronously, so the values are readable as soon as this returns.
            editor.commit();
        }
    }

    public static boolean isBlockedModel(String model) {
        return blockedModels.contains(model);
    }

    /** Consecutive chunks of size items; the last may be shorter. */
    public static <T> List<List<T>> partition(List<T> list, int size) {
        List<List<T>> pages = new ArrayList<List<T>>();
        // size must be at least 1, or i never advances. Example: 10 items in size 4 give pages of
        // 4, 4 and 2.
        for (int i = 0; i < list.size(); i += size) {
            // Each page is a copy, so later changes to list don't show in the pages.
            pages.add(new ArrayList<T>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return pages;
    }
}
