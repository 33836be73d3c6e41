/*
 * Unit checks for helpers from the device library and for PlayIndex: reading the locale from a
 * configuration, reading the cell id and location area code from telephony, fetching the WebView
 * user agent with a cache, and parsing and comparing play indices. Both user-agent tests clear the
 * cached value first, because the cache outlives a single test.
 */
package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.os.Looper;
import android.telephony.CellIdentityCdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.norlelia.play.PlayIndex;
import com.pelrotor.android.device.ConfigurationLocaleKt;
import com.pelrotor.android.device.TelephonyCellKt;
import com.pelrotor.android.device.UserAgentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndPlayIndexTest {

    @Test
    public void getLocaleReadsTheFirstLocaleOfTheConfiguration() {
        Configuration configuration = new Configuration();
        // With Arabic listed before English, the first entry is the one returned.
        configuration.setLocales(new LocaleList(new Locale("ar"), Locale.ENGLISH));
        assertEquals(new Locale("ar"), ConfigurationLocaleKt.getLocale(configuration));
    }

    @Test
    public void cellIdAndLacComeFromTheCellInfoOrTheOlderCellLocation() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A GSM cell info with cid 4711 and lac 42 supplies both values directly.
        shadowOf(telephony).setAllCellInfo(Collections.<CellInfo>singletonList(CellInfoGsmBuilder.newBuilder()
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setCid(4711).setLac(42).build()).build()));
        assertEquals(4711, TelephonyCellKt.getCellId(telephony));
        assertEquals(42, TelephonyCellKt.getLac2(telephony));

        CellInfoCdma cdma = new CellInfoCdma();
        // The third argument is the CDMA base station id, 977, which is returned as the cell id;
        // CDMA has no location area code, so -1 comes back.
        cdma.setCellIdentity(new CellIdentityCdma(1, 2, 977, 0, 0, null, null));
        shadowOf(telephony).setAllCellInfo(Collections.<CellInfo>singletonList(cdma));
        CdmaCellLocation cdmaLocation = new CdmaCellLocation();
        // A cell location is also set here, yet 977 still comes from the cell info, so the cell
        // info takes precedence while it is present.
        shadowOf(telephony).setCellLocation(cdmaLocation);
        assertEquals(977, TelephonyCellKt.getCellId(telephony));
        assertEquals(-1, TelephonyCellKt.getLac2(telephony));

        // With no cell info, both values fall back to the older cell location: a GSM location with
        // lac 7 and cid 99 gives 99 and 7.
        shadowOf(telephony).setAllCellInfo(Collections.<CellInfo>emptyList());
        GsmCellLocation gsmLocation = new GsmCellLocation();
        gsmLocation.setLacAndCid(7, 99);
        shadowOf(telephony).setCellLocation(gsmLocation);
        assertEquals(99, TelephonyCellKt.getCellId(telephony));
        assertEquals(7, TelephonyCellKt.getLac2(telephony));
        // A CDMA cell location with base station id 555 gives cell id 555.
        cdmaLocation.setCellLocationData(555, 0, 0);
        shadowOf(telephony).setCellLocation(cdmaLocation);
        assertEquals(555, TelephonyCellKt.getCellId(telephony));
    }

    @Test
    public void fetchUserAgentReadsAWebViewFromAWorkerThreadThenItsCache() throws Exception {
        UserAgentProvider.setUserAgent(null);
        final Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<String> fetched = new AtomicReference<>();
        // fetchUserAgent posts its work to the main thread and waits for it, so the test keeps
        // idling the main looper while the worker lives, joining in 20 ms slices; without the
        // idling the worker would wait forever.
        Thread worker = new Thread(() -> fetched.set(UserAgentProvider.Companion.fetchUserAgent(context)));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(20);
        }
        assertNotNull(fetched.get());
        assertEquals(new android.webkit.WebView(context).getSettings().getUserAgentString(), fetched.get());
        // A second call returns the very same String instance, which shows it came from the cache.
        assertSame(fetched.get(), UserAgentProvider.Companion.fetchUserAgent(context));
    }

    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void fetchUserAgentKeepsTheValueWhenTheMainThreadRunsTheTaskBeforeTheWait() throws Exception {
        // here the main looper runs the posted task at once, before fetchUserAgent waits for it
        UserAgentProvider.setUserAgent(null);
        final Context context = RuntimeEnvironment.getApplication();
        final Thread caller = Thread.currentThread();
        // After five seconds the watchdog interrupts the test thread, so a result that was lost
        // ends the test instead of hanging it.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(5000);
                caller.interrupt();
            } catch (InterruptedException stopped) {
            }
        });
        watchdog.start();
        try {
            assertEquals(new android.webkit.WebView(context).getSettings().getUserAgentString(),
                    UserAgentProvider.Companion.fetchUserAgent(context));
        } finally {
            // Stopping the watchdog keeps it from interrupting the thread once the test is over.
            watchdog.interrupt();
        }
    }

    @Test
    public void playIndexParsesTheNumberBeforeTheSlashAndComparesByValue() {
        // "3/10" parses to 3, equality compares the parsed value, and a PlayIndex never equals a
        // plain String.
        assertEquals(3, new PlayIndex("3/10").getValue());
        assertEquals(new PlayIndex(3), new PlayIndex("3/10"));
        assertNotEquals(new PlayIndex(4), new PlayIndex("3/10"));
        assertFalse(new PlayIndex(3).equals("3"));
        assertTrue(new PlayIndex(12).equals(new PlayIndex("12")));
    }
}
