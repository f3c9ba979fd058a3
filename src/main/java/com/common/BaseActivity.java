package com.common;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.common.data.app.EasyController;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

/**
 * Base of the app's screens: the app preferences (the same objects as EasyController's), a main
 * thread handler, the location lookup that feeds the weather and the country, and permission requests.
 * In the permission requests, showTip shows Grantor's explanation when a permission was refused, and
 * onMainThread runs the granted action on the main thread instead of a new thread.
 */
public class BaseActivity extends AppCompatActivity {

    public interface WeatherRefreshListener {
        void refreshWeather();
    }

    /** Set when the permissions are asked another way; the music screen then asks nothing itself. */
    public static boolean USE_AND_PERMISSION = false;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Handler baseHandler = new Handler(Looper.getMainLooper());
    public boolean locate_success;

    private WeatherRefreshListener weatherRefreshListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code running during it already finds the preferences.
        EasyController app = (EasyController) getApplicationContext();
        preferences = app.preferences;
        editor = app.editor;
        super.onCreate(savedInstanceState);
    }

    public void setRefreshWeatherListener(WeatherRefreshListener listener) {
        weatherRefreshListener = listener;
    }

    /** Called once the location (and the country) is known. */
    public void locationSuccess() {
    }

    /**
     * Finds the last known location and stores its country ("COUNTRY") and "locate_success"; then
     * refreshes the weather, runs onSuccess and calls locationSuccess(). Without force, a location
     * found before is used again.
     */
    public void refreshLocation(boolean force, final Runnable onSuccess) {
        // The cached path skips both the permission request and the lookup. "COUNTRY" keeps the
        // value from the earlier run.
        if (!force && preferences.getBoolean("locate_success", false)) {
            onLocated(onSuccess);
            return;
        }
        // force doubles as showTip, so Grantor's explanation appears only on a forced refresh. On
        // denial nothing runs: onSuccess and locationSuccess are skipped.
        askPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LocationUtil.requestLastLocation(BaseActivity.this, new LocationUtil.OnLocationListener() {
                                @Override
                                public void onLocationFound(final Location location) {
                                    // The country lookup runs on its own thread. onLocated is then
                                    // posted back to the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String country = LocationUtil.getCountryName(BaseActivity.this,
                                                    location.getLatitude(), location.getLongitude());
                                            editor.putString("COUNTRY", country);
                                            editor.putBoolean("locate_success", true);
                                            // Committed before onLocated is posted, so code run
                                            // from there reads the new country.
                                            editor.commit();
                                            baseHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onLocated(onSuccess);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            });
                        } catch (Exception e) {
                            // Only logged; onSuccess then never runs.
                            e.printStackTrace();
                        }
                    }
                }, null, force, true);
    }

    private void onLocated(Runnable onSuccess) {
        locate_success = true;
        if (weatherRefreshListener != null) {
            weatherRefreshListener.refreshWeather();
        }
        if (onSuccess != null) {
            onSuccess.run();
        }
        locationSuccess();
    }

    /** Grantor has no third outcome, so onOther is not called. */
    public void requestStoragePermission(Runnable onGranted, Runnable onDenied, Runnable onOther, boolean showTip, boolean onMainThread) {
        askPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                onGranted, onDenied, showTip, onMainThread);
    }

    public void gotoRequestContactPermission(Runnable onGranted, boolean showTip, boolean onMainThread) {
        askPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                onGranted, null, showTip, onMainThread);
    }

    public void requestCameraPermission(Runnable onGranted, boolean showTip, boolean onMainThread) {
        askPermissions(new String[]{Manifest.permission.CAMERA}, onGranted, null, showTip, onMainThread);
    }

    /** Writing system settings is granted on its own settings page, which is opened when it is missing. */
    public void requestSettingPermission(Runnable onGranted, boolean showTip, boolean onMainThread) {
        // Below API 23 the permission is granted at install. canWrite exists only from API 23.
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this)) {
            run(onGranted, onMainThread);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            // onGranted is not run on this path. The caller must check again after the user
            // returns from the settings page.
            startActivity(intent);
        }
    }

    private void askPermissions(String[] permissions, final Runnable onGranted, final Runnable onDenied,
                                    boolean showTip, final boolean onMainThread) {
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                run(onGranted, onMainThread);
            }

            @Override
            public void permissionDenied(String[] permission) {
                // A denial is always posted to the main thread, whatever onMainThread says.
                run(onDenied, true);
            }
        }, permissions, showTip, null);
    }

    private void run(Runnable runnable, boolean onMainThread) {
        if (runnable == null) {
            return;
        }
        if (onMainThread) {
            baseHandler.post(runnable);
        } else {
            // Each call starts a new thread, so such a runnable must not touch views.
            new Thread(runnable).start();
        }
    }
}
