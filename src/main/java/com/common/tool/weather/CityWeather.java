package com.common.tool.weather;

import java.util.ArrayList;
import java.util.List;

/**
 * One city's weather as the weather service sends it: the current conditions and the days ahead.
 */
public class CityWeather {
	/**
	 * Identifies the city. A refresh that returns the same key replaces the older entry, and
	 * forecasts are looked up by it.
	 */
	public String key;
	public String name;
	public CurrentConditions current;
	public Forecasts forecasts;

	public static class CurrentConditions {
		public String key;
		public int icon;
		public int temperatureC;
		public int temperatureF;
		public String description;
	}

	public static class Forecasts {
		/**
		 * Starts empty, so a Forecasts made with new has an empty list of days instead of null.
		 */
		public List<Day> days = new ArrayList<>();
	}

	public static class Day {
		public String date;
		public String description;
		public int icon;
		public int maxC;
		public int minC;
		public int maxF;
		public int minF;
	}
}
