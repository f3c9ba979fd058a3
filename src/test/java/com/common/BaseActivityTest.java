package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Await;


@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aFoundLocationIsStoredAndRefreshesTheWeather() throws Exception {
        // With both permissions granted and GPS enabled, refreshLocation can ask for a fix, and
        // the simulated location is the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(lm).simulateLocation(here);

        final int[] calls = new int[2];
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        screen.setRefreshWeatherListener(() -> calls[0]++);
        screen.refreshLocation(false, () -> calls[1]++);
        // refreshLocation finishes asynchronously, so the test waits for its done callback before
        // checking.
        Await.until(() -> calls[1] > 0);

        // The host has no geocoder, so LocationUtil names no country.
        assertEquals("unknown", screen.preferences.getString("COUNTRY", ""));
        assertTrue(screen.preferences.getBoolean("locate_success", false));
        // One fix gives exactly one weather refresh and one done callback.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }
}
