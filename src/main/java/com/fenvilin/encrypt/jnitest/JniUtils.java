/*
 * Gives static access to string values and two string transforms implemented in a native library,
 * plus two pure-Java string helpers. The library is loaded once, when the class is first
 * initialised. A load failure is only printed, so the class still initialises, but any native call
 * after that throws UnsatisfiedLinkError. What each getter returns is decided entirely in native
 * code.
 */
package com.fenvilin.encrypt.jnitest;

public class JniUtils {
    static {
        try {
            System.loadLibrary("jniEncryptSo");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain concatenation with no native call: for msg "a" and key "k" it returns "a encrypt k".
     */
    public static String encrypt(String msg, String key) {
        return msg + " encrypt " + key;
    }

    /**
     * Same concatenation with the word decrypt: "a" and "k" give "a decrypt k".
     */
    public static String decrypt(String msg, String key) {
        return msg + " decrypt " + key;
    }


    //数据加密
    public static native String myEncrypt(String str);

    //数据解密
    public static native String myDecrypt(String str);

    /**
     * Each getter below takes no arguments and is bound to the loaded library when first called.
     */
    public static native String getMiniUrlEnd();

    public static native String getMiniUrlBegin();

    public static native String getGifUrlEnd();

    public static native String getMp4UrlEnd();

    public static native String getInitUrl();

    public static native String getVideoURL();

    public static native String getUhdURL();

    public static native String getLiveWallpaperURL();

    public static native String getNotificationURL();

    public static native String getRingURL();

    public static native String getNotificationRawURL();

    public static native String getRingRawURL();

    public static native String getThemeUrl();

    public static native String getStringAesKey();

    public static native String getStringAesType();

    public static native String getStringCodeType();

    public static native String getStringC();

    public static native String getStringVipara();

    public static native String getSplashUrl();

    public static native String getSplashServer();

    public static native String getUhdCover();

    public static native String getUhdThumb();

    public static native String getUhdServer();

    public static native String getUhdLocal();

    public static native String getUhdSmall();

    public static native String getHotVideo();

    public static native String getUhd();

    public static native String getCoffee();

    public static native String getMusicLocal();

    public static native String getRingLocal();

    public static native String getNotificationLocal();

    public static native String getEntertainmentLocal();

    public static native String getEntertainmentXML();

    public static native String getLiveWallpaperLocal();

    public static native String getMusicURL();

    public static native String getSERVERIMAGEDETAILS();

    public static native String getCountryServersURL();

    public static native String getCountryServer();

    public static native String getDefaultServer();

    public static native String getDefaultServerPro();

    public static native String getSERVERIMAGEUPFOLDERCATEGORY();

    public static native String getSERVERIMAGEUPFOLDERCATEGORYPRO();

    public static native String getSERVERIMAGEUPFOLDERTHUMB();

    public static native String getCATEGORYURL();

    public static native String getLATESTURL();

    public static native String getSuggestUrl();

    public static native String getCategory();

    public static native String getCATEGORYITEMURL();


}
