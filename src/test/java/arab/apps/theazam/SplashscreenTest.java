/*
 * Checks that the launcher intent opens Splashscreen in portrait. It then checks that the splash
 * starts MenuActivity after about five seconds, or at once on a touch, and finishes itself. The
 * wait runs on the background thread mSplashThread, so the tests poll with real sleeps instead of
 * advancing the looper.
 */
package arab.apps.theazam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    /**
     * Polls every 20 ms until an activity is started or the deadline passes. On timeout it returns
     * null, and the caller's getComponent() then throws.
     */
    private static Intent waitForNextActivity(Splashscreen splash, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        return next;
    }

    /** The launcher opens the splash screen, which opens the menu after 5 s; the menu then asks for its banner. */
    @Test
    public void launcherShowsSplashThenMenuAfterFiveSeconds() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("arab.apps.theazam");
        assertEquals(Splashscreen.class.getName(), launch.getComponent().getClassName());
        long start = System.currentTimeMillis();
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class, launch).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, splash.getRequestedOrientation());

        Intent next = waitForNextActivity(splash, 10000);
        // The 4900 ms bound allows 100 ms of slack below the five-second wait.
        assertTrue(System.currentTimeMillis() - start >= 4900);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // No BannerHost runs in this class, so the printed line only reports what the menu got;
        // nothing about the banner is asserted.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        BannerTest.awaitBanner(menu);
        System.out.println("Banner shown: " + (menu.mBanner == null ? "none"
                : "banner" + menu.nBanner + ".png, " + menu.mBanner.getWidth() + "x" + menu.mBanner.getHeight()));
    }

    @Test
    public void touchEndsTheWait() throws Exception {
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Waits until the thread has entered its timed wait, so the touch lands during the wait
        // and not before it begins.
        Thread waiting = ReflectionHelpers.getField(splash, "mSplashThread");
        while (waiting.getState() != Thread.State.TIMED_WAITING)
            Thread.sleep(5);
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));

        // A one-second limit, well under five seconds, shows that the touch cut the wait short.
        Intent next = waitForNextActivity(splash, 1000);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
