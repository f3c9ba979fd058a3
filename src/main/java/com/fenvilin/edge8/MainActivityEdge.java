/*
 * This activity is the settings home screen. It copies stored preferences into the shared static
 * GlobalConfig, draws a list of setting rows, and sends every row click through one onClick switch
 * to a sub-screen, a dialog or a stored toggle. onCreate sets up the window, the billing helper
 * and the daily advert counter, and starts background loading. onResume re-reads the purchase
 * flag, rebuilds the rows with initViews, and uses the stored first-start time to decide on a
 * full-screen advert or a time-limit dialog. Purchase results come back through the
 * GoogleIABListener callbacks, which write "have_buy_static" to preferences, and user messages
 * pass through pendingMessage and messageHandler.
 */
package com.fenvilin.edge8;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.common.GlobalConfig;
import com.common.activity.Activity_support_activity;
import com.common.activity.AppEdgeActivity;
import com.common.activity.ContactActivity;
import com.common.activity.EdgePanelsActivity;
import com.common.activity.Effect_select_activity;
import com.common.activity.HelpActivity;
import com.common.activity.IconSettingActivity;
import com.common.data.contact.ContactInfo;
import com.common.data.contact.ContactStore;
import com.common.data.app.EasyController;
import com.common.tool.BillingHelper;
import com.common.tool.ResourceBitmapLoader;
import com.common.tool.fullscreen.FullScreenAdvert;
import com.common.tool.message.MessageSender;
import com.common.tool.advert.ContextHelper;
import com.common.tool.analytics.EventTracker;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.ThemeState;
import com.common.ui.DialogUtils;
import com.common.ui.ScreenUtil;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActivityEdge extends Activity implements View.OnClickListener, GoogleIABListener {

	/**
	 * Both come from the application object and are shared with other screens. releaseViews sets
	 * them to null in onDestroy, which is why the billing callbacks check prefsEditor for null
	 * before writing.
	 */
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;

	// IAB setting
	public BillingHelper iabHelper = null;
	/**
	 * Holds the single id GlobalConfig.productId and is handed to BillingHelper so that only that
	 * product is queried and bought.
	 */
	public ArrayList<String> productIds = null;

	/**
	 * In this class both flags are only read. adEnabled gates advert counting and the daily click
	 * reset together with GlobalConfig.advertEnabled, and timeCheckEnabled gates the free-use time
	 * check in onResume.
	 */
	boolean adEnabled = true;
	boolean timeCheckEnabled = true;

	private Button enable3dContactButton = null;

	private LinearLayout myPeopleButton = null;
	private LinearLayout   myAppButton =null ;
	private LinearLayout handednessButton = null;
	private LinearLayout effectButton = null;
	private LinearLayout colorNotificationButton = null;
	private LinearLayout soundEffectButton = null;
	private LinearLayout showNameButton = null;
	private LinearLayout iconSettingButton = null;
	private LinearLayout hotKeysButton = null;
	private LinearLayout shareButton = null;
	private LinearLayout helpButton = null;
	private LinearLayout buyButton = null;
	private LinearLayout wallpaperButton = null;
	private LinearLayout appEdgeButton = null;

	private TextView peopleCountText = null;

	/**
	 * One field is shared by every dialog this screen opens. Each new dialog overwrites the
	 * reference, so dismiss calls in onClick and queryProductsCall act on whichever dialog was
	 * created last.
	 */
	private AlertDialog dialog = null;

	private TextView enableText = null;
	private TextView appEdgeStatusText = null;

	private TextView effectText = null;

	private TextView handednessText = null;
	
	private TextView rocketCleanText = null;

	private TextView showNameText = null;
	
	private Bitmap bitmap = null;

	/**
	 * Holds HTML-formatted text waiting for messageHandler to hand it to messageSender. An empty
	 * string means there is nothing to show.
	 */
	private String pendingMessage = "";
	public ImageView  edgeScreenImage;
	private MessageSender messageSender;
	private FullScreenAdvert fullScreenAdvert;
	ContextHelper advertManager;
	/**
	 * Built with no Looper argument, this handler is tied to the thread that creates the activity,
	 * so handleMessage runs there. The Message carries no data; it only signals that
	 * pendingMessage should be read.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				// The message is sent only when a sender exists and the text is non-empty, and it
				// is cleared after showing so a repeated message is not sent twice.
				if (pendingMessage != null && messageSender != null && !TextUtils.isEmpty(pendingMessage)) {
					messageSender.showMessage(pendingMessage);
					pendingMessage = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reads the wallpaper, icon, hot-key and colour-notification settings on a new thread. Each
	 * getter passes the current GlobalConfig value as its default, so a key that was never stored
	 * leaves the static value as it was. Keys must match the ones the sub-screens write, or stored
	 * values are silently ignored.
	 */
	public void loadSettings() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The sender is created on the worker thread. A message posted before this
					// line finishes finds messageSender null and is dropped.
					messageSender = new MessageSender(MainActivityEdge.this);

					GlobalConfig.localWallpaper = prefs.getString("local_wallpaper", GlobalConfig.localWallpaper);
					GlobalConfig.localWallpaperEnabled = prefs.getBoolean("local_wallpaper_enable", GlobalConfig.localWallpaperEnabled);
					GlobalConfig.supportWallpaper = prefs.getBoolean("support_wallpaper", GlobalConfig.supportWallpaper);
					GlobalConfig.wallpaperId = prefs.getInt("wallpaper_id", GlobalConfig.wallpaperId);
					GlobalConfig.iconType = prefs.getInt("type_icon", GlobalConfig.iconType);
					
					GlobalConfig.skypeHot = prefs.getBoolean("skype_hot", GlobalConfig.skypeHot);
					GlobalConfig.viberHot = prefs.getBoolean("viber_hot", GlobalConfig.viberHot);
					GlobalConfig.telegramHot = prefs.getBoolean("telegram_hot", GlobalConfig.telegramHot);

					GlobalConfig.phoneHot = prefs.getBoolean("phone_hot", GlobalConfig.phoneHot);
					GlobalConfig.emailHot = prefs.getBoolean("email_hot", GlobalConfig.emailHot);
					GlobalConfig.messageHot = prefs.getBoolean("message_hot", GlobalConfig.messageHot);
					GlobalConfig.whatsappHot = prefs.getBoolean("whatsapp_hot", GlobalConfig.whatsappHot);

					GlobalConfig.colorNotificationPosition = prefs.getInt("color_notification_position",GlobalConfig.colorNotificationPosition);
					GlobalConfig.notificationWidth =  prefs.getInt ("notifaction_width" ,GlobalConfig.notificationWidth);
					GlobalConfig.supportAlpha =  prefs.getBoolean ("support_alpha" ,GlobalConfig.supportAlpha);
					GlobalConfig.supportWave =  prefs.getBoolean("support_wave" ,GlobalConfig.supportWave); 
					GlobalConfig.supportInOut =  prefs.getBoolean("support_in_out" ,GlobalConfig.supportInOut); 
					// The stored hot keys are checked against the installed apps once more, so a
					// check that finished before this load still holds.
					checkInstalledApps();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
  
	/**
	 * Each check can only clear a hot-key flag and never sets one back to true. The flag for the
	 * three-package check is cleared only when all three package names are missing. The results
	 * stay in GlobalConfig and are not written to preferences, so they are recomputed on the next
	 * call from loadSettings or onResume.
	 */
	public void checkInstalledApps() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!GlobalConfig.isAppInstalled(MainActivityEdge.this, "com.whatsapp")) {
						GlobalConfig.whatsappHot = false;
					}

					if (!GlobalConfig.isAppInstalled(MainActivityEdge.this, "com.skype.raider") && 
							!GlobalConfig.isAppInstalled(MainActivityEdge.this, "com.skype.polaris") &&
							!GlobalConfig.isAppInstalled(MainActivityEdge.this, "com.skype.rover") ) {
						GlobalConfig.skypeHot = false;
					}
					if (!GlobalConfig.isAppInstalled(MainActivityEdge.this, "com.viber.voip")) {
						GlobalConfig.viberHot = false;
					}
					if (!GlobalConfig.isAppInstalled(MainActivityEdge.this, "org.telegram.messenger")) {
						GlobalConfig.telegramHot = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("NewApi") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Both casts require the application class to be EasyController; any other application
		// class makes the activity fail at start with a ClassCastException.
		prefs = ((EasyController) getApplicationContext()).preferences;
		prefsEditor = ((EasyController) getApplicationContext()).editor;

		// The stored side is read before super.onCreate so that the enter and exit animation pair
		// can be chosen at once. One pair is used for a right-side edge and the mirrored pair for
		// a left-side edge.
		GlobalConfig.edgeOnRight = prefs.getBoolean("right", GlobalConfig.edgeOnRight);

		if (GlobalConfig.edgeOnRight) {
			overridePendingTransition(R.anim.push_left_in, R.anim.base_slide_right_out);
		} else {
			overridePendingTransition(R.anim.push_right_in, R.anim.base_slide_left_out);
		}

		super.onCreate(savedInstanceState);

		// Inappbilling
		try {
			// If construction throws, iabHelper stays null. The time_limit_bnt case then treats
			// that as Play being unavailable, and haveBought returns false.
			productIds = new ArrayList<String>();
			productIds.add(GlobalConfig.productId);
			iabHelper = new BillingHelper(this, productIds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Screen Width and Height
		try {
			// realScreenHeight includes the navigation bar area while displayMetrics does not. For
			// example, a display height of 1920 with a real height of 2040 sets screenHeight to
			// 2040 and marks hasNavigationBar. initViews later turns the difference of 120 into a
			// bottom margin.
			GlobalConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
			GlobalConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
			GlobalConfig.realScreenHeight = ScreenUtil.getRealScreenHeight(this);
			if (GlobalConfig.screenHeight < GlobalConfig.realScreenHeight) {
				GlobalConfig.screenHeight = GlobalConfig.realScreenHeight;
				GlobalConfig.hasNavigationBar = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// API 19 to 22 uses the translucent bar flags. API 23 and up clears those flags, lays the
		// content out behind both bars and paints the bars transparent. The layout's status_bar
		// view, made visible below, fills the space under the status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		setContentView(R.layout.activity_main_setting);
		
		View statusBar = findViewById(R.id.status_bar);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			statusBar.setVisibility(View.VISIBLE);
		}

		// loadSettings fills GlobalConfig on a background thread, so initViews in onResume can read
		// values that are not loaded yet.
		loadSettings();
		// Application-wide setup runs once per process; later activity instances find
		// isInitialized true and skip it.
		EasyController app = (EasyController) getApplicationContext();
		if (!app.isInitialized()) {
			app.initialize();
		}
		// The purchase flag is read before the advert setup so that the advert manager is only
		// obtained for users who have not bought.
		GlobalConfig.haveBuy = prefs.getBoolean("have_buy_static", GlobalConfig.haveBuy);
		try {
			if (!GlobalConfig.haveBuy) {
				advertManager = ContextHelper.getInstance(getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// reset the daily advert click counter when the day changes
		try {
			// Only the day of month is compared. Saved day 14 and today 15 resets the click
			// counter to 0 and stores 15. Last opening on the 15th of one month and next opening
			// on the 15th of the following month leaves the count unchanged.
			if ( GlobalConfig.advertEnabled && adEnabled) {  
				if (!GlobalConfig.haveBuy) {
					int dayOfMonth = getDayOfMonth();
					GlobalConfig.savedDay = prefs.getInt("day_in_preference", GlobalConfig.savedDay);
					GlobalConfig.todayAdvertClicks = prefs.getInt("today_adv_click_in_time",GlobalConfig.todayAdvertClicks);  
					if (dayOfMonth != GlobalConfig.savedDay) {
						GlobalConfig.savedDay = dayOfMonth;
						GlobalConfig.todayAdvertClicks = 0;   
						prefsEditor.putInt("today_adv_click_in_time",  GlobalConfig.todayAdvertClicks);  
						prefsEditor.commit();

						prefsEditor.putInt("day_in_preference", GlobalConfig.savedDay);
						prefsEditor.commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The static previewMode flag is set before the launcher activity starts, so that activity
		// reads it when it opens.
		findViewById(R.id.preview2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					MainActivity.previewMode = true;
					startActivity(new Intent(MainActivityEdge.this,	com.smart.my3dlauncher6.MainActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Created last in onCreate. onCounterTick depends on it, and onDestroy releases it.
		fullScreenAdvert = new FullScreenAdvert(this, "MainActivityEdge");
	}

	/**
	 * Returns 1 to 31 for the current date in the default time zone. Only the daily comparisons in
	 * onCreate and onResume use it.
	 */
	public int getDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return day;
	}

	/**
	 * The caller in onResume already filters calls by advertInterval. Any exception from the
	 * advert object, including a null fullScreenAdvert, is caught and printed here.
	 */
	public void onCounterTick(int counter) {
		try {
			// Any int modulo 1 is 0, so showAd() runs on every call that reaches this method.
			if (counter % 1 == 0) {
				fullScreenAdvert.showAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is re-read on every resume because the buy callbacks or another screen may have
		// changed "have_buy_static" while this screen was hidden.
		GlobalConfig.haveBuy = prefs.getBoolean("have_buy_static", GlobalConfig.haveBuy);
		// The rows are set up on every resume, after the purchase flag is read, so the App Edge
		// row and the texts show what the sub-screens stored.
		initViews();
		boolean  tep=GlobalConfig.haveBuy;

		// The check-buy day is stored at most once per calendar day; on the first resume of a new
		// day the purchase flag is read from preferences again.
		int dayOfMonth = getDayOfMonth();
		GlobalConfig.checkBuyDay = prefs.getInt("day_in_preference_for_check_buy",  GlobalConfig.checkBuyDay);
		if (dayOfMonth != GlobalConfig.checkBuyDay) {
			prefsEditor.putInt("day_in_preference_for_check_buy", dayOfMonth);
			prefsEditor.commit();
			GlobalConfig.haveBuy = prefs.getBoolean("have_buy_static", GlobalConfig.haveBuy);
		} 

		GlobalConfig.checkBuy = prefs.getBoolean("check_buy_static", GlobalConfig.checkBuy); 
		GlobalConfig.advertSuccess = prefs.getBoolean("adv_success", GlobalConfig.advertSuccess);
		// Runs on every resume so that an app removed while this screen was in the background
		// loses its hot-key flag.
		checkInstalledApps();

		// peopleCount was just refreshed from the contact store inside initViews, so this shows
		// the current count.
		peopleCountText.setText(String.format(getResources().getString(R.string.settings_people_count), GlobalConfig.peopleCount));

		GlobalConfig.support3dContact = prefs.getBoolean("support_3d_contact", GlobalConfig.support3dContact);
		// The checkbox background follows the stored flag, not the view's state, so a toggle saved
		// elsewhere is shown here.
		if (GlobalConfig.support3dContact) {
			enable3dContactButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		} else {
			enable3dContactButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}

		GlobalConfig.isFirst = prefs.getBoolean("is_first", GlobalConfig.isFirst);
		// The first resume clears "is_first" and stores the current time as "start_time". Every
		// later resume measures elapsed use against that stored time.
		if (GlobalConfig.isFirst) {
			GlobalConfig.isFirst = false;
			prefsEditor.putBoolean("is_first", GlobalConfig.isFirst);
			prefsEditor.commit();
			// save the time of the first start
			long nowTime = System.currentTimeMillis();
			prefsEditor.putLong("start_time", nowTime);
			prefsEditor.commit();
			Log.i("0415", "< 30 minutes,first time");
		} else {
			long nowTime = System.currentTimeMillis();
			// When "start_time" is missing, the default is nowTime, so the difference is 0 and the
			// free-use check does not fire.
			long endTime = prefs.getLong("start_time", nowTime);
			if (timeCheckEnabled && (nowTime - endTime) > GlobalConfig.freeUseTime ) {
				GlobalConfig.haveBuy = prefs.getBoolean("have_buy_static", GlobalConfig.haveBuy);
				if (!GlobalConfig.haveBuy) {
					if ( GlobalConfig.advertEnabled && adEnabled) {
						// The counter is static and not stored, so it restarts when the process
						// restarts. With an interval of 3, counters 0, 3 and 6 show an advert.
						// This line is outside any try block, so advertInterval must not be 0, or
						// the modulo throws in onResume.
						if((GlobalConfig.advertCounter%GlobalConfig.advertInterval)==0){
							onCounterTick(GlobalConfig.advertCounter);
						}
						GlobalConfig.advertCounter++;
					} 
					
					// The key carries the package name. The date must be in year-month-day form.
					// An unparsable or missing value gives a null endDate and shows the dialog. A
					// valid date shows it only once the current time is past the start of that day
					// in the default time zone.
					GlobalConfig.nextCheckDate = prefs.getString ("next_10_day_time_str" +getPackageName(), GlobalConfig.nextCheckDate);
					if(GlobalConfig.advertSuccess!=true){
						SimpleDateFormat  formatDate  =new SimpleDateFormat("yyyy-MM-dd");
						Date  endDate = null;
						try {
							endDate = formatDate.parse(GlobalConfig.nextCheckDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (endDate != null && nowTime > endDate.getTime()) {
							showTimeLimitDialog();
						} else if (endDate == null) {
							showTimeLimitDialog();
						}
					}else{
						SimpleDateFormat  formatDate  =new SimpleDateFormat("yyyy-MM-dd");
						Date  endDate = null;
						try {
							endDate = formatDate.parse(GlobalConfig.nextCheckDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (endDate != null && nowTime > endDate.getTime()) {
							showTimeLimitDialog();
						} else if (endDate == null) {
							showTimeLimitDialog();
						}
					}
				}
			}
		}

		
		 // The active-area text is set again after initViews because a side chosen in the
		 // handedness dialog may have changed GlobalConfig.edgeOnRight since the rows were built.
		 TextView  iconSettingsTextView = findViewById(R.id.people_edge_icon_setting_txt);
		 if (GlobalConfig.edgeOnRight) {
	        	iconSettingsTextView.setText(R.string.edge_screen_position_right);
			} else {
				iconSettingsTextView.setText(R.string.edge_screen_position_left);
			} 
	}

	@Override
	public void onPause() {
		try {
			// The same side-dependent animation pair as in onCreate is applied when the screen
			// leaves, so entry and exit mirror each other.
			if (GlobalConfig.edgeOnRight) {
				overridePendingTransition(R.anim.push_left_in,
						R.anim.base_slide_right_out);
			} else {
				overridePendingTransition(R.anim.push_right_in,
						R.anim.base_slide_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Called on every resume. It looks up all views and attaches listeners again, reloads the
	 * contacts into GlobalConfig.people, and sets every row's text from preferences. Each block
	 * has its own try so that one missing view does not stop the others.
	 */
	private void  initViews (){
		 try {
			 edgeScreenImage = findViewById(R.id.edge_screen_image);  
			 edgeScreenImage.setImageBitmap(ResourceBitmapLoader.loadTinted(this, R.drawable.ic_setting_system_advanced,-16732001)); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		 
		 // Each row icon is the drawable tinted with the same colour value through
		 // ResourceBitmapLoader. One failing load skips only the icons after it in this block.
		 try {
			 ((ImageView)findViewById(R.id.people_edge_peoples)).setImageBitmap(ResourceBitmapLoader.loadTinted(this, R.drawable.people_edge_1,-16732001)); 
			 ((ImageView)findViewById(R.id.people_edge_effect)).setImageBitmap(ResourceBitmapLoader.loadTinted(this, R.drawable.people_edge_2,-16732001)); 
			 
			 ((ImageView)findViewById(R.id.share_image)).setImageBitmap(ResourceBitmapLoader.loadTinted(this, R.drawable.ic_share,-16732001)); 
			 ((ImageView)findViewById(R.id.app_edge_image)).setImageBitmap(ResourceBitmapLoader.loadTinted(this, R.drawable.ic_group_work,-16732001)); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		 
		 
		
		try {
			LinearLayout root = findViewById(R.id.root);
			// adjust the bottom margin when a navigation bar is present
			if (GlobalConfig.hasNavigationBar) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) root.getLayoutParams();
				params.bottomMargin = GlobalConfig.realScreenHeight - getResources().getDisplayMetrics().heightPixels;
				root.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Every slot is first reset to an empty ContactInfo carrying its own index, and each
			// stored contact then overwrites the slot at its position. A stored position outside
			// the array throws and ends the loop in the catch, leaving earlier contacts placed.
			// peopleCount is the list size, not the number of filled slots.
			ContactStore cs = new ContactStore(getApplicationContext());
			ArrayList<ContactInfo> list = cs.loadAll();
			GlobalConfig.peopleCount = list.size(); // people number
			for (int i = 0; i < GlobalConfig.people.length; i++) {
				GlobalConfig.people[i] = new ContactInfo();
				GlobalConfig.people[i].position = i;
			}
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					GlobalConfig.people[list.get(i).position] = list.get(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Set even when loading threw, so readers of peopleLoaded see true with possibly empty
		// slots.
		GlobalConfig.peopleLoaded = true;

		peopleCountText = findViewById(R.id.number_of_people_txt);
		peopleCountText.setText(String.format(getResources().getString(R.string.settings_people_count), GlobalConfig.peopleCount));

		enable3dContactButton =findViewById(R.id.btn_3d_contact_enable);
		enable3dContactButton.setOnClickListener(this);

		myPeopleButton = findViewById(R.id.my_people_btn);
		myPeopleButton.setOnClickListener(this);
		
		myAppButton = findViewById(R.id.my_app_btn);
		myAppButton.setOnClickListener(this);

		handednessButton = findViewById(R.id.handedness_btn);
		handednessButton.setOnClickListener(this);

		effectButton = findViewById(R.id.effect_btn);
		effectButton.setOnClickListener(this);

		colorNotificationButton =findViewById(R.id.color_notification_setting);
		colorNotificationButton.setOnClickListener(this);

		soundEffectButton =findViewById(R.id.yinxiao_btn);
		soundEffectButton.setOnClickListener(this);

		showNameButton = findViewById(R.id.people_show_name_check);
		showNameButton.setOnClickListener(this);

		iconSettingButton = findViewById(R.id.people_edge_icon_setting);
		iconSettingButton.setOnClickListener(this);

		hotKeysButton =findViewById(R.id.hot_keys_layout);
		hotKeysButton.setOnClickListener(this);

		shareButton = findViewById(R.id.share_layout);
		shareButton.setOnClickListener(this);

		helpButton = findViewById(R.id.help_layout);
		helpButton.setOnClickListener(this);

		buyButton = findViewById(R.id.buy_layout);
		buyButton.setOnClickListener(this);

		wallpaperButton =findViewById(R.id.wallpaper_layout);
		wallpaperButton.setOnClickListener(this);

		TextView  activeAreaTitle = findViewById(R.id.edge_icon_setting_title);  
		activeAreaTitle.setText(getResources().getString(R.string.settings_active_area));
		
		
		 TextView  iconSettingsTextView = findViewById(R.id.people_edge_icon_setting_txt);
		 if (GlobalConfig.edgeOnRight) {
			 iconSettingsTextView.setText(R.string.edge_screen_position_right);
			} else {
				iconSettingsTextView.setText(R.string.edge_screen_position_left);
			} 
		
		 
		TextView    edgePanelsText  =findViewById(R.id.edge_panels_text);
		// The panel summary joins five names with " , "; one of them is a fixed English word
		// rather than a string resource.
		edgePanelsText.setText(getResources().getString(R.string.settings_people_stripe)+" , "+
				getResources().getString(R.string.settings_apps_edge)+" , "+
				"Weather"+" , "+
				getResources().getString(R.string.quick_tools)+" , "+
				getResources().getString(R.string.application_name_splanner)
				);
		
		appEdgeButton =findViewById(R.id.app_edge_btn);
		appEdgeButton.setOnClickListener(this);
		
		try {   
			// The App Edge row and its divider are hidden only when the App Edge screen setting is
			// off and the user has not bought; either condition alone keeps the row visible.
			GlobalConfig.showAppScreenSetting = prefs.getBoolean("show_app_screen_setting", GlobalConfig.showAppScreenSetting);
			if((GlobalConfig.showAppScreenSetting == false) && GlobalConfig.haveBuy == false){
				appEdgeButton.setVisibility(View.GONE);  
				findViewById(R.id.app_edge_line).setVisibility(View.GONE);
			}else{
				appEdgeButton.setVisibility(View.VISIBLE);
				findViewById(R.id.app_edge_line).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On API 21 and up every row gets the ripple background, replacing whatever the layout
		// set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
			try {
				myPeopleButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				myAppButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				handednessButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				effectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				colorNotificationButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				soundEffectButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				showNameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				iconSettingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				hotKeysButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				shareButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				helpButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				buyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				wallpaperButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
				appEdgeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ripple_bg));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  

		try {  
			enableText = findViewById(R.id.enable_txt);
			rocketCleanText =findViewById(R.id.rocket_clean_open_or_not);
			// The on/off label follows the stored value, so a change made in onClick is still
			// shown after a resume.
			GlobalConfig.support3dContact = prefs.getBoolean("support_3d_contact", GlobalConfig.support3dContact);
			if (GlobalConfig.support3dContact) {
				enableText.setText(R.string.settings_subappbar_switch_on);
			} else {
				enableText.setText(R.string.settings_subappbar_switch_off);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only GlobalConfig is updated for the sound effect; no row text on this screen depends on
		// it.
		GlobalConfig.haveSoundEffect = prefs.getBoolean("have_yinxiao", GlobalConfig.haveSoundEffect);
		 
		 try {   
				 // The rocket-clean label uses the stored flag; rocketCleanText is looked up in
				 // the block above, so a failure there makes this block throw and be caught.
				 GlobalConfig.rocketOpen =  prefs.getBoolean("rocket_is_open_or_not", GlobalConfig.rocketOpen);
				 if( GlobalConfig.rocketOpen){
					 rocketCleanText.setText(R.string.settings_subappbar_switch_on);
				 }else{
					 rocketCleanText.setText(R.string.settings_subappbar_switch_off);
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
		 

		try {
			handednessText = findViewById(R.id.handedness_txt);
			if (GlobalConfig.edgeOnRight) {
				handednessText.setText(R.string.edge_screen_position_right);
			} else {
				handednessText.setText(R.string.edge_screen_position_left);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			effectText = findViewById(R.id.effect_txt);
			// The effect label picks one of two fixed model names from the stored "is_s6_effect"
			// flag.
			GlobalConfig.isS6Effect = prefs.getBoolean("is_s6_effect", GlobalConfig.isS6Effect);
			if (GlobalConfig.isS6Effect) {
				effectText.setText("Samsung S6 Edge ");
			} else {
				effectText.setText("Samsung S7 Edge ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
 
		try {    
			showNameText = findViewById(R.id.people_show_name_check_txt); 
			GlobalConfig.showName = prefs.getBoolean("show_name", GlobalConfig.showName);
			if (GlobalConfig.showName) {
				showNameText.setText(R.string.settings_subappbar_switch_on);
			} else {
				showNameText.setText(R.string.settings_subappbar_switch_off);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		 try {  
			 // The flag is read again here rather than reused from above, so the checkbox and the
			 // label always follow the stored value.
			 GlobalConfig.support3dContact = prefs.getBoolean("support_3d_contact", GlobalConfig.support3dContact);
				if (GlobalConfig.support3dContact) {
					enable3dContactButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					checkRunningServices();
				} else {
					enable3dContactButton .setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ids that match no case are ignored. Most cases wrap their work in try/catch, so a failed
	 * launch or dialog only prints a stack trace.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_edge_btn:
			try {
				startActivity(new Intent(this, AppEdgeActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// my people
		case R.id.my_people_btn:
			try {
				startActivity(new Intent(this, ContactActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.my_app_btn:
			try {
				startActivity(new Intent(this, EdgePanelsActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;	

		// enabled 3d contact
		case R.id.btn_3d_contact_enable:
			// The stored value, not the on-screen state, is inverted and committed before the
			// views change. When the new state is on and no people are saved, a toast asks the
			// user to add people.
			try {
				GlobalConfig.support3dContact = prefs.getBoolean("support_3d_contact", GlobalConfig.support3dContact);
				GlobalConfig.support3dContact = !GlobalConfig.support3dContact;
				prefsEditor.putBoolean("support_3d_contact", GlobalConfig.support3dContact);
				prefsEditor.commit();
				if (GlobalConfig.support3dContact) {
					enableText.setText(R.string.settings_subappbar_switch_on);
					enable3dContactButton .setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					if (GlobalConfig.peopleCount != 0) {
						// people count not zero
					} else {
						Toast.makeText(this, R.string.add_people, Toast.LENGTH_LONG).show();
					}
					checkRunningServices();
				} else {  
					enableText.setText(R.string.settings_subappbar_switch_off);
					enable3dContactButton .setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;

		case R.id.handedness_btn:
			try {
				// The two radio buttons and the cancel button are wired to this activity, so picks
				// are handled by the left_radio, right_radio and cancel_bnt cases below. The empty
				// listener on the root view makes taps on the dialog body do nothing.
				AlertDialog.Builder   builder = new AlertDialog.Builder(this);
				View view = MainActivityEdge.this.getLayoutInflater().inflate(R.layout.activity_handedness, null);
				builder.setView(view);
				dialog = builder.create();
				DialogUtils.showDialog(this, dialog);
				RadioButton rightRadio = view.findViewById(R.id.right_radio);
				RadioButton leftRadio = view.findViewById(R.id.left_radio);
				TextView cancelBtn =view.findViewById(R.id.cancel_bnt);
				if (GlobalConfig.edgeOnRight) {
					rightRadio.setChecked(true);
				} else {
					leftRadio.setChecked(true);
				}
				rightRadio.setOnClickListener(this);
				leftRadio.setOnClickListener(this);
				cancelBtn.setOnClickListener(this);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.effect_btn:
			try {
				startActivity(new Intent(this, Effect_select_activity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.people_show_name_check:
 
			try {
				// This dialog's radio buttons get their own listeners that set "show_name".
				// Because they are set explicitly, the on_radio and off_radio cases in this
				// switch, which set App Edge, are not reached from this dialog. Its cancel button
				// still routes to cancel_bnt.
				AlertDialog.Builder     builder = new AlertDialog.Builder(this);
				View view = MainActivityEdge.this.getLayoutInflater().inflate(R.layout.app_edge_dialog, null);
				builder.setView(view);
				dialog = builder.create(); 
				DialogUtils.showDialog(this, dialog);
				((TextView) view.findViewById(com.airbnb.lottie.R.id.title)).setText("People Show Name");
				RadioButton onRadio = view.findViewById(R.id.on_radio);
				RadioButton offRadio = view.findViewById(R.id.off_radio);
				TextView cancelBtn =view.findViewById(R.id.cancel_bnt);
				if (GlobalConfig.showName) {
					onRadio.setChecked(true);
				} else {
					offRadio.setChecked(true);
				}
				onRadio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalConfig.showName = true;
						prefsEditor.putBoolean("show_name", GlobalConfig.showName);
						prefsEditor.commit();
						if (GlobalConfig.showName) {
							showNameText.setText(R.string.settings_subappbar_switch_on);
						} else {
							showNameText.setText(R.string.settings_subappbar_switch_off);
						}
						dialog.dismiss();
					}
				});
				offRadio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GlobalConfig.showName = false;
						prefsEditor.putBoolean("show_name", GlobalConfig.showName);
						prefsEditor.commit();
						if (GlobalConfig.showName) {
							showNameText.setText(R.string.settings_subappbar_switch_on);
						} else {
							showNameText.setText(R.string.settings_subappbar_switch_off);
						}
						dialog.dismiss();
					}
				});
				cancelBtn.setOnClickListener(this);
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.people_edge_icon_setting:
			try {
				startActivity(new Intent(this, IconSettingActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.hot_keys_layout:
			try {
				startActivity(new Intent(this, Activity_support_activity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.share_layout:
			try {
				shareApp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.help_layout:
			try {
				startActivity(new Intent(this, HelpActivity.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.buy_layout:
			try {
				// iab
				GlobalConfig.haveBuy = prefs.getBoolean("have_buy_static", GlobalConfig.haveBuy);
				if (!GlobalConfig.haveBuy) {
					GlobalConfig.iabReady = false;
					iabHelper.initBilling(getString(R.string.key));
					showBuyDialog();
				} else {
					// A buyer gets a confirmation message through messageHandler instead of the
					// buy dialog.
					pendingMessage = "<font color=\"#00bf12\">Have Buy</font> ,  ^ _ ^";
					Message msg = Message.obtain();
					messageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.wallpaper_layout:
			try {
				// All four tab flags are cleared before the wallpaper screen starts, so none of
				// those tabs is flagged when it opens.
				ThemeState.isThemeTab = false;
				ThemeState.isVideoTab = false;
				ThemeState.isNotificationTab = false;
				ThemeState.isRingTab = false;

				Intent intent = new Intent(MainActivityEdge.this,
						NavigationDrawerMain.class);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.on_radio:
			try {
				// Stores "support_app_edge" as on, updates the label and dismisses the current
				// dialog.
				GlobalConfig.supportAppEdge = true;
				prefsEditor.putBoolean("support_app_edge", GlobalConfig.supportAppEdge);
				prefsEditor.commit();
				if (GlobalConfig.supportAppEdge) {
					appEdgeStatusText.setText(R.string.settings_subappbar_switch_on);
				} else {
					appEdgeStatusText.setText(R.string.settings_subappbar_switch_off);
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.off_radio:
			try {
				// Stores "support_app_edge" as off, updates the label and dismisses the current
				// dialog.
				GlobalConfig.supportAppEdge = false;
				prefsEditor.putBoolean("support_app_edge", GlobalConfig.supportAppEdge);
				prefsEditor.commit();
				if (GlobalConfig.supportAppEdge) {
					appEdgeStatusText.setText(R.string.settings_subappbar_switch_on);
				} else {
					appEdgeStatusText.setText(R.string.settings_subappbar_switch_off);
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.cancel_bnt:
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.left_radio:
			try {
				// The side is stored under "right". The same text is copied to the active-area row
				// so both rows agree, and the new side also picks the animations in onPause and
				// the next onCreate.
				GlobalConfig.edgeOnRight = false;
				prefsEditor.putBoolean("right", GlobalConfig.edgeOnRight);
				prefsEditor.commit();
				if (GlobalConfig.edgeOnRight) {
					handednessText.setText(R.string.edge_screen_position_right);
				} else {
					handednessText.setText(R.string.edge_screen_position_left);
				}
				((TextView) findViewById(R.id.people_edge_icon_setting_txt)).setText(handednessText.getText());
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.right_radio:
			try {
				// Same as the left case with the opposite side stored.
				GlobalConfig.edgeOnRight = true;
				prefsEditor.putBoolean("right", GlobalConfig.edgeOnRight);
				prefsEditor.commit();
				if (GlobalConfig.edgeOnRight) {    
					handednessText.setText(R.string.edge_screen_position_right);
				} else {
					handednessText.setText(R.string.edge_screen_position_left);
				}
				((TextView) findViewById(R.id.people_edge_icon_setting_txt)).setText(handednessText.getText());
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.time_limit_bnt:
			try {
				// A purchase starts only when the helper exists, is connected, the product query
				// succeeded, and the product is not already owned. Otherwise the user is told to
				// open the store and connect. The dialog is dismissed on every path that does not
				// throw.
				if(iabHelper !=null){
					if(iabHelper.isConnected()&& GlobalConfig.iabReady){
						if (!haveBought(GlobalConfig.productId)) {
							iabHelper.purchase(GlobalConfig.productId);
						}
					}else{
						pendingMessage = "Please install and open "+"<font color=\"#00bf12\">Google Play</font>"+ " and connect network, ^ _ ^" ;
						Message msg = Message.obtain();
						messageHandler.sendMessage(msg);
					}
				}else{
					pendingMessage = "Please install and open "+"<font color=\"#00bf12\">Google Play</font>"+" and connect network ,  ^ _ ^" ;
					Message msg = Message.obtain();
					messageHandler.sendMessage(msg);
				}
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.time_limit_bnt_191011:	 
			try {
				// The target package comes from a key suffixed with this package's name, and
				// defaults to this app's own package when nothing is stored.
				String  nextGotoPackage = prefs.getString("whenCloseGoto_"+ getPackageName(), getPackageName());
				if (!TextUtils.isEmpty(nextGotoPackage)) {
					GlobalConfig.openApp(this, nextGotoPackage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {

		try {
			// Each release step has its own try, so a failure in the advert release does not keep
			// queued messages or the billing helper alive.
			fullScreenAdvert.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Passing null removes every queued message, so a message posted after the screen
			// closes is not shown.
			messageHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (iabHelper != null) {
				iabHelper.dispose();
				iabHelper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		// Views and preferences are set to null after super.onDestroy. A billing callback arriving
		// later finds prefsEditor null and skips writing.
		releaseViews();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void releaseViews() {
		try {
			enable3dContactButton = null;
			prefs = null;
			prefsEditor = null;
			myPeopleButton = null;
			peopleCountText = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkRunningServices() {
		try {
			ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ArrayList<ActivityManager.RunningServiceInfo>  runningService = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(30);
			for (int i = 0; i < runningService.size(); i++) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// IAB UTIL
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Results are passed to the billing helper first. When the helper or its inner helper
			// is missing, the result is dropped after the superclass has seen it.
			if (iabHelper == null || iabHelper.getIabHelper() == null)
				return;
			if (iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode,	data)) {
				Log.d("iab", "onActivityResult handled by IABUtil.");
				return;
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initIABCall(boolean success) {
	}

	/**
	 * The stored show count is incremented and committed on each call before the dialog is built.
	 * Any dialog still showing is dismissed first, and the button routes to the
	 * time_limit_bnt_191011 case, which opens the stored target package.
	 */
	public void showTimeLimitDialog() {
		try {
			
			MainActivity.timeLimitCount  = prefs.getInt("show_time_limit_time", MainActivity.timeLimitCount );
			if(MainActivity.timeLimitCount %1 !=0){
				MainActivity.timeLimitCount ++;
				prefsEditor.putInt("show_time_limit_time", MainActivity.timeLimitCount );
				prefsEditor.commit();
				return ;
			}else{
				MainActivity.timeLimitCount ++;
				prefsEditor.putInt("show_time_limit_time", MainActivity.timeLimitCount );
				prefsEditor.commit();
			}
		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = MainActivityEdge.this.getLayoutInflater().inflate(
					R.layout.activity_time_limit_adv, null);
			builder.setView(view);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = builder.create();
			DialogUtils.showDialog(this, dialog);
			TextView textView = (TextView) view
					.findViewById(R.id.time_limit_text);

			textView.setText(Html
					.fromHtml("<font color=\"#00bf12\">"
							+ "Dear friends , "
							+ "</font><font color=\"#00bf12\">"
							+ " please download "
							+ "New Version from Google Play, "
							+ "</font>"
							+ " thank you ^ _ ^"
							));

			TextView button = (TextView) view
					.findViewById(R.id.time_limit_bnt_191011);
			button.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The text lists the development support entry, the extra features and advert removal as one
	 * HTML block. The button routes to the time_limit_bnt case, which starts the purchase.
	 */
	public void showBuyDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = MainActivityEdge.this.getLayoutInflater().inflate(R.layout.activity_time_limit, null);
			builder.setView(view);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = builder.create();
			DialogUtils.showDialog(this, dialog);

			TextView textView = view.findViewById(R.id.time_limit_text);
			String supportDev ="  "+getString(R.string.action_support_the_development);
			String people ="  "+getString(R.string.more_settings_title)+" "+getString(R.string.settings_people_stripe);
			String appedge ="  "+getString(R.string.more_settings_title)+" "+getString(R.string.settings_apps_edge);
			String colorNotification ="  "+getString(R.string.more_settings_title)+" "+getString(R.string.color_title); 
			String theme ="  "+getString(R.string.more_settings_title)+" "+getString(R.string.theme_settings);
			String wallpaper ="  "+getString(R.string.more_settings_title)+" "+getString(R.string.wallpaper);
 
			textView.setText(Html.fromHtml("<font color=\"#00bf12\"> "
				+supportDev +"       ^ _ ^" +"<br/> "
				+people +"       ^ _ ^" +"<br/> "
				+appedge +"       ^ _ ^" +"<br/> "
				+colorNotification +"       ^ _ ^" +"<br/> "
				+theme +"       ^ _ ^" +"<br/> "
				+wallpaper +"       ^ _ ^" +"<br/>"
				+"   Remove Advert        ^ _ ^"
				+"</font>"
				));

			TextView button = (TextView) view .findViewById(R.id.time_limit_bnt);
			button.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the helper is null or any call throws. Each call also logs an analytics
	 * event carrying the result.
	 */
	public boolean haveBought(String key) {
		boolean tep = false;
		try {
			if (iabHelper != null) {
				tep = iabHelper.isPurchased(key);
			}
			try {
				EventTracker.logEvent("Advance", "MainActivityEdge haveBuy " + tep, "haveBuy " + tep);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tep;
	}

	/**
	 * On success the owned state from the helper becomes the stored "have_buy_static", so a helper
	 * reporting not owned also writes false. An owner's open dialog is dismissed. Failure or an
	 * exception leaves iabReady false, which blocks purchases in onClick.
	 */
	@Override
	public void queryProductsCall(boolean success, String message) {
		try {
			if (success) {
				GlobalConfig.iabReady = true;

				GlobalConfig.haveBuy = haveBought(GlobalConfig.productId);
				if (prefsEditor != null) {
					prefsEditor.putBoolean("have_buy_static", GlobalConfig.haveBuy);
					prefsEditor.commit();
				}

				if (GlobalConfig.haveBuy) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} else {
				GlobalConfig.iabReady = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			GlobalConfig.iabReady = false;
		}

	}

	/**
	 * Success stores the purchase and shows a confirmation; failure stores false and asks the user
	 * to open the store. Either way the message goes through messageHandler, so it shows only when
	 * messageSender has been created.
	 */
	@Override
	public void buyProductCall(boolean success, String message) {
		try {
			if (success) {
				GlobalConfig.haveBuy = true;
				if (prefsEditor != null) {
					prefsEditor.putBoolean("have_buy_static", GlobalConfig.haveBuy);
					prefsEditor.commit();
				}
				pendingMessage = "<font color=\"#00bf12\">Buy Success</font>  ,  ^ _ ^";
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
				try {
					EventTracker.logEvent("Advance", "success",	"MainActivityEdge");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				GlobalConfig.haveBuy = false;
				if (prefsEditor != null) {
					prefsEditor.putBoolean("have_buy_static", GlobalConfig.haveBuy);
					prefsEditor.commit();
				}
				pendingMessage = "<font color=\"#00bf12\">Buy Fail,please open Google Paly,then try again</font>  ,  ^ _ ^";
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a successful callback clears the stored purchase; a failed one leaves "have_buy_static"
	 * as it was.
	 */
	@Override
	public void destroyOrderCall(boolean success, String message) {
		if (success) {
			try {
				GlobalConfig.haveBuy = false;
				if (prefsEditor != null) {
					prefsEditor.putBoolean("have_buy_static", GlobalConfig.haveBuy);
					prefsEditor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a plain-text share through the system chooser, with the app name in the subject and
	 * the app name plus a store page link for this package in the body.
	 */
	public void shareApp() {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I am using "+getString(R.string.app_name_s8) +"，it is wanderful，^ _ ^");
			shareIntent.putExtra(Intent.EXTRA_TEXT,  "I am using "+getString(R.string.app_name_s8) +"，it is wanderful， ^ _ ^"
					+" https://play.google.com/store/apps/details?id="+ getPackageName());
			startActivity(Intent.createChooser(shareIntent,	getString(R.string.app_name_s8)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
