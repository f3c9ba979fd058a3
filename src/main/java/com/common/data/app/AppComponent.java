package com.common.data.app;

import android.content.ComponentName;

/** One launchable app of the launcher's model (AppState): package and activity class. */
public class AppComponent {

    /**
     * Only the package and class names are exposed. A null component makes both getters throw.
     */
    private final ComponentName component;

    public AppComponent(ComponentName component) {
        this.component = component;
    }

    public String getPackageName() {
        return component.getPackageName();
    }

    public String getActivityName() {
        return component.getClassName();
    }
}
