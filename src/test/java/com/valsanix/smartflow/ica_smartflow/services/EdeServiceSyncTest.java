/*
 * Runs EdeService's reference-data sync against an EservicesServer on port 443 and checks both
 * what it stores and how it uses the server token. Each test starts the server, clears the
 * EdeService singleton through reflection and takes a new instance for the current application.
 * The cached token is read back from the account_data preferences under server-token. The tests
 * cover a first full sync followed by an incremental one, an expired cached token, a token the
 * server revokes, and a sync that fails while the server is down.
 */
package com.valsanix.smartflow.ica_smartflow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCode;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeServerToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.EservicesServer;

/** The reference-data sync against the e-services stand-in (HTTPS on 443, hosts file). */
@RunWith(RobolectricTestRunner.class)
public class EdeServiceSyncTest {

    private EservicesServer server;
    private Context context;
    private EdeService edeService;
    private SharedPreferences prefs;
    private final ContentProviderManager cpm = ContentProviderManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = EservicesServer.start(443);
        context = RuntimeEnvironment.getApplication();
        // The service is a process-wide singleton; each test's application gets its own.
        Field instance = EdeService.Companion.getClass().getSuperclass().getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(EdeService.Companion, null);
        edeService = EdeService.Companion.getInstance(context);
        prefs = context.getSharedPreferences("account_data", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EdeServerToken cachedToken() {
        // Parses the cached token with the service's own Gson, so the JSON shape matches what the
        // service writes.
        return edeService.getGson().fromJson(prefs.getString("server-token", null), EdeServerToken.class);
    }

    private List<String> descriptions(EdeCodeType type, Locale locale) {
        // Reads the codes of one type for a locale, keeps only their descriptions and blocks until
        // the list is complete.
        return cpm.getEdeCodes(context, type, locale).map(EdeCode::getCodeDescription).toList().blockingGet();
    }

    @Test
    public void syncFillsTablesAndMarkersThenAsksOnlyForChanges() {
        edeService.fetchAllDataFromEndpoint().blockingAwait();

        // The first run makes one token request, then the three downloads in a fixed order:
        // configs, addresses, codes.
        assertEquals(Arrays.asList("getServerToken", "downloadConfigs", "downloadAddress", "downloadCodes"), server.calls());
        assertEquals("3", cpm.getConfigParam(context, "EDA_WINDOW_DAY"));
        assertEquals(4L, (long) cpm.getEdeAddresses(context).count().blockingGet());
        assertTrue(descriptions(EdeCodeType.TPT_TYP, Locale.ENGLISH).containsAll(Arrays.asList("AIR", "LAND", "SEA")));
        // Each locale selects its own description set: Malay gives KERETA for vehicle type, and
        // Chinese gives a Chinese gender label.
        assertTrue(descriptions(EdeCodeType.VEH_TYP, new Locale("ms")).contains("KERETA"));
        assertTrue(descriptions(EdeCodeType.GENDER, Locale.CHINESE).contains("女"));
        // These are the last-updated markers saved by the first run, which the second run is
        // expected to send back.
        String codesMarker = cpm.getLastUpdatedEdeCodesDate(context);
        String configMarker = cpm.getLastUpdatedEdeConfigDate(context);
        String addressMarker = cpm.getLastUpdatedEdeAddressDate(context);
        assertNotNull(codesMarker);
        assertNotNull(configMarker);
        assertNotNull(addressMarker);

        // One token for the whole sync, its nonce bumped once per call (0, 1, 2 sent).
        assertEquals(3, cachedToken().getCnonce());

        edeService.fetchAllDataFromEndpoint().blockingAwait();

        // The cached token is reused (no new token call) and the server accepted nonces 3..5.
        assertEquals(7, server.calls().size());
        // subList(4, 7) covers exactly the three calls made by the second run.
        assertFalse(server.calls().subList(4, 7).contains("getServerToken"));
        assertEquals(6, cachedToken().getCnonce());
        // The later run asks only for what changed since the markers (codes: marker + 1 ms).
        assertEquals(Long.valueOf(Long.parseLong(codesMarker) + 1), server.lastUpdatedAsked("downloadCodes"));
        // Configs and addresses send their markers unchanged, whereas codes add one millisecond.
        assertEquals(Long.valueOf(configMarker), server.lastUpdatedAsked("downloadConfigs"));
        assertEquals(Long.valueOf(addressMarker), server.lastUpdatedAsked("downloadAddress"));
        // There are still four addresses after the incremental run, so the repeated download did
        // not duplicate rows.
        assertEquals(4L, (long) cpm.getEdeAddresses(context).count().blockingGet());
    }

    @Test
    public void expiredCachedTokenIsFetchedAnew() {
        // Caches a token whose date is one second in the past, so the service must treat it as
        // expired before the first download.
        prefs.edit().putString("server-token", edeService.getGson().toJson(
                new EdeServerToken(new Date(System.currentTimeMillis() - 1000), 0, "old-token", 7))).commit();

        edeService.fetchAllDataFromEndpoint().blockingAwait();

        // The call list matches a first sync, so the expired token caused a fresh getServerToken
        // before any download.
        assertEquals(Arrays.asList("getServerToken", "downloadConfigs", "downloadAddress", "downloadCodes"), server.calls());
        assertFalse("old-token".equals(cachedToken().getServerToken()));
        // Three downloads on the new token leave the nonce at 3, so the count restarted instead of
        // continuing from the old token.
        assertEquals(3, cachedToken().getCnonce());
    }

    @Test
    public void tokenRejectedByServerIsDroppedAndFetchedAnew() {
        edeService.fetchAllDataFromEndpoint().blockingAwait();
        String first = cachedToken().getServerToken();
        // Makes the server reject the token the service has cached on its next use.
        server.revokeTokens();

        edeService.fetchAllDataFromEndpoint().blockingAwait();

        List<String> secondRun = server.calls().subList(4, server.calls().size());
        // In the second run, the first downloadConfigs is rejected. A new token is fetched and the
        // sync starts again from downloadConfigs, so configs is requested twice.
        assertEquals(Arrays.asList("downloadConfigs", "getServerToken", "downloadConfigs", "downloadAddress", "downloadCodes"), secondRun);
        assertFalse(first.equals(cachedToken().getServerToken()));
    }

    @Test
    public void failedDownloadInvalidatesTheToken() {
        edeService.fetchAllDataFromEndpoint().blockingAwait();
        assertNotNull(prefs.getString("server-token", null));
        // With the server stopped, the next run cannot complete any download.
        server.stop();

        // blockingAwait surfaces the sync's failure as a RuntimeException, which the catch
        // swallows. Reaching fail means the sync completed.
        try {
            edeService.fetchAllDataFromEndpoint().blockingAwait();
            fail("the sync must fail while the server is down");
        } catch (RuntimeException expected) {
        }

        // The failed run removed the cached token, so the next sync has to request a new one.
        assertNull(prefs.getString("server-token", null));
    }
}
