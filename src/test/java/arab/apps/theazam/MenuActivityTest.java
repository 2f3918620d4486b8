/*
 * Checks that each of MenuActivity's three buttons starts its own page, and that the page shows
 * parsed, styled text. Also checks that the interstitial stub finishes loading after start and
 * that button one uses it up.
 */
package arab.apps.theazam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eachButtonOpensItsPageWithFormattedText() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3};
        int[] texts = {R.id.button1_textt, R.id.button2_textt, R.id.button3_textt};
        // Parallel to buttons and texts: index i pairs a button, its page class and that page's
        // text view id.
        Class<?>[] pages = {Button1_class.class, Button2_class.class, Button3_class.class};
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(pages[i].getName(), started.getComponent().getClassName());

            // Built from the started intent so that the page gets whatever extras the menu put in
            // it.
            Activity page = Robolectric.buildActivity((Class<Activity>) pages[i], started).setup().get();
            CharSequence text = ((TextView) page.findViewById(texts[i])).getText();
            assertTrue(text.toString().contains("Page " + (i + 1)));
            // No "<" left means markup was parsed, and the StyleSpan check below shows it became
            // styling rather than being stripped.
            assertFalse(text.toString().contains("<"));
            assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0);
        }
    }

    @Test
    public void interstitialLoadsAtStartAndButtonOneShowsIt() {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Stdout is captured with autoflush so that the listener's message is recorded; the
        // finally block restores it even if setup throws.
        System.setOut(new PrintStream(out, true));
        MenuActivity menu;
        try {
            menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
            // Runs the stub's posted load, which sets loaded and calls the app's onAdLoaded.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(stdout);
        }
        InterstitialAd interstitial = ReflectionHelpers.getField(menu, "interstitial");
        assertTrue(interstitial.isLoaded());
        assertTrue(out.toString().contains("Interstitial ad is loaded"));

        menu.findViewById(R.id.button1).performClick();
        // The stub's show() only clears loaded, so false here proves show() was called on the
        // click.
        assertFalse(interstitial.isLoaded());
        assertEquals(Button1_class.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
