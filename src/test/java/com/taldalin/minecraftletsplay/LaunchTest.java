/*
 * Checks where the splash screen sends the user, based on the network country reported by
 * telephony. With "us" it opens the main screen; with "de" and no consent answer yet it opens the
 * consent screen with "main" as the screen to open afterwards.
 */
package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.taldalin.minecraftletsplay.getconsent.ConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashSendsUsersOutsideTheConsentCountriesToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // On this path the main screen is started only after the splash has run for a while, so
        // the test waits for it instead of checking straight after setup.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAsksUsersInsideThemWithoutAnAnswerForConsentAfterTheAppFontIsSet() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("de");
        App.consentStatus = 0;
        // Before the splash starts, nothing may be logged under this tag; a log there means the
        // app font was not replaced.
        assertTrue("the app font was not replaced", ShadowLog.getLogsForTag("font matters : ").isEmpty());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), next.getComponent().getClassName());
        // The consent screen is told to go on to the main screen once it is answered.
        assertEquals("main", next.getStringExtra("nextActivity"));
    }
}
