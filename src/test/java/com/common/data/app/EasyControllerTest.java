package com.common.data.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.AppConfig;
import com.common.BaseActivity;
import com.common.GlobalConfig;
import com.common.data.contact.ContactInfo;
import com.common.data.contact.ContactStore;
import com.smart.my3dlauncher6.db.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

import midevia.com.shipin.adapter.VideoPager;

@RunWith(RobolectricTestRunner.class)
public class EasyControllerTest {

    @Test
    public void aScreenWritesWhatTheAppPreferencesRead() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).create().get();
        // Page index 2 is the third page.
        screen.editor.putInt("songs_pageVideo", 2);
        screen.editor.commit();

        // 65 songs make pages of 30, 30 and 5; the pager starts on the page the screen stored.
        String[] songs = new String[65];
        Arrays.fill(songs, "s");
        VideoPager pager = new VideoPager("songs", String.join(" ", songs));
        assertEquals(5, pager.getCurrentPage().size());
        // The screen and the app share one preferences object, so the pager reads what the screen
        // wrote.
        assertSame(EasyController.getInstance().preferences, screen.preferences);
    }

    @Test
    public void theDockHoldsTheDefaultDialerContactsMessagingAndBrowser() {
        EasyController app = EasyController.getInstance();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName dialer = new ComponentName("com.phone", "com.phone.Dial");
        ComponentName browser = new ComponentName("com.web", "com.web.Browse");
        // Only a dialer (for ACTION_DIAL) and a browser (for http VIEW) are registered. No
        // contacts or messaging app is.
        pm.addActivityIfNotPresent(dialer);
        pm.addIntentFilterForActivity(dialer, new IntentFilter(Intent.ACTION_DIAL));
        pm.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, web);

        app.initialize();

        // Slot 0 holds the dialer, slot 1 stays empty with no contacts app, and slot 3 holds the
        // browser.
        assertEquals("com.phone.Dial", AppState.appsById.get(0).getActivityName());
        assertNull(AppState.appsById.get(1));
        assertEquals("com.web", AppState.appsById.get(3).getPackageName());
    }

    @Test
    public void storedContactsGoBackIntoTheirSlots() {
        ContactStore store = new ContactStore(EasyController.getInstance());
        store.save(contact(3, "Ann"));
        store.save(contact(0, "Bob"));
        // Slot 3 is saved twice, and the later contact replaces the earlier. That leaves two
        // contacts in total.
        store.save(contact(3, "Cleo"));

        EasyController.getInstance().reloadPosition(true);

        assertEquals(2, AppConfig.contactCount);
        assertEquals("Bob", AppConfig.contactInfos[0].name);
        assertEquals("Cleo", GlobalConfig.people[3].name);
        assertEquals("555 3", AppConfig.contactInfos[3].selectedPhone);
        // Slots without a stored contact stay null.
        assertNull(AppConfig.contactInfos[1]);
    }

    private static ContactInfo contact(int position, String name) {
        ContactInfo info = new ContactInfo();
        info.position = position;
        info.name = name;
        info.selectedPhone = "555 " + position;
        return info;
    }
}
