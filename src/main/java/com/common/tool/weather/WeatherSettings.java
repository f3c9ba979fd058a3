package com.common.tool.weather;

import android.content.Context;

/**
 * The weather settings, kept beside the saved cities in "weather.shared.citys".
 */
public class WeatherSettings {

	/**
	 * True shows temperatures in Celsius, false in Fahrenheit.
	 */
	public static boolean getTemperatureBoolean(Context context) {
		// Defaults to Celsius until "temperature_celsius" is saved. This shares a file with
		// WeatherModel's keys.
		return context.getSharedPreferences("weather.shared.citys", Context.MODE_PRIVATE)
				.getBoolean("temperature_celsius", true);
	}
}
