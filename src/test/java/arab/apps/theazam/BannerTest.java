/*
 * Tests MenuActivity's banner against a local BannerHost that serves two copied PNGs and a
 * two-line links.txt. The host's URL reaches the app through the "banner.url" system property.
 * Before each test the host starts on a port the OS picks, and the property is pointed at it;
 * after each test both are undone. awaitBanner lets the tests wait for the count request and the
 * image download in turn. The tests cover rotation on a timer, stopping the rotation, click links,
 * an answer with no banner number, offline start and sendReqGet itself.
 */
package arab.apps.theazam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import bannerhost.BannerHost;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app's own banner against the stand-in banner host, started on a free port. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private static final String WEB_LINK = "https://example.org/first";
    private HttpServer host;
    private String base;

    @Before
    public void startHost() throws Exception {
        Path folder = Files.createTempDirectory("banner");
        for (String banner : new String[] {"banner1.png", "banner2.png"})
            Files.copy(Paths.get("stubs/bannerhost/banner", banner), folder.resolve(banner));
        Files.write(folder.resolve("links.txt"), Arrays.asList(WEB_LINK, "market://details?id=other"));
        // Port 0 lets the OS choose a free port; base is then built from the port actually bound.
        host = BannerHost.start(0, folder);
        base = "http://localhost:" + host.getAddress().getPort() + "/extra/banner/";
        // Set before any test builds its activity, so the menu's first request already goes to
        // this host.
        System.setProperty("banner.url", base);
    }

    @After
    public void stopHost() {
        // Cleared so that this test's value, including the busy test's override, cannot leak into
        // the next test.
        System.clearProperty("banner.url");
        host.stop(0);
    }

    /**
     * Blocks on the count task and then on the download task. The first idle runs the count task's
     * main-thread completion before downloadTask is read. The second idle lets the downloaded
     * image reach bannerImage.
     */
    static void awaitBanner(MenuActivity menu) throws Exception {
        menu.getBannersNumberTask.get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AsyncTask<?, ?, ?>) menu.downloadTask).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the top-left pixel as ARGB; the expected values in the tests are those of banner1.png
     * and banner2.png.
     */
    private static int shownColor(MenuActivity menu) {
        return ((BitmapDrawable) menu.bannerImage.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void resumeShowsTheHostsBannerTheTimerTheNextUntilStop() throws Exception {
        // setup() runs create, start and resume, so the first banner request is already under way
        // when this returns.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        MenuActivity menu = controller.get();
        awaitBanner(menu);
        assertEquals(1, menu.nBanner);
        assertEquals(0xff1e6fd9, shownColor(menu));

        // Moves the paused main looper's clock one interval ahead so that the posted timer fires.
        // The host's counter then answers banner 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MenuActivity.REQUEST_INTERVAL));
        awaitBanner(menu);
        assertEquals(2, menu.nBanner);
        assertEquals(0xffe08a10, shownColor(menu));

        // After pause and stop, a further interval must not start a new request, which is checked
        // by the identity of the task field.
        MenuActivity.RequestServer last = menu.getBannersNumberTask;
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MenuActivity.REQUEST_INTERVAL));
        assertSame(last, menu.getBannersNumberTask);
    }

    @Test
    public void clickOpensTheLastWebLink() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        awaitBanner(menu);
        menu.bannerImage.performClick();
        Intent page = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(WEB_LINK, page.getDataString());

        // The second answer carries the market link, yet the click below is still expected to open
        // WEB_LINK, so a non-web link must not replace the stored one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MenuActivity.REQUEST_INTERVAL));
        awaitBanner(menu);
        menu.bannerImage.performClick();
        assertEquals(WEB_LINK, shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void answerWithoutBannerNumberKeepsTheMenuRunning() throws Exception {
        // Registered on the same server; /busy/ is a separate context from /extra/banner/. It
        // answers 200 with HTML that has no "K;link" form.
        host.createContext("/busy/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("<html>Server busy</html>".getBytes());
            }
        });
        // Overrides the property for this test only, because stopHost clears it.
        System.setProperty("banner.url", base.replace("/extra/banner/", "/busy/"));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        awaitBanner(menu);
        // The malformed answer must leave the menu running, with nBanner still at 1 and no
        // exception.
        assertEquals(1, menu.nBanner);
    }

    @Test
    public void offlineShowsTheDefaultAndAsksNothing() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class);
        // Set before setup() so that onCreate already sees no active network.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MenuActivity menu = controller.setup().get();
        assertEquals(R.drawable.transparent, shadowOf(menu.bannerImage.getDrawable()).getCreatedFromResId());
        assertNull(menu.getBannersNumberTask);

        menu.bannerImage.performClick();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void sendReqGetReturnsTheBodyOrNothing() throws Exception {
        // This call itself advances the host's counter, which is harmless because the host is new
        // for each test.
        assertEquals("1;" + WEB_LINK,
                ServerConnection.getInstance().sendReqGet(base + "max_banner_number_script.php"));
        int closedPort;
        // Binding port 0 and closing the socket leaves a port with nothing listening, so the
        // request is refused and must give "" rather than throw.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", ServerConnection.getInstance().sendReqGet("http://localhost:" + closedPort + "/"));
    }
}
