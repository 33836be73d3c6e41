package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.taldalin.minecraftletsplay.getconsent.ConsentActivity;
import com.taldalin.minecraftletsplay.getconsent.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.server();
        // App.langCatId is static, so it is set before the activity is built and requests its
        // first list.
        App.langCatId = "2";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment1);
    }

    private void assertScreen(Class<?> fragment, int title, int highlightedRow) throws Exception {
        assertEquals(fragment, shown().getClass());
        if (fragment == CategoryFragment.class) {
            // the categories load in the background: let them land before the next screen
            Host.waitFor(() -> ((android.widget.ListView) main.findViewById(R.id.lsv_allphotos)).getAdapter() != null);
        }
        assertEquals(main.getString(title), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        for (int row : new int[]{R.id.ll_home, R.id.ll_latest, R.id.ll_popular, R.id.ll_fav}) {
            // A non-null background marks the highlighted row; each of the four rows must have one
            // exactly when it is the expected row.
            assertEquals(row == highlightedRow, main.findViewById(row).getBackground() != null);
        }
    }

    @Test
    public void eachDrawerEntryOpensItsScreenWithItsTitleAndRow() throws Exception {
        // The activity opens on Latest before any tap.
        assertScreen(LatestFragment.class, R.string.menu_latest, R.id.ll_latest);
        tap(R.id.textView_cat);
        // Both the category entry and the home entry lead to CategoryFragment, and both highlight
        // ll_home.
        assertScreen(CategoryFragment.class, R.string.menu_category, R.id.ll_home);
        tap(R.id.textView_popular);
        assertScreen(MostViewedFragment.class, R.string.menu_popular, R.id.ll_popular);
        tap(R.id.textView_fav);
        assertScreen(FavoritesFragment.class, R.string.menu_favorite, R.id.ll_fav);
        tap(R.id.textView_home);
        assertScreen(CategoryFragment.class, R.string.menu_category, R.id.ll_home);
        tap(R.id.textView_latest);
        assertScreen(LatestFragment.class, R.string.menu_latest, R.id.ll_latest);

        tap(R.id.textView_priv);
        // getNextStartedActivity takes the intent off the queue, so the next assertion sees only
        // the intent from the ads entry.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.textView_ads);
        assertEquals(ConsentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsThatFailAfterTheUserLeftTheirScreenChangeNothing() throws Exception {
        // the first page has landed, so the same request asked again goes out on its own
        final android.widget.ListView first = main.findViewById(R.id.lsv_latest);
        Host.waitFor(() -> first.getAdapter().getCount() > 1);
        String port = System.getProperty("http.proxyPort");
        // This socket accepts connections but never answers. The 5 s timeout makes accept throw
        // instead of hanging if a screen sends no request.
        java.net.ServerSocket silent = new java.net.ServerSocket(0);
        silent.setSoTimeout(5000);
        java.util.List<java.net.Socket> held = new java.util.ArrayList<>();
        try {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            for (int screen : new int[]{R.id.textView_latest, R.id.textView_popular, R.id.textView_cat}) {
                tap(screen);
                // Each screen's request is accepted and held open, so it is still pending when the
                // user moves to the next screen.
                held.add(silent.accept());
            }
            // Favorites is opened while all three requests are still pending.
            tap(R.id.textView_fav);
        } finally {
            System.setProperty("http.proxyPort", port);
            silent.close();
            // Closing the held sockets makes the pending requests fail only after their screens
            // have been left.
            for (java.net.Socket socket : held) {
                socket.close();
            }
        }
        // the failures change nothing shown when they land: let them land for half a second
        long landed = System.currentTimeMillis() + 500;
        // Host.waitFor is used as a half-second pause, which gives the failures time to reach the
        // activity.
        Host.waitFor(() -> System.currentTimeMillis() >= landed);
        assertScreen(FavoritesFragment.class, R.string.menu_favorite, R.id.ll_fav);
    }

    @Test
    public void backReturnsToLatestThenAsksBeforeLeaving() throws Exception {
        tap(R.id.textView_popular);
        // The first back press from Popular goes to Latest instead of finishing the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertScreen(LatestFragment.class, R.string.menu_latest, R.id.ll_latest);
        assertFalse(main.isFinishing());

        // A back press on Latest shows the exit dialog instead, and its positive button finishes
        // the activity.
        main.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.exit_dialog), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntents() {
        tap(R.id.textView_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started intent is a chooser; the actual send intent travels inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));

        tap(R.id.textView_rate);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        tap(R.id.textView_more);
        assertEquals(main.getString(R.string.play_more_apps), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNotificationsSwitchIsStoredAndHandedToThePushService() {
        // The switch starts on, so one tap stores false under "my_fcm" and unsubscribes from
        // OneSignal.
        tap(R.id.swithFCM);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("my_fcm", true));
        assertFalse(OneSignal.isSubscribed());

        // A new activity reads the stored false, so its switch starts unchecked, and one tap
        // subscribes again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((android.widget.Checkable) again.findViewById(R.id.swithFCM)).isChecked());
        tap(R.id.swithFCM);
        assertTrue(OneSignal.isSubscribed());
    }

    @Test
    @Config(qualifiers = "he")
    public void theWindowIsRightToLeftOnlyUnderARightToLeftLocale() {
        // The "he" qualifier selects a right-to-left locale for this test's activity.
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());

        // setQualifiers changes the configuration only for activities built afterwards, so the
        // English activity is built after it.
        RuntimeEnvironment.setQualifiers("en");
        MainActivity english = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.getWindow().getDecorView().getLayoutDirection());
    }
}
