package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlelia.util.IntPair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Locale;

import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private VideoApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        app = RuntimeEnvironment.getApplication();
        App.langCatId = "2";
    }

    /**
     * Counts "showAd" messages logged under the StartAppStandIn tag, which Robolectric's ShadowLog
     * collects.
     */
    private static int adsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StartAppStandIn")) {
            shown += item.msg.equals("showAd") ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void everyNthOpenedVideoShowsAnAdAndTheCountStartsAgain() throws Exception {
        // The counter is static and can carry over from earlier tests in the same JVM, so it is
        // reset before counting.
        IntPair.openedSinceAd = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.lsv_latest);
        Host.waitFor(() -> VideoListsTest.titles(list).size() == 5);
        // If videosPerAd were 3, opens 1 and 2 show no ad, open 3 shows one and restarts the
        // count, and open 4 still leaves the total at one.
        for (int opened = 1; opened <= IntPair.videosPerAd + 1; opened++) {
            list.performItemClick(null, 0, 0);
            assertEquals(PlayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertEquals(opened < IntPair.videosPerAd ? 0 : 1, adsShown());
        }
        // The ad on the videosPerAd-th open restarted the count, so only the extra open is counted
        // since then.
        assertEquals(1, IntPair.openedSinceAd);
    }

    @Test
    public void aFailedPageRollsBackSoLoadMoreAsksForItAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.lsv_latest);
        Host.waitFor(() -> VideoListsTest.titles(list).size() == 5);
        String port = System.getProperty("http.proxyPort");
        // Bind a free port and close it at once, so a request sent there through the proxy is
        // refused and fails quickly.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            VideoListsTest.footer(list).performClick();
            // The no-internet toast shows that the failed Load More has been handled.
            Host.waitFor(() -> main.getString(R.string.no_internet_title).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The five rows of page 1 are kept.
        assertEquals(5, VideoListsTest.titles(list).size());
        VideoListsTest.footer(list).performClick();
        // 8 rows means the retry brought page 2's three rows.
        Host.waitFor(() -> VideoListsTest.titles(list).size() == 8);
        // No request for page 3 means the failed page 2 was rolled back instead of counted as
        // loaded.
        assertFalse(server.requests.contains("http://videos.example/api/minecraft.php?latest&catid=2&page=3"));
    }

    /**
     * Stores the given id (null removes the key), sets the device's locale list and reruns
     * App.onCreate, then returns the category it chose.
     */
    private String languageCategoryFor(String storedId, Locale... locales) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LangCatId", storedId).commit();
        LocaleList.setDefault(new LocaleList(locales));
        app.onCreate();
        return App.langCatId;
    }

    @Test
    public void theLanguageCategoryIsTheFirstKnownLocalesAndIsKept() {
        // Ukrainian gives 1. With French, Spanish and Polish, French is skipped as unknown and
        // Spanish gives 3. French alone falls back to 2, which is stored. A stored 5 wins over
        // Russian.
        assertEquals("1", languageCategoryFor(null, new Locale("uk")));
        assertEquals("3", languageCategoryFor(null, Locale.FRENCH, new Locale("es"), new Locale("pl")));
        assertEquals("2", languageCategoryFor(null, Locale.FRENCH));
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("LangCatId", null));
        assertEquals("5", languageCategoryFor("5", new Locale("ru")));
    }

    @Test
    public void consentCountriesAreTheListedCodesOrAnUnknownNetwork() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Each case is a network country code and the expected result; an empty code, an unknown
        // network, counts as a consent country.
        String[][] cases = {{"gb", "true"}, {"", "true"}, {"us", "false"}, {"at", "true"}, {"hr", "true"}, {"au", "false"}};
        for (String[] c : cases) {
            shadowOf(telephony).setNetworkCountryIso(c[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[1]), App.isEuCountry(app));
        }
        // The last case left "au" set, so this activity is outside the listed countries and hides
        // the ads row.
        MainActivity outside = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, outside.findViewById(R.id.ll_ads).getVisibility());
        shadowOf(telephony).setNetworkCountryIso("fr");
        MainActivity inside = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, inside.findViewById(R.id.ll_ads).getVisibility());
    }

    private MainActivity answerRatingPrompt(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.appiraterCard).getVisibility());
        ((ViewGroup) main.findViewById(R.id.prompt_view)).getChildAt(button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.appiraterCard).getVisibility());
        return main;
    }

    @Test
    public void theRatingCardShowsUntilTheUserAnswersOnce() {
        MainActivity critical = answerRatingPrompt(2);
        assertEquals("mailto:feedback@mail.example", shadowOf(critical).getNextStartedActivity().getDataString());
        // The answer is stored, so a new activity no longer shows the card.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.appiraterCard).getVisibility());

        // Clearing the stored preferences brings the card back for the second answer.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        MainActivity positive = answerRatingPrompt(1);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(positive).getNextStartedActivity().getDataString());
    }
}
