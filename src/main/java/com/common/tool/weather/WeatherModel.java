package com.common.tool.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.common.LocationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smart.edge_screen_song.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * The saved cities' weather. refreshWeather fetches the forecast for the saved location from the
 * weather service; on the main thread it saves it in "weather.shared.citys" and tells the observers.
 */
public class WeatherModel {

	public static class WeatherObservable extends Observable {
		void changed() {
			setChanged();
			notifyObservers();
		}
	}

	private final Context mContext;
	private final SharedPreferences mSharedPreferences;
	private final WeatherObservable mObservable = new WeatherObservable();
	/**
	 * Results are posted to the main thread, so mCities and the observers are only changed there.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Gson mGson = new Gson();

	private final List<CityWeather> mCities = new ArrayList<>();
	private final HashMap<String, CityWeather.Forecasts> mForecasts = new HashMap<>();

	public WeatherModel(Context context) {
		// The application context keeps a long-lived model from holding an activity.
		mContext = context.getApplicationContext();
		mSharedPreferences = mContext.getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE);
		try {
			// With nothing saved this reads "[]", an empty list. A read that fails leaves the list
			// empty.
			List<CityWeather> saved = mGson.fromJson(mSharedPreferences.getString("citys", "[]"),
					new TypeToken<List<CityWeather>>() {}.getType());
			setCities(saved);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public WeatherObservable getWeatherObservable() {
		return mObservable;
	}

	/**
	 * Forecasts by city key; the same map is kept up to date by every refresh.
	 */
	public HashMap<String, CityWeather.Forecasts> getForecasts() {
		// Returns the live map, not a copy. Callers see every refresh.
		return mForecasts;
	}

	public List<CityWeather> getCities() {
		return mCities;
	}

	/**
	 * Saves the device's last known location, then fetches the weather for the saved location on a
	 * worker thread. Nothing is fetched before a location has been found once.
	 */
	public void refreshWeather() {
		try {
			LocationUtil.requestLastLocation(mContext, new LocationUtil.OnLocationListener() {
				@Override
				public void onLocationFound(Location location) {
					mSharedPreferences.edit()
							.putString("latitude", String.valueOf(location.getLatitude()))
							.putString("longitude", String.valueOf(location.getLongitude()))
							.commit();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Uses whatever location is saved at this point. Until one has been saved, nothing is
		// fetched.
		final String latitude = mSharedPreferences.getString("latitude", null);
		final String longitude = mSharedPreferences.getString("longitude", null);
		if (latitude == null || longitude == null) {
			return;
		}
		// The network read runs on its own thread because Android disallows network calls on the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = mContext.getString(R.string.weather_url, latitude, longitude);
					final CityWeather city = mGson.fromJson(read(url), CityWeather.class);
					// An empty response parses to null. The saved cities and observers are then
					// left as they are.
					if (city == null) {
						return;
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							save(city);
							mObservable.changed();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void save(CityWeather city) {
		// The new city goes first, then every other saved city with a different key. Example:
		// saved [A, B] and a refresh for B gives [B, A].
		List<CityWeather> cities = new ArrayList<>();
		cities.add(city);
		for (CityWeather c : mCities) {
			if (!c.key.equals(city.key)) {
				cities.add(c);
			}
		}
		setCities(cities);
		// The "current_*" keys hold the newest city's values alongside the full list.
		mSharedPreferences.edit()
				.putString("citys", mGson.toJson(cities))
				.putBoolean("current_inited", true)
				.putString("current_key", city.key)
				.putInt("current_icon", city.current.icon)
				.putInt("current_temperatureC", city.current.temperatureC)
				.putInt("current_temperatureF", city.current.temperatureF)
				.commit();
	}

	private void setCities(List<CityWeather> cities) {
		mCities.clear();
		mCities.addAll(cities);
		// Rebuilt from scratch so the map never keeps a city the list dropped.
		mForecasts.clear();
		for (CityWeather c : cities) {
			mForecasts.put(c.key, c.forecasts);
		}
	}

	private static String read(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The whole body is read, then decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			// Runs even when the read throws.
			connection.disconnect();
		}
	}
}
