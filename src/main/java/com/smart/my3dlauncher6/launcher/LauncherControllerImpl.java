package com.smart.my3dlauncher6.launcher;

import android.content.Context;

import com.smart.my3dlauncher6.home.DefaultLauncherHelper;

import java.lang.ref.WeakReference;

/**
 * The launcher settings' controller: this app is the default launcher when the system resolves
 * the home screen to it; asking for it shows the home chooser.
 */
public class LauncherControllerImpl extends DefaultLauncherHelper {

    private final WeakReference<? extends Context> contextRef;

    public LauncherControllerImpl(WeakReference<? extends Context> contextRef) {
        super(contextRef);
        this.contextRef = contextRef;
    }

    @Override
    public boolean isDefaultLauncher() {
        Context context = contextRef.get();
        return context != null && context.getPackageName().equals(findHomeActivityPackage(context));
    }

    @Override
    public void requestDefaultLauncher() {
        showHomeSettings();
    }
}
