package com.common.tool.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.tool.weather.weathereffect.Rain;
import com.smart.edge_screen_song.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Await;
import host.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CitiesWeatherTest {

    private Application app;
    private SharedPreferences saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        saved = locate(app);
    }

    /** Starts the weather service and gives the device a location; returns the saved weather. */
    static SharedPreferences locate(Application app) throws Exception {
        // The server is started here so the widget tests can reuse this set-up.
        ContentServer.start();
        // Location permissions, an enabled GPS provider and a last known fix let the weather
        // service locate the device.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The weather service saves its answer into this preferences file.
        return app.getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the weather service's answer has been saved. */
    static void awaitWeather(SharedPreferences saved) throws Exception {
        // current_inited is only set once an answer has been saved.
        Await.until(() -> saved.getBoolean("current_inited", false));
    }

    @Test
    public void citiesScreenShowsTheFetchedForecastAndTheRainOfTheCurrentCondition() throws Exception {
        new WeatherModel(app).refreshWeather();
        awaitWeather(saved);
        // The latitude of the fix is stored as text, not as a number.
        assertEquals("51.5", saved.getString("latitude", null));
        assertEquals(14, saved.getInt("current_temperatureC", 0));

        CitiesWeatherActivity activity = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        ViewGroup cities = activity.findViewById(R.id.cities_list);
        assertEquals(1, cities.getChildCount());
        assertEquals("London", ((TextView) cities.findViewById(R.id.city_name)).getText().toString());
        // Temperature, "°c", two spaces, then the current condition.
        assertEquals("14°c  Showers", ((TextView) cities.findViewById(R.id.city_current)).getText().toString());
        ViewGroup days = cities.findViewById(R.id.city_days);
        // Three days; the last one is expected to be Sunny.
        assertEquals(3, days.getChildCount());
        assertEquals("Sunny", ((TextView) days.getChildAt(2).findViewById(R.id.day_description)).getText().toString());
        ViewGroup effect = activity.findViewById(R.id.weather_effect);
        // The showers condition puts a rain effect first in the effect container.
        assertTrue(effect.getChildAt(0) instanceof Rain);
    }
}
