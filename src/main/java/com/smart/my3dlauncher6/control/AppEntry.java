/*
 * Interface for a launchable app entry: its title, package name and ResolveInfo.
 */
package com.smart.my3dlauncher6.control;

import android.content.pm.ResolveInfo;

public interface AppEntry {

    public String getTitle();

    public String getPackageName();

    public ResolveInfo getResolveInfo();
}
