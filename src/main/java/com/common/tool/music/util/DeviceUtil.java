package com.common.tool.music.util;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Device facts the edge popup sizes itself by: system properties and the notch of Huawei/Honor
 * devices (read through the vendor's HwNotchSizeUtil where the device has it).
 */
public class DeviceUtil {

    /** The system property's value, or "" when it is unset or cannot be read. */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is hidden from apps, so it is reached by reflection.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            // An unset key gives the default "".
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean hasNotch(Context context) {
        try {
            // Loaded through the app's class loader. Devices without this class throw, which gives
            // false.
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    /** {width, height} of the notch in px; {0, 0} without one. */
    public static int[] getNotchSize(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The method's int[] is returned as it is; any failure gives {0, 0}.
            return (int[]) util.getMethod("getNotchSize").invoke(null);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }
}
