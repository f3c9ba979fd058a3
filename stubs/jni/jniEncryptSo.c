/*
 * Stand-in for libjniEncryptSo, the native half of com.fenvilin.encrypt.jnitest.JniUtils.
 * Each getter returns the value of the key of its own name in the settings file
 * stubs/jni/jni-settings.properties (its path is compiled in by tools/android-resources.sh);
 * a key that the file lacks gives "". myEncrypt and myDecrypt hand their input on unchanged.
 * None of the original library's values is known or held here.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jstring setting(JNIEnv *env, const char *key) {
    char line[2048];
    char value[2048] = "";
    size_t len = strlen(key);
    FILE *file = fopen(SETTINGS_FILE, "r");
    if (file != NULL) {
        while (fgets(line, sizeof line, file) != NULL) {
            if (strncmp(line, key, len) == 0 && line[len] == '=') {
                strncpy(value, line + len + 1, sizeof value - 1);
                value[strcspn(value, "\r\n")] = '\0';
                break;
            }
        }
        fclose(file);
    }
    return (*env)->NewStringUTF(env, value);
}

#define SETTING(name) \
    JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_##name(JNIEnv *env, jclass type) { \
        return setting(env, #name); \
    }

SETTING(getMiniUrlEnd)
SETTING(getMiniUrlBegin)
SETTING(getGifUrlEnd)
SETTING(getMp4UrlEnd)
SETTING(getInitUrl)
SETTING(getVideoURL)
SETTING(getUhdURL)
SETTING(getLiveWallpaperURL)
SETTING(getNotificationURL)
SETTING(getRingURL)
SETTING(getNotificationRawURL)
SETTING(getRingRawURL)
SETTING(getThemeUrl)
SETTING(getStringAesKey)
SETTING(getStringAesType)
SETTING(getStringCodeType)
SETTING(getStringC)
SETTING(getStringVipara)
SETTING(getSplashUrl)
SETTING(getSplashServer)
SETTING(getUhdCover)
SETTING(getUhdThumb)
SETTING(getUhdServer)
SETTING(getUhdLocal)
SETTING(getUhdSmall)
SETTING(getHotVideo)
SETTING(getUhd)
SETTING(getCoffee)
SETTING(getMusicLocal)
SETTING(getRingLocal)
SETTING(getNotificationLocal)
SETTING(getEntertainmentLocal)
SETTING(getEntertainmentXML)
SETTING(getLiveWallpaperLocal)
SETTING(getMusicURL)
SETTING(getSERVERIMAGEDETAILS)
SETTING(getCountryServersURL)
SETTING(getCountryServer)
SETTING(getDefaultServer)
SETTING(getDefaultServerPro)
SETTING(getSERVERIMAGEUPFOLDERCATEGORY)
SETTING(getSERVERIMAGEUPFOLDERCATEGORYPRO)
SETTING(getSERVERIMAGEUPFOLDERTHUMB)
SETTING(getCATEGORYURL)
SETTING(getLATESTURL)
SETTING(getSuggestUrl)
SETTING(getCategory)
SETTING(getCATEGORYITEMURL)

JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_myEncrypt(JNIEnv *env, jclass type, jstring str) {
    return str;
}

JNIEXPORT jstring JNICALL Java_com_fenvilin_encrypt_jnitest_JniUtils_myDecrypt(JNIEnv *env, jclass type, jstring str) {
    return str;
}
