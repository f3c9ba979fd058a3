/*
 * Turns saved weather data into a 310×310 widget bitmap held in the static weather_icon, then asks
 * the launcher home view to rebuild so it can show it. The instance registers as an Observer of
 * its WeatherModel, so each model notification re-runs initLocal. initLocal reads the saved
 * current conditions, lets the first forecast day override them when one exists, draws the bitmap
 * and schedules mRefresh on mHandler. onResume either asks the model for fresh data or only
 * redraws from saved values, and destroy detaches the observer and recycles the shared bitmap.
 */
package com.common.tool.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateUtils;

import com.common.AppConfig;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.control.LauncherItem;
import com.smart.my3dlauncher6.media.HomeResources;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class WidgetWeather implements Observer {
	public Context mContext;
	public WeatherModel mModel;
	
	/**
	 * 绘制后的天气图标
	 */
	public static Bitmap weather_icon;
	/**
	 * Forecasts looked up by the saved current_key; this is taken from the model only while the
	 * field is null, so the first non-null map is kept for later redraws.
	 */
	public HashMap<String, CityWeather.Forecasts> mForecasts;
	
	/**
	 * Created with no Looper argument, so mRefresh runs on the thread that constructed this
	 * widget.
	 */
	public final Handler mHandler = new Handler();
	
	// 数据是否发生变更
	public boolean changed = false;
	
	public LauncherItem mainItem;
	
	/**
	 * UI刷新任务
	 */
	public final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			try {
				// 数据是否发生变更
				if (HomeResources.homeView != null) {
					// Set just before initLauncher is called; when no home view exists the task
					// does nothing and the flag is left as it was.
					changed = true;
					HomeResources.homeView.initLauncher();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 城市变更信息
	public SharedPreferences mSharedPreferences;

	public WidgetWeather(Context context) {
		try {
			mContext = context;

			mModel = new WeatherModel(mContext);

			mModel.getWeatherObservable().addObserver(this);

			// initLocal reads mSharedPreferences, so the preferences are fetched before it runs;
			// an exception anywhere in this chain is printed and leaves the later fields unset.
			refreshWeather();
			
			mSharedPreferences = getContext().getSharedPreferences(
					"weather.shared.citys", Context.MODE_PRIVATE);
			
			initLocal();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	boolean initGetImaged = false;

	/**
	 * 根据天气信息与模板资源创建图片
	 * @param context 上下文
	 * @param text 显示在下方的天气摘要
	 * @param resid 显示在上方的天气图标
	 * @return 图片
	 */
	public static Bitmap getWeather(Context context, String text, int resid) {
		// Returns null for a null context, and also when any drawing step throws.
		if (context == null) {
			return null;
		}
		try {
			// 绘制相关的变量
			Bitmap bitmap = Bitmap.createBitmap(310, 310, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();

			// 画笔参数设置
			Typeface plain = Typeface.create("楷体", Typeface.NORMAL);
			paint.setColor(Color.WHITE);
			paint.setTypeface(plain);
			paint.setTextSize(26);
			paint.setAntiAlias(true);// 设置画笔的抗锯齿特性
			paint.setTextAlign(Paint.Align.LEFT);

			// 文字在左右居中的绘制参数

			int textwidth = (int) Math.ceil(paint.measureText(text));
			paint.getFontMetrics();

			// 清空画布
			canvas.drawARGB(0, 0, 0, 0);
			// 绘制文字
			canvas.drawText(text, (30 + 160) - textwidth / 2, 162, paint);
			// 绘制图标
			Bitmap iconBm = AppConfig.loadBitmap(context.getResources(), resid);
			// Text and icon share the horizontal centre x = 190: text 80 px wide starts at 190 −
			// 40 = 150 with its baseline at y = 162, and the icon, scaled to 90×90, fills the
			// rectangle 145–235 by 30–120, just above the text.
			iconBm = AppConfig.scaleBitmap(iconBm, 90, 90, true);
			paint.setTextSize(60);
			canvas.drawBitmap(iconBm, null, new Rect(145, 30, 235, 120), paint);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在系统将要销毁时候调用此方法
	 */
	public void destroy() {
		try {
			mModel.getWeatherObservable().deleteObserver(this);
			// weather_icon is static, so recycling it here clears the bitmap for every instance of
			// this class.
			if (weather_icon != null && !weather_icon.isRecycled()) {
				weather_icon.recycle();
				weather_icon = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Context getContext() {
		return mContext;
	}
	
	/**
	 * 刷新天气数据
	 */
	public void refreshWeather() {
		try {
			mModel.refreshWeather();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取本地保存的天气数据
	 */
	private void initLocal() {
		try {
			boolean currentinit = mSharedPreferences.getBoolean(
					"current_inited", false);
			// 在初始化前将原有的位图垃圾回收
			if (weather_icon != null && !weather_icon.isRecycled()) {
				weather_icon.recycle();
				weather_icon = null;
			}
			if (currentinit) {
				// Rebuilds the current conditions from saved values, falling back to an empty key
				// and zeros for any entry that is absent.
				CityWeather.CurrentConditions current = new CityWeather.CurrentConditions();
				current.key = mSharedPreferences.getString("current_key", "");
				current.icon = mSharedPreferences.getInt("current_icon", 0);
				current.temperatureC = mSharedPreferences.getInt(
						"current_temperatureC", 0);
				current.temperatureF = mSharedPreferences.getInt(
						"current_temperatureF", 0);

				if (mForecasts == null) {
					mForecasts = mModel.getForecasts();
				}
				
				CityWeather.Day firstDay = null;
				String desc = "";

				if (mForecasts != null) {
					CityWeather.Forecasts forecasts = mForecasts.get(current.key);
					// When a forecast exists for the saved key, its first day replaces the saved
					// icon and supplies the description; otherwise the saved icon is drawn.
					if (forecasts != null) {
						firstDay = forecasts.days.get(0);
						if (firstDay != null) {
							desc = firstDay.description;
							current.description = desc;
							current.icon = firstDay.icon;
						}
					}
				}

				String temp;

				// Celsius adds a c suffix, so 21 gives 21°c; Fahrenheit shows only the degree
				// sign, so 70 gives 70°.
				if (WeatherSettings.getTemperatureBoolean(getContext())) {
					temp = current.temperatureC + "°c";
				} else {
					temp = current.temperatureF + "°";
				}
				
				weather_icon = getWeather(mContext, temp, WeatherUtils.code2resource(current.icon));

				initGetImaged = true;
				
			} else {
				
				// No saved conditions yet, so a placeholder cloudy icon with empty text is drawn.
				weather_icon = getWeather(mContext, "", R.drawable.ic_cloudy_big);
			}

			changed = true;

			// Removing the pending task before reposting means several calls within 600 ms end in
			// a single home-view rebuild, run 600 ms after the last call.
			mHandler.removeCallbacks(mRefresh);
			mHandler.postDelayed(mRefresh, 600);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Each notification from the model's observable redraws from the saved values.
		initLocal();
	}

	public void onResume() {
		try {
			long now = System.currentTimeMillis();
			// Defaults to now when nothing is stored, so a first run counts as fresh and that time
			// is saved just below.
			long weatherRefreshTime = mSharedPreferences.getLong(
					"weather_refresh_time", now);
			if (weatherRefreshTime == now) {
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putLong("weather_refresh_time", now);
				edit.commit();
			}
			// 如果半个小时没更新那么就update一下
			if (Math.abs(weatherRefreshTime - now) > DateUtils.MINUTE_IN_MILLIS * 30) {
				// Reached when the stored time differs from now by over 30 minutes in either
				// direction: a time stored 40 minutes ago gives 2,400,000 ms, above the 1,800,000
				// ms limit, so the model is refreshed and the stored time reset.
				refreshWeather();
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				edit.putLong("weather_refresh_time", now);
				edit.commit();
			} else {
				// Within 30 minutes only the saved data is redrawn.
				initLocal();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
