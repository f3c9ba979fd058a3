/*
 * Keeps a date bitmap and a combined date-and-time bitmap current for the home screen's clock
 * item. The constructor and registerReceiver both call refresh. Once registered, each time tick,
 * time or time zone change, configuration change or screen-on broadcast calls it again, each time
 * on a new thread. A time zone change also replaces the static calendar that formatDate reads, and
 * every instance shares that calendar. unregisterReceiver undoes registerReceiver and acts only
 * while receiverRegistered is set.
 */
package com.smart.my3dlauncher6.control;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateFormat;

import com.smart.my3dlauncher6.media.HomeResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

public class ClockWidget {
	/**
	 * Set after refresh has built the bitmaps for the first time.
	 */
	public boolean ready;
	public Bitmap timeBitmap;
	public Bitmap dateBitmap;
	/**
	 * When set, refresh points this item's icon at each new time bitmap.
	 */
	public LauncherItem timeItem;
	public boolean receiverRegistered;
	/**
	 * Static and first assigned by the constructor; before any ClockWidget exists, formatDate
	 * fails internally and returns an empty string.
	 */
	private static Calendar calendar;
	private final ReentrantLock lock = new ReentrantLock();

	private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
				String tzId = intent.getStringExtra("time-zone");
				if (tzId != null) {
					try {
						// A missing or empty zone id leaves the current calendar as it is.
						if (!tzId.isEmpty()) {
							calendar = Calendar.getInstance(TimeZone.getTimeZone(tzId));
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action.equals(Intent.ACTION_TIME_TICK)
				|| action.equals(Intent.ACTION_TIME_CHANGED)) {
			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			}
			// Every action, whichever branch matched, ends in a refresh; the tick, time change and
			// screen-on branches add nothing of their own.
			refresh();
		}
	};
	private Context context;

	public ClockWidget(Context context) {
		try {
			this.context = context;
			calendar = Calendar.getInstance();
			refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String formatDate() {
		try {
			Locale locale = java.util.Locale.getDefault();
		    String lang = Locale.getDefault().getLanguage();
		    // Korean locales get an explicit skeleton; others use "eeeMMMMd", which
		    // getBestDateTimePattern orders for the locale.
		    String skeleton = lang.endsWith("ko") ? "EEEE, d MMM" : "eeeMMMMd";
		    SimpleDateFormat sdf = null;
		    // getBestDateTimePattern needs API 18; older devices, or ones lacking the method, use
		    // the fixed yyyy-MM-dd pattern.
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
		    	try {
		    		String pattern = DateFormat.getBestDateTimePattern(locale, skeleton);
		    		sdf = new SimpleDateFormat(pattern, locale);
		    	} catch (NoSuchMethodError e) {
					sdf = new SimpleDateFormat("yyyy-MM-dd");
		    	}
		    } else {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
		    }
		    // The calendar is set to the current instant and its milliseconds are formatted; on
		    // any failure the result is an empty string.
		    calendar.setTimeInMillis(System.currentTimeMillis());
	        return sdf.format(new Date(calendar.getTimeInMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		    return "";
		}
	}
	public static String formatDateText() {
		return formatDate();
	}
	/**
	 * 24-hour clock with no seconds, for example 21:05 at 9:05 pm.
	 */
	public static String formatTime() {
		try {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void registerReceiver() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// The flag is set only after registration succeeds, and refresh runs at once so the
			// bitmaps don't wait for the next tick.
			context.registerReceiver(timeReceiver, filter, null, null);
		    receiverRegistered = true;
		    refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterReceiver() {
		try {
			// If unregisterReceiver throws, the flag stays set.
			if (receiverRegistered)
				context.unregisterReceiver(timeReceiver);
			receiverRegistered = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call starts a new thread. The lock serialises them, so the old bitmaps are recycled and
	 * replaced by one thread at a time; the home view's monitor, which its board build and its
	 * renderer hold while they read these bitmaps, is held too, and the clock's item gets the new
	 * time bitmap.
	 */
	public void refresh() {
		new Thread() {
			@Override
			public void run() {
				try {
					lock.lock();
					Object readers = HomeResources.homeView != null ? HomeResources.homeView : lock;
					synchronized (readers) {
						if (dateBitmap != null && !dateBitmap.isRecycled()) dateBitmap.recycle();
						if (timeBitmap != null && !timeBitmap.isRecycled()) timeBitmap.recycle();
						try {
							dateBitmap = HomeResources.createFixedTextBitmap(formatDate());
						} catch (ArrayIndexOutOfBoundsException error) {
							dateBitmap = HomeResources.createFixedTextBitmap("");
						}
						// formatDateText just returns formatDate, so the time bitmap pairs the
						// same date text with the HH:mm time.
						timeBitmap = HomeResources.createWeatherBitmap(formatDateText(), formatTime());
						if (timeItem != null) timeItem.icon = timeBitmap;
						ready = true;
					}
		    		// Outside the synchronized block, a render is requested only while textures
		    		// are not yet loaded.
		    		if (!HomeResources.isTextureLoaded && HomeResources.homeView != null) {
		    			HomeResources.homeView.requestRender();
		    		}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					lock.unlock();
				}
			}
		}.start();
	}
}
