package com.fenvilin.edge8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.AppConfig;
import com.common.ControlCenterEdge;
import com.smart.edge_screen_song.R;
import com.smart.my3dlauncher6.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickToggleViewTest {

	private MainActivity home;
	private QuickToggleView panel;

	@Before
	public void setUp() {
		// Camera for the torch, Bluetooth connect for the Bluetooth cell and write-settings for
		// rotation and brightness.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.WRITE_SETTINGS);
		// Bluetooth starts off, so the first tap must turn it on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
		home = Robolectric.setupActivity(MainActivity.class);
		// With policy access granted, the ringer tap below is allowed to change the ringer mode.
		shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE))
				.setNotificationPolicyAccessGranted(true);
		home.showControlCenter();
		panel = toggles((ViewGroup) home.rightMenu.contentView);
	}

	/**
	 * The panel is found by type, so it may sit anywhere among the control centre's children.
	 */
	private static QuickToggleView toggles(ViewGroup controlCenter) {
		for (int i = 0; i < controlCenter.getChildCount(); i++) {
			if (controlCenter.getChildAt(i) instanceof QuickToggleView) {
				return (QuickToggleView) controlCenter.getChildAt(i);
			}
		}
		// Fails the test when the control centre has no quick-toggle panel.
		throw new AssertionError("the control centre shows no quick toggles");
	}

	/** Taps cell i and returns the resource its icon shows after the tap. */
	private int tap(int i) {
		// A fresh cell is passed to the click, so the icon read afterwards is the one the click
		// updated.
		View cell = panel.gridView.getAdapter().getView(i, null, panel.gridView);
		panel.gridView.performItemClick(cell, i, i);
		// Runs the posted updates before the icon is read.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView icon = (ImageView) cell.findViewById(com.airbnb.lottie.R.id.image);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachToggleChangesItsSettingAndItsIconFollows() throws Exception {
		ContentResolver resolver = home.getContentResolver();
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Column 1 is the "on" icon and column 0 the "off" icon; the ringer row has a third column
		// for vibrate.
		assertEquals(AppConfig.imageArray[0][1], tap(0));
		assertEquals(BluetoothAdapter.STATE_ON, bluetooth.getState());

		WifiManager wifi = (WifiManager) home.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		boolean on = wifi.isWifiEnabled();
		// Whatever Wi-Fi's starting state is, the tap must flip it and show the icon for the new
		// state.
		assertEquals(AppConfig.imageArray[1][on ? 0 : 1], tap(1));
		assertEquals(!on, wifi.isWifiEnabled());

		int rotation = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
		assertEquals(AppConfig.imageArray[2][rotation != 0 ? 0 : 1], tap(2));
		assertNotEquals(rotation != 0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION) != 0);

		int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		assertEquals(AppConfig.imageArray[3][mode != 0 ? 0 : 1], tap(3));
		assertNotEquals(mode, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));

		on = ContentResolver.getMasterSyncAutomatically();
		assertEquals(AppConfig.imageArray[4][on ? 0 : 1], tap(4));
		assertEquals(!on, ContentResolver.getMasterSyncAutomatically());

		AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
		// The ringer starts normal, so one tap must give vibrate.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertEquals(AppConfig.imageArray[5][2], tap(5));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		assertEquals(AppConfig.imageArray[7][1], tap(7));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, panel.camera.getParameters().getFlashMode());

		// This cell only shows a toast.
		tap(8);
		assertEquals("In developing", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRemovedPanelLeavesNoReceiverRegistered() {
		FrameLayout container = new FrameLayout(home);
		home.addContentView(container, new FrameLayout.LayoutParams(100, 100));
		// Counted first, so only what the panel itself registers is measured.
		int before = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		int observers = settingsObservers();
		// Inflated without attaching, so registration happens on addView below.
		View shown = LayoutInflater.from(home).inflate(R.layout.control_layout, container, false);
		container.addView(shown);
		// Attaching adds four receivers and two settings observers; removing must release every
		// one.
		assertEquals(before + 4, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		assertEquals(observers + 2, settingsObservers());
		container.removeView(shown);
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		assertEquals(observers, settingsObservers());
	}

	/** The observers of the rotation and brightness-mode settings. */
	private int settingsObservers() {
		ContentResolver resolver = home.getContentResolver();
		return shadowOf(resolver).getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).size()
				+ shadowOf(resolver).getContentObservers(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)).size();
	}
}
