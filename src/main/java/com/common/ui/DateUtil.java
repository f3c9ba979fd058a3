package com.common.ui;

import java.util.Calendar;

public class DateUtil {

    /** Today's day of the month, the day number the screens store under "day_in_preference". */
    public static int getToday() {
        // 1 to 31, in the device's default time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
