package com.common.tool.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetWeatherTest {

    private Application app;
    private SharedPreferences saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        saved = CitiesWeatherTest.locate(app);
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
        CitiesWeatherTest.awaitWeather(saved);
        // day 0 of the forecast: showers, the rain icon, over the temperature
        assertEquals(0xff1e6fd9, WidgetWeather.weather_icon.getPixel(190, 75));
        assertTrue(textPixels() > 0);
    }

    @Test
    public void refreshWithinHalfAnHourUsesSavedValuesAfterItFetches() throws Exception {
        WidgetWeather widget = new WidgetWeather(app);
        CitiesWeatherTest.awaitWeather(saved);
        saved.edit().putInt("current_temperatureC", 99).putBoolean("current_inited", true).commit();
        saved.edit().putLong("weather_refresh_time", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        widget.onResume();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(99, saved.getInt("current_temperatureC", 0));

        saved.edit().putLong("weather_refresh_time", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        saved.edit().remove("current_inited").commit();
        widget.onResume();
        CitiesWeatherTest.awaitWeather(saved);
        assertEquals(14, saved.getInt("current_temperatureC", 0));
    }
}
