package com.common.data.app;

import android.app.Application;
import android.content.Context;

public class EasyController extends Application {

    private static EasyController instance;

    public static EasyController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
