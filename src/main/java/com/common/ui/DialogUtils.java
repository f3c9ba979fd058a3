package com.common.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

public final class DialogUtils {
    
    /**
     * Shows the dialog only while the activity is not finishing, to avoid showing on a window
     * being torn down; exceptions from show are logged and swallowed.
     */
    public static void showDialog(@NonNull Activity activity, @NonNull AlertDialog.Builder dialog) {
        try {
            if(activity != null && dialog != null) {
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same guard for the framework AlertDialog type.
     */
    public static void showDialog(@NonNull Activity activity, @NonNull android.app.AlertDialog dialog) {
        try {
            if(activity != null && dialog != null) {
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }



}
