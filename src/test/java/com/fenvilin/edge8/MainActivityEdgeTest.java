package com.fenvilin.edge8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.GlobalConfig;
import com.common.activity.Activity_support_activity;
import com.common.activity.AppEdgeActivity;
import com.common.activity.ContactActivity;
import com.common.activity.EdgePanelsActivity;
import com.common.activity.Effect_select_activity;
import com.common.activity.HelpActivity;
import com.common.activity.IconSettingActivity;
import com.common.data.app.EasyController;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Await;

@RunWith(RobolectricTestRunner.class)
public class MainActivityEdgeTest {

	/**
	 * The application's own preferences, which the screens under test read and write.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// These statics are not reset between tests, so each test starts unpaid, right-handed,
		// with no advert or time-limit count.
		prefs = ((EasyController) RuntimeEnvironment.getApplication()).preferences;
		GlobalConfig.haveBuy = false;
		GlobalConfig.edgeOnRight = true;
		GlobalConfig.advertCounter = 0;
		MainActivity.timeLimitCount = 0;
	}

	/**
	 * Reads the shown text of a TextView by id.
	 */
	private static String text(MainActivityEdge activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a row of a sub-screen's list. */
	private static void pick(Class<? extends Activity> screen, int row) {
		// The screen's content view holds its ListView as first child; the row is passed as both
		// position and id.
		Activity activity = Robolectric.setupActivity(screen);
		((ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, row, row);
	}

	@Test
	public void peopleSwitchTurnsOffAndOnAskingForPeopleWhenNone() {
		MainActivityEdge activity = Robolectric.setupActivity(MainActivityEdge.class);
		// The starting value, whatever it is; two clicks must bring it back.
		boolean on = prefs.getBoolean("support_3d_contact", GlobalConfig.support3dContact);
		activity.findViewById(R.id.btn_3d_contact_enable).performClick();
		assertEquals(!on, prefs.getBoolean("support_3d_contact", on));
		activity.findViewById(R.id.btn_3d_contact_enable).performClick();
		assertEquals(on, prefs.getBoolean("support_3d_contact", !on));
		// After the second click the switch text must match the restored value.
		assertEquals(activity.getString(on ? R.string.settings_subappbar_switch_on : R.string.settings_subappbar_switch_off),
				text(activity, R.id.enable_txt));
		assertEquals(activity.getString(R.string.add_people), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsOpenTheirScreensAndTextsShowTheStoredChoicesOnReturn() {
		// The controller is kept so the same activity can be stopped and restarted below.
		ActivityController<MainActivityEdge> controller = Robolectric.buildActivity(MainActivityEdge.class).setup();
		MainActivityEdge activity = controller.get();
		// Rows and screens are paired by index, so both arrays must keep the same order.
		int[] rows = { R.id.my_people_btn, R.id.my_app_btn, R.id.effect_btn, R.id.people_edge_icon_setting,
				R.id.hot_keys_layout, R.id.help_layout };
		Class<?>[] screens = { ContactActivity.class, EdgePanelsActivity.class, Effect_select_activity.class,
				IconSettingActivity.class, Activity_support_activity.class, HelpActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// Each call takes the next started intent off the queue, so every click is checked
			// against its own start.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Effect row 0 and icon-setting row 1 store the choices the texts below must show on
		// return; the effect text keeps its trailing space.
		pick(Effect_select_activity.class, 0);
		pick(IconSettingActivity.class, 1);
		// Marks the purchase in storage before returning, so the app-edge row must be visible
		// after resume.
		prefs.edit().putBoolean("have_buy_static", true).commit();
		// A full stop and restart, so the texts are reread from the stored choices.
		controller.pause().stop().restart().start().resume();
		assertEquals("Samsung S6 Edge ", text(activity, R.id.effect_txt));
		assertEquals(activity.getString(R.string.edge_screen_position_left), text(activity, R.id.handedness_txt));
		assertEquals(activity.getString(R.string.edge_screen_position_left), text(activity, R.id.people_edge_icon_setting_txt));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.app_edge_btn).getVisibility());
		activity.findViewById(R.id.app_edge_btn).performClick();
		assertEquals(AppEdgeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachHotKeyLoadsItsOwnStoredChoice() throws Exception {
		// Both messenger packages are installed before the screen starts.
		for (String pkg : new String[] { "com.viber.voip", "org.telegram.messenger" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		// Viber and Telegram get opposite values, so a swapped key fails one of the asserts.
		prefs.edit().putBoolean("viber_hot", true).putBoolean("telegram_hot", false).putBoolean("support_in_out", true).commit();
		// Starts false so the wait below can only end once the load has run.
		GlobalConfig.supportInOut = false;
		Robolectric.setupActivity(MainActivityEdge.class);
		// support_in_out is the last setting the load reads
		Await.until(() -> GlobalConfig.supportInOut);
		assertTrue(GlobalConfig.viberHot);
		assertFalse(GlobalConfig.telegramHot);
	}

	@Test
	public void handednessAndShowNameDialogsStoreTheChoice() {
		MainActivityEdge activity = Robolectric.setupActivity(MainActivityEdge.class);
		activity.findViewById(R.id.handedness_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.left_radio).performClick();
		// Default true, so a missing key fails too.
		assertFalse(prefs.getBoolean("right", true));
		assertEquals(activity.getString(R.string.edge_screen_position_left), text(activity, R.id.handedness_txt));
		assertEquals(activity.getString(R.string.edge_screen_position_left), text(activity, R.id.people_edge_icon_setting_txt));
		// Picking a radio button must also close the dialog.
		assertFalse(dialog.isShowing());

		activity.findViewById(R.id.people_show_name_check).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.off_radio).performClick();
		// Default true, so a missing key fails too.
		assertFalse(prefs.getBoolean("show_name", true));
		assertEquals(activity.getString(R.string.settings_subappbar_switch_off), text(activity, R.id.people_show_name_check_txt));
	}

	@Test
	public void shareOpensTheShareSheet() {
		MainActivityEdge activity = Robolectric.setupActivity(MainActivityEdge.class);
		activity.findViewById(R.id.share_layout).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text must end with the store details link for this package.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
	}

	@Test
	public void buyRowStartsBillingSetupAndTheProductStaysUnpaid() {
		MainActivityEdge activity = Robolectric.setupActivity(MainActivityEdge.class);
		activity.findViewById(R.id.buy_layout).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertTrue(((TextView) offer.findViewById(R.id.time_limit_text)).getText().toString().contains("Remove Advert"));
		// Runs the work the click posted, so the billing helper exists before the assert.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.iabHelper.getIabHelper() != null);
		offer.findViewById(R.id.time_limit_bnt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No purchase completes here, so the flag stays false both in memory and in storage.
		assertFalse(activity.iabHelper.isPurchased(GlobalConfig.productId));
		assertFalse(GlobalConfig.haveBuy);
		assertFalse(prefs.getBoolean("have_buy_static", false));
	}

	@Test
	public void expiredTrialShowsTheInterstitialAndTheNewVersionDialog() {
		// start_time is set freeUseTime plus one second ago, so the free period is already over at
		// launch.
		prefs.edit().putBoolean("is_first", false)
				.putLong("start_time", System.currentTimeMillis() - GlobalConfig.freeUseTime - 1000).commit();
		MainActivityEdge activity = Robolectric.setupActivity(MainActivityEdge.class);
		// Exactly one interstitial and one time-limit showing must be counted.
		assertEquals(1, GlobalConfig.advertCounter);
		assertEquals(1, prefs.getInt("show_time_limit_time", 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Only the new-version dialog has this button.
		assertTrue(dialog.findViewById(R.id.time_limit_bnt_191011) != null);
	}
}
