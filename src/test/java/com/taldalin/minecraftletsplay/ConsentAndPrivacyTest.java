/*
 * Checks the two answers on the consent screen, stored as "consent_status" in the default shared
 * preferences (2 for agree, 1 for disagree), and that each path ends on the main screen. A last
 * test checks that the privacy screen falls back to the policy page bundled in the app's assets
 * when the download fails.
 */
package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.taldalin.minecraftletsplay.getconsent.ConsentActivity;
import com.taldalin.minecraftletsplay.getconsent.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndPrivacyTest {

    private ConsentActivity openConsent() {
        // Status 0 makes the consent screen start unanswered, and the "main" extra tells it which
        // screen to open afterwards.
        App.consentStatus = 0;
        return Robolectric.buildActivity(ConsentActivity.class,
                new android.content.Intent().putExtra("nextActivity", "main")).setup().get();
    }

    private int storedStatus(ConsentActivity consent) {
        // Reads 0 when nothing has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(consent).getInt("consent_status", 0);
    }

    @Test
    public void agreeStoresStatusTwoAndOpensTheMainScreen() {
        ConsentActivity consent = openConsent();
        consent.findViewById(R.id.btnAgree).performClick();
        assertEquals(2, storedStatus(consent));
        assertEquals(MainActivity.class.getName(),
                shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeStoresStatusOneAndShowsTheClosingPanel() {
        ConsentActivity consent = openConsent();
        consent.findViewById(R.id.btnDisagree).performClick();
        assertEquals(1, storedStatus(consent));
        // Disagreeing swaps the start panel for the closing panel; only its close button then
        // opens the main screen.
        assertEquals(View.GONE, consent.findViewById(R.id.layoutStart).getVisibility());
        assertEquals(View.VISIBLE, consent.findViewById(R.id.layoutEnd).getVisibility());

        consent.findViewById(R.id.btnClose).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyShowsTheBundledPolicyWhenTheDownloadFails() throws Exception {
        final PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        final WebView page = privacy.findViewById(R.id.webView);
        // The fallback page is loaded only after the download fails, which happens asynchronously,
        // so the test waits for any URL to be loaded.
        Host.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacyCard).getVisibility());
        // Once the page is shown, the card is visible and the spinner hidden.
        assertEquals(View.GONE, privacy.findViewById(R.id.progressBar).getVisibility());
    }
}
