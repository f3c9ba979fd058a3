package com.smart.my3dlauncher6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import com.smart.my3dlauncher6.media.HomeResources;

import java.time.Duration;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromptTest {

    @Test
    public void defaultLauncherPromptThenRatePrompt() {
        // Registers a second activity answering MAIN/HOME/DEFAULT. This way another launcher
        // resolves for the home intent, which is the condition the default-launcher prompt needs.
        ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = other.getPackageName();
        ai.name = other.getClassName();
        ai.applicationInfo = new ApplicationInfo();
        ai.applicationInfo.packageName = ai.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(ai);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, homeFilter);

        // HomeResources is static state that outlives one activity. Clearing isReady makes this
        // build take the not-ready start path.
        HomeResources.isReady = false;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The prompt is posted with a delay, so 700 ms of looper time is idled. A toast means the
        // default-launcher prompt appeared, and a null rightMenu means the rate prompt did not
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertNull(home.get().rightMenu);

        // Asked once a day: the next resumes offer the rate prompt, which shows from the third.
        ShadowToast.reset();
        // rightMenu is null before each of the three resumes, so it appears only after the third.
        for (int i = 0; i < 3; i++) {
            assertNull(home.get().rightMenu);
            home.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        }
        // No toast during these resumes means the default-launcher prompt is not repeated the same
        // day.
        assertNull(ShadowToast.getTextOfLatestToast());
        // isShown needs the view attached and visible all the way up, not just created.
        assertTrue(home.get().rightMenu.contentView.isShown());
    }
}
