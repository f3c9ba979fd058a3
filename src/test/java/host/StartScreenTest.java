package host;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest {

    @Test
    public void theDefaultStartShowsTheHomeScreenTheSplashOpens() throws Exception {
        File home = new File("target/screens/MainActivity.png");
        // Deleted first so the assertion proves this run wrote the file. The path is relative to
        // the working directory.
        home.delete();
        new StartScreen().start();
        assertTrue(home.exists());
    }
}
