package com.common.tool.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    @Test
    public void madeOnAWorkerThreadItShowsTheHtmlAsText() throws Exception {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        final MessageSender[] sender = new MessageSender[1];
        Thread worker = new Thread(new Runnable() {
            public void run() {
                // Built on a thread without a looper; showMessage is then called from the test's
                // main thread and must still show.
                sender[0] = new MessageSender(activity);
            }
        });
        worker.start();
        worker.join();

        // The font tag is markup: only its text reaches the toast, and the rest of the string is
        // kept unchanged.
        sender[0].showMessage("<font color=\"#00bf12\">Buy Success</font> , ^ _ ^");
        assertEquals("Buy Success , ^ _ ^", ShadowToast.getTextOfLatestToast());
    }
}
