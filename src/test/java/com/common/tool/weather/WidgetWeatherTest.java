package com.common.tool.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.smart.my3dlauncher6.MainActivity;
import com.smart.my3dlauncher6.control.LauncherItem;
import com.smart.my3dlauncher6.media.HomeResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetWeatherTest {

    private Application app;
    private SharedPreferences saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Same location and server set-up as the cities test.
        saved = CitiesWeatherTest.locate(app);
    }

    private static String drawnIcon() {
        // The drawable's description holds its resource name, which is enough to tell the icons
        // apart.
        return shadowOf(WidgetWeather.weather_icon).getDescription();
    }

    @Test
    public void afterALocationIsFoundTheWidgetShowsTheServiceWeather() throws Exception {
        // Constructing the widget alone starts the weather fetch.
        new WidgetWeather(app);
        // nothing saved yet: the cloudy icon
        assertTrue(drawnIcon().contains("drawable/ic_cloudy_big"));
        CitiesWeatherTest.awaitWeather(saved);
        // the service's temperature under day 0's condition (showers)
        assertEquals(14, saved.getInt("current_temperatureC", 0));
        assertTrue(drawnIcon().contains("drawable/weather_rain"));
    }

    @Test
    public void refreshWithinHalfAnHourUsesSavedValuesAfterItFetches() throws Exception {
        WidgetWeather widget = new WidgetWeather(app);
        CitiesWeatherTest.awaitWeather(saved);
        // 99 differs from the service's 14, so any refetch would overwrite it visibly.
        saved.edit().putInt("current_temperatureC", 99).putBoolean("current_inited", true).commit();
        // 10 minutes ago is inside the 30-minute window, so no fetch is expected.
        long tenMinutesAgo = System.currentTimeMillis() - 10 * 60 * 1000;
        saved.edit().putLong("weather_refresh_time", tenMinutesAgo).commit();
        widget.onResume();
        // no fetch: the refresh time stays as it was
        assertEquals(tenMinutesAgo, saved.getLong("weather_refresh_time", 0));
        assertEquals(99, saved.getInt("current_temperatureC", 0));

        // 31 minutes ago is outside the window, so a fetch is due.
        saved.edit().putLong("weather_refresh_time", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        // Removing the flag makes awaitWeather wait for the new answer instead of returning at
        // once.
        saved.edit().remove("current_inited").commit();
        widget.onResume();
        CitiesWeatherTest.awaitWeather(saved);
        assertEquals(14, saved.getInt("current_temperatureC", 0));
    }

    @Test
    public void theHomeScreensWeatherItemShowsTheServiceWeatherAndOpensTheCitiesScreen() throws Exception {
        // HomeResources.isReady is static; set it before the home screen is built.
        HomeResources.isReady = false;
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        CitiesWeatherTest.awaitWeather(saved);
        // One more second of looper time for the home item to pick up the saved weather.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        LauncherItem weather = home.weatherWidget.mainItem;
        assertTrue(HomeResources.homeView.widgets.contains(weather));
        assertTrue(shadowOf(weather.icon).getDescription().contains("drawable/weather_rain"));
        // Launching the item opens the cities screen.
        weather.launch();
        assertEquals(CitiesWeatherActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
