package com.smart.my3dlauncher6.media;

import android.content.Context;

/**
 * Sends key events through a root shell ("su"); without root the command fails and nothing
 * happens.
 */
public class RootShell {

    public RootShell(Context context) {
    }

    public void sendKeyEvent(int keyCode) {
        try {
            Runtime.getRuntime().exec(new String[]{"su", "-c", "input keyevent " + keyCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
