package com.smart.my3dlauncher6.media;

import android.content.pm.ResolveInfo;

import com.common.data.app.EasyController;

/**
 * Orders launcher entries by their shown label, as the app list shows them.
 */
public class ResolveInfoComparator extends ResolveInfo.DisplayNameComparator {

    public ResolveInfoComparator() {
        super(EasyController.getInstance().getPackageManager());
    }
}
