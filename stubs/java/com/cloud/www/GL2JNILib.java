package com.cloud.www;

/**
 * Stand-in for the native water-ripple library of com.cloud.www (not available). It loads no
 * library; free() releases the ripple state held by GL2JNIView.
 */
public class GL2JNILib {

    public static void free() {
        GL2JNIView.ripples.clear();
    }
}
