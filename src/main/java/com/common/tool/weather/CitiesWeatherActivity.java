package com.common.tool.weather;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.tool.weather.weathereffect.Clean;
import com.common.tool.weather.weathereffect.Rain;
import com.smart.edge_screen_song.R;

import java.util.List;

/**
 * The saved cities' current weather and forecast, over the Rain or Clean effect of the current
 * city's condition. The home screen's weather widget keeps the saved values fresh.
 */
public class CitiesWeatherActivity extends AppCompatActivity {
	private WeatherModel mModel;
	private LinearLayout mCitiesList;
	private TextView mEmpty;
	private FrameLayout mEffect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities_weather);
		setTitle(R.string.weather_cities_title);
		mCitiesList = findViewById(R.id.cities_list);
		mEmpty = findViewById(R.id.cities_empty);
		mEffect = findViewById(R.id.weather_effect);

		mModel = new WeatherModel(this);
		showCities();
	}

	private void showCities() {
		boolean celsius = WeatherSettings.getTemperatureBoolean(this);
		LayoutInflater inflater = getLayoutInflater();
		List<CityWeather> cities = mModel.getCities();
		// Clears the old rows first so a second call does not repeat them.
		mCitiesList.removeAllViews();
		// The empty text shows only when no city is saved.
		mEmpty.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
		for (CityWeather city : cities) {
			View item = inflater.inflate(R.layout.item_city_weather, mCitiesList, false);
			((TextView) item.findViewById(R.id.city_name)).setText(city.name);
			((ImageView) item.findViewById(R.id.city_icon)).setImageResource(WeatherUtils.code2resource(city.current.icon));
			// The setting is read once per call, so every row uses the same unit.
			String temperature = celsius ? getString(R.string.weather_temperature_c, city.current.temperatureC)
					: getString(R.string.weather_temperature_f, city.current.temperatureF);
			((TextView) item.findViewById(R.id.city_current)).setText(temperature + "  " + city.current.description);

			LinearLayout days = item.findViewById(R.id.city_days);
			for (CityWeather.Day day : city.forecasts.days) {
				View dayView = inflater.inflate(R.layout.item_weather_day, days, false);
				((TextView) dayView.findViewById(R.id.day_date)).setText(day.date);
				((ImageView) dayView.findViewById(R.id.day_icon)).setImageResource(WeatherUtils.code2resource(day.icon));
				((TextView) dayView.findViewById(R.id.day_description)).setText(day.description);
				((TextView) dayView.findViewById(R.id.day_temperature)).setText(celsius
						? getString(R.string.weather_range_c, day.maxC, day.minC)
						: getString(R.string.weather_range_f, day.maxF, day.minF));
				days.addView(dayView);
			}
			mCitiesList.addView(item);
		}

		// The first saved city is the one found last, where the device is.
		mEffect.removeAllViews();
		if (!cities.isEmpty()) {
			// The effect follows rain from isRain (rain, thunder and sleet) and is clean
			// otherwise.
			mEffect.addView(WeatherUtils.isRain(cities.get(0).current.icon) ? new Rain(this) : new Clean(this));
		}
	}
}
