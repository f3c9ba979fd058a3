package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.common.GlobalConfig;
import com.common.data.app.EasyController;
import com.common.data.contact.ContactStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EdgeScreensTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The test application is the EasyController, so these are the preferences the screens
		// write.
		prefs = ((EasyController) RuntimeEnvironment.getApplication()).preferences;
	}

	/**
	 * Opens the screen and clicks one row, passing the row as its id. The screen must be an
	 * EdgeListActivity.
	 */
	private static <T extends Activity> T tap(Class<T> type, int row) {
		T activity = Robolectric.setupActivity(type);
		ListView list = ((EdgeListActivity) activity).list;
		list.performItemClick(null, row, row);
		return activity;
	}

	@Test
	public void effectAndActiveAreaStoreTheChoiceAndClose() {
		// Row 1 picks the other effect, stores false, and closes the screen.
		assertTrue(tap(Effect_select_activity.class, 1).isFinishing());
		assertFalse(prefs.getBoolean("is_s6_effect", true));
		tap(IconSettingActivity.class, 1);
		assertFalse(prefs.getBoolean("right", true));
		// The choice is mirrored in GlobalConfig as well as stored.
		assertFalse(GlobalConfig.edgeOnRight);
	}

	@Test
	public void panelsAndHotKeysSwitchTheirOwnKey() {
		// The state is read first, so the test passes whichever way it starts.
		boolean quickTools = EdgePanelsActivity.isOn(prefs, EdgePanelsActivity.QUICK_TOOLS);
		tap(EdgePanelsActivity.class, EdgePanelsActivity.QUICK_TOOLS);
		assertEquals(!quickTools, EdgePanelsActivity.isOn(prefs, EdgePanelsActivity.QUICK_TOOLS));
		boolean telegram = prefs.getBoolean("telegram_hot", GlobalConfig.telegramHot);
		tap(Activity_support_activity.class, 3);
		// After the tap, the key exists, so the false default is never used.
		assertEquals(!telegram, prefs.getBoolean("telegram_hot", false));
		assertEquals(!telegram, GlobalConfig.telegramHot);
		// Only row 3's key is written. The neighbouring hot key stays absent.
		assertFalse(prefs.contains("viber_hot"));
	}

	@Test
	public void appEdgeStoresTheCheckedApp() {
		// Tapping row 0 checks the first app. The second tap unchecks it and empties the stored
		// list.
		AppEdgeActivity activity = tap(AppEdgeActivity.class, 0);
		assertEquals(1, AppEdgeActivity.packages(prefs).size());
		activity.list.performItemClick(null, 0, 0);
		assertTrue(AppEdgeActivity.packages(prefs).isEmpty());
	}

	/** The contacts provider's answer to the picked phone row. */
	public static class PickedPhone extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Every query gets this same single row, laid on the caller's projection in order. A
		 * projection of any other width makes addRow throw.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "7", "Ann", "555", 2 });
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void emptySlotPicksAContactAndFilledSlotRemovesIt() {
		// Registered under the contacts authority, so the activity's lookup reaches the fake
		// provider.
		Robolectric.setupContentProvider(PickedPhone.class, ContactsContract.AUTHORITY);
		ContactActivity activity = tap(ContactActivity.class, 1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
		assertEquals(1, GlobalConfig.peopleCount);
		assertEquals("Ann", new ContactStore(activity).loadAll().get(0).name);
		// The contact is stored in the tapped slot, row 1.
		assertEquals(1, new ContactStore(activity).loadAll().get(0).position);

		activity.list.performItemClick(null, 1, 1);
		// Tapping a filled slot asks for confirmation. The positive button removes the contact,
		// and idling runs the work it posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, GlobalConfig.peopleCount);
		assertTrue(new ContactStore(activity).loadAll().isEmpty());
	}
}
