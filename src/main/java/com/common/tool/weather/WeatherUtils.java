package com.common.tool.weather;

import com.smart.edge_screen_song.R;

/**
 * Maps the weather service's icon codes (1..44) to the drawables shown for them.
 */
public class WeatherUtils {

	public static int code2resource(int iconCode) {
		// Codes outside the cases below, including 7 to 10, 27, 28 and anything outside 1..44,
		// show the cloudy image.
		switch (iconCode) {
			case 1: case 2:
				return R.drawable.weather_sunny;
			case 3: case 4: case 5: case 6:
				return R.drawable.weather_partly_cloudy;
			case 11:
				return R.drawable.weather_fog;
			case 12: case 13: case 14: case 18: case 39: case 40:
				return R.drawable.weather_rain;
			case 15: case 16: case 17: case 41: case 42:
				return R.drawable.weather_thunder;
			case 19: case 20: case 21: case 22: case 23: case 43: case 44:
				return R.drawable.weather_snow;
			case 24: case 25: case 26: case 29:
				return R.drawable.weather_sleet;
			case 30:
				return R.drawable.weather_hot;
			case 31:
				return R.drawable.weather_cold;
			case 32:
				return R.drawable.weather_windy;
			case 33: case 34:
				return R.drawable.weather_clear_night;
			case 35: case 36: case 37: case 38:
				return R.drawable.weather_night_cloudy;
			default:
				return R.drawable.ic_cloudy_big;
		}
	}

	/**
	 * Rain, thunder and sleet fall as rain in the weather effects; everything else is clean.
	 */
	public static boolean isRain(int iconCode) {
		// Decided through the drawable, so moving a code to another drawable also changes its
		// effect. Example: code 29 maps to sleet, so it rains.
		int res = code2resource(iconCode);
		return res == R.drawable.weather_rain || res == R.drawable.weather_thunder
				|| res == R.drawable.weather_sleet;
	}
}
