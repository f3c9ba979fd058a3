package com.common.tool.advert;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContextHelperTest {

    @Test
    public void aSlotWhoseAdvertFailsIsNeitherLoadedNorReady() {
        ContextHelper adverts = ContextHelper.getInstance(RuntimeEnvironment.getApplication());
        adverts.showAdvert(1);
        // Idling runs whatever showAdvert posted to the main looper, so both flags are read only
        // after the slot's load has failed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adverts.isLoadedFlag(1));
        assertFalse(adverts.isReadyFlag(1));
    }
}
