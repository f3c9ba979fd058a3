package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for what the app's own threads hand to the main looper. */
public final class Await {

    private Await() {
    }

    /** Runs the main looper's due tasks until done holds, for at most 30 s of real time, and asserts it. */
    public static void until(Callable<Boolean> done) throws Exception {
        // The deadline uses wall-clock time because the app's threads run in real time, not on the
        // looper's paused clock.
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.call() && System.currentTimeMillis() < end) {
            // The sleep gives background threads time to post their results before the looper is
            // idled again.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-checks done after a timeout so the test fails here instead of returning silently.
        // This means done runs one extra time.
        assertTrue(done.call());
    }
}
