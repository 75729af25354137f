package com.selnevia.Grow_height;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selnevia.Grow_height.activity.Activity_GetHeight_Weight;
import com.selnevia.Grow_height.activity.Activity_Main;
import com.selnevia.Grow_height.ads.AdConfig;
import com.selnevia.Grow_height.ads.AdRepository;
import com.selnevia.Grow_height.b.AdDialog;
import com.selnevia.Grow_height.b.InfoDialog;
import com.selnevia.Grow_height.b.MenuDialog;
import com.selnevia.Grow_height.fragments.FirstTabFragment;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ServerConfigTest {

    /**
     * Stays null in the test that never calls serve, which is why tearDown checks it.
     */
    private HttpServer server;
    /**
     * Read on every request, so an edit made after serve() takes effect on the next fetch.
     */
    private String config;
    /**
     * Synchronized because the server's handler thread adds paths while the test thread reads
     * them.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        // Statics outlive a test in this JVM; a freshly started app has no ads and no loaded images.
        AdRepository.adList = new ArrayList<>();
        Glide.tearDown();
        // The relative path resolves against the working directory the tests run in.
        config = new String(Files.readAllBytes(new File("stubs/server/config.json").toPath()), UTF_8);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    /** The files of stubs/server, config.json as this test has it. */
    private void serve() throws IOException {
        // A backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8737), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            // Any other path is read from stubs/server. A missing file makes readAllBytes throw
            // inside the handler before any response is written.
            byte[] body = path.equals("/config.json") ? config.getBytes(UTF_8)
                    : Files.readAllBytes(new File("stubs/server" + path).toPath());
            // A positive length makes the server send a fixed-length body rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Bounded wait for work of other threads that lands on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 60 rounds of 40 ms real sleep plus 10 ms of looper time, about 2.4 s of
        // real time. It returns quietly on timeout, so callers assert afterwards.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(40);
            Phone.wait(10);
        }
    }

    /** The height & weight entry has called loadAds; waits for its fetch to land. */
    private static Activity entryAfterFetch(Activity entry) throws InterruptedException {
        // adList is emptied in setUp, so becoming non-empty marks a finished fetch. With no server
        // the poll simply times out.
        waitFor(() -> !AdRepository.adList.isEmpty());
        return entry;
    }

    private static Activity_Main mainFromLauncher() throws InterruptedException {
        Activity logo = Phone.launch();
        // Three and a half seconds of looper time lets the splash screen move on to the entry
        // screen; back from the entry screen then opens main.
        Phone.wait(3500);
        Activity entry = entryAfterFetch(Phone.<Activity>next(logo));
        entry.onBackPressed();
        return Phone.next(entry);
    }

    private static String openedLink(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Phone.wait(1000);
    }

    @Test
    public void mainShowsConfiguredLinkBannerAdDialogAndMenuAds() throws Exception {
        serve();
        Activity_Main main = mainFromLauncher();
        // The title and the link opened by the social row both come from the served config.
        assertEquals("My Stor", text(main.getWindow().getDecorView(), R.id.tvTitle));
        tap(main, R.id.social_layout);
        assertEquals("https://example.com/store", openedLink(main));

        assertEquals(View.VISIBLE, main.findViewById(R.id.lvAdBanner).getVisibility());
        tap(main, R.id.lvAdBanner);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof AdDialog);
        assertEquals("Daily Stretch", text(ad.getWindow().getDecorView(), R.id.textView_dialog_offer_title));
        ad.findViewById(R.id.linearLayout_dialog_offer_row).performClick();
        assertEquals("https://example.com/stretch", openedLink(main));

        // Back on main opens the menu dialog. Its single promo is the second ad, and its icon path
        // from the prefs must be requested from the server.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MenuDialog);
        ViewGroup promos = menu.findViewById(R.id.Linearlayout_dialog_menu_ad_container);
        assertEquals(1, promos.getChildCount());
        assertEquals("Water Tracker", text(promos.getChildAt(0), R.id.textView_dialog_offer_title));
        String icon = "/" + new PreferenceStore(main).getSmallPathIcon();
        // The image request reaches the server off the main thread, so it is polled for rather
        // than checked at once.
        waitFor(() -> requested.contains(icon));
        assertTrue(requested.contains(icon));
    }

    @Test
    public void bannerTapAfterAReloadLeftNoDialogAdShowsNoDialog() throws Exception {
        serve();
        Activity_Main main = mainFromLauncher();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lvAdBanner).getVisibility());
        // The dialog ad is set inactive in the served config and the entry screen is started again
        // to refetch. The banner tap then shows no dialog even though main still shows the banner.
        config = config.replace("\"active\": \"true\", \"showInDialog\": \"true\"", "\"active\": \"false\", \"showInDialog\": \"true\"");
        Phone.start(Activity_GetHeight_Weight.class);
        waitFor(() -> !AdRepository.isAdsEnabled());
        tap(main, R.id.lvAdBanner);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loadAdsFillsAdListConfigAndPrefs() throws Exception {
        // Each replace needs the exact text found in the stub config.json. If the text is absent
        // nothing changes and the assertions below fail.
        config = config.replace("\"interstitialEnabled\": \"false\"", "\"interstitialEnabled\": \"true\"")
                .replace("\"fallbackUrl\": \"\"", "\"fallbackUrl\": \"https://example.com/more\"");
        serve();
        Activity entry = entryAfterFetch(Phone.start(Activity_GetHeight_Weight.class));
        // The stub has two ads; the second one's title and link are checked.
        assertEquals(2, AdRepository.adList.size());
        assertEquals("Water Tracker", AdRepository.adList.get(1).getTitle());
        assertEquals("https://example.com/water", AdRepository.adList.get(1).getLink());
        assertEquals("true", AdConfig.interstitialEnabled);
        assertEquals("https://example.com/more", AdConfig.fallbackUrl);
        assertTrue(App.shouldShowInterstitial(entry));
        PreferenceStore prefs = new PreferenceStore(entry);
        assertTrue(prefs.isStorState());
        assertFalse(prefs.isInstagramLinkState());
        assertEquals("https://example.com/youtube", prefs.getYoutubeLink());
        assertEquals("unit-banner", prefs.getIncreaseHeightBanner());
    }

    @Test
    public void storeOffShowsInstagramAndBlockedAppShowsInfoDialog() throws Exception {
        // With the store off and Instagram on, the title and link switch to Instagram, and the
        // inactive dialog ad hides the banner.
        config = config.replace("\"storState\": true", "\"storState\": false")
                .replace("\"instagramLinkState\": false", "\"instagramLinkState\": true")
                .replace("\"active\": \"true\", \"showInDialog\": \"true\"", "\"active\": \"false\", \"showInDialog\": \"true\"");
        serve();
        Activity_Main main = mainFromLauncher();
        assertEquals("Instagram Page", text(main.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.GONE, main.findViewById(R.id.lvAdBanner).getVisibility());
        tap(main, R.id.social_layout);
        assertEquals("https://example.com/instagram", openedLink(main));

        config = config.replace("\"blockApp\": false", "\"blockApp\": true");
        // Cleared so that entryAfterFetch waits for the new blockApp fetch instead of returning at
        // once on the old list.
        AdRepository.adList = new ArrayList<>();
        entryAfterFetch(Phone.start(Activity_GetHeight_Weight.class));
        Phone.start(Activity_Main.class);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof InfoDialog);
        // The blocked-app dialog can't be cancelled: back leaves it showing.
        assertFalse(shadowOf(info).isCancelable());
        info.onBackPressed();
        assertTrue(info.isShowing());
    }

    @Test
    public void serverDownScreensRunWithBannerAndLinkHidden() throws Exception {
        // No serve() here, so the fetch fails: the banner is gone, the social link is invisible
        // and the menu has no promos.
        Activity_Main main = mainFromLauncher();
        assertTrue(AdRepository.adList.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.lvAdBanner).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.social_layout).getVisibility());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ViewGroup promos = ShadowDialog.getLatestDialog().findViewById(R.id.Linearlayout_dialog_menu_ad_container);
        assertEquals(0, promos.getChildCount());
    }

    @Test
    public void screensAdCallsRunWithNoAdShown() throws Exception {
        // Interstitials are enabled, yet every screen opened stays up, starts nothing else and
        // shows no dialog.
        config = config.replace("\"interstitialEnabled\": \"false\"", "\"interstitialEnabled\": \"true\"");
        serve();
        Activity_Main main = mainFromLauncher();
        int[] buttons = {R.id.btn_settings, R.id.btn_remember};
        for (int id : buttons) {
            tap(main, id);
            Activity screen = Phone.next(main);
            Phone.wait(1000);
            assertFalse(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.finish();
            Phone.idle();
        }
        RecyclerView cards = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FirstTabFragment) cards = f.getView().findViewById(R.id.recycler_view);
        // Position 3 is scrolled in first, because findViewHolderForAdapterPosition gives null for
        // items that aren't laid out.
        cards.scrollToPosition(3);
        Phone.wait(100);
        cards.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.morningLayout).performClick();
        Activity exercises = Phone.next(main);
        Phone.wait(1000);
        assertFalse(exercises.isFinishing());
        assertNull(shadowOf(exercises).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
