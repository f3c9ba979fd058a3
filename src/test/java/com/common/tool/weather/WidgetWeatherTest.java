package com.common.tool.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WidgetWeatherTest {

    private Application app;
    private SharedPreferences saved;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        saved = app.getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE);
    }

    private void awaitWeather() throws InterruptedException {
        for (int i = 0; i < 500 && !saved.getBoolean("current_inited", false); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pixels of the widget icon's text line that are drawn. */
    private static int textPixels() {
        int n = 0;
        for (int y = 135; y < 170; y++) {
            for (int x = 100; x < 280; x++) {
                if (Color.alpha(WidgetWeather.weather_icon.getPixel(x, y)) != 0) n++;
            }
        }
        return n;
    }

    @Test
    public void afterALocationIsFoundTheWidgetShowsTheServiceWeather() throws Exception {
        new WidgetWeather(app);
        // nothing saved yet: the cloudy icon without text
        assertEquals(0xff9e9e9e, WidgetWeather.weather_icon.getPixel(190, 75));
        assertEquals(0, textPixels());
        awaitWeather();
        // day 0 of the forecast: showers, the rain icon, over the temperature
        assertEquals(0xff1e6fd9, WidgetWeather.weather_icon.getPixel(190, 75));
        assertTrue(textPixels() > 0);
    }

    @Test
    public void refreshWithinHalfAnHourUsesSavedValuesAfterItFetches() throws Exception {
        WidgetWeather widget = new WidgetWeather(app);
        awaitWeather();
        saved.edit().putInt("current_temperatureC", 99).putBoolean("current_inited", true).commit();
        saved.edit().putLong("weather_refresh_time", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        widget.onResume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(99, saved.getInt("current_temperatureC", 0));

        saved.edit().putLong("weather_refresh_time", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        saved.edit().remove("current_inited").commit();
        widget.onResume();
        awaitWeather();
        assertEquals(14, saved.getInt("current_temperatureC", 0));
    }
}
