/*
 * Tests the licence client under Robolectric against a local licence server that each test starts
 * on a free port and stops afterwards. Asynchronous service calls report through callbacks that
 * put the reported exception into an AtomicReference, and await polls that reference while
 * draining the main looper so the callback can run. setUp empties the licence store, so every test
 * begins with no licences. The tests cover a server refusal, the caller's network timeout, the
 * licence manager on an empty store, the store's add, list, get and clear calls, and the mapping
 * from error codes to exception types.
 */
package com.jalravik.lkms.android.sdk.lkms_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;

import com.jalravik.lkms.android.sdk.lkms_core.content_provider.MorphoLkmsStoreDB;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.ExceptionFactory;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsInvalidLicenseException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNetworkException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNoLicenseAvailableException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsRequestValidationFailureException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsServiceException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.license.LicenseStatus;
import com.jalravik.lkms.android.sdk.lkms_core.license.LkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.ErrorCode;
import com.jalravik.lkms.android.sdk.lkms_core.network.NetworkSettings;
import com.jalravik.lkms.android.sdk.lkms_core.service.LkmsCore;
import com.jalravik.lkms.android.sdk.lkms_core.service.LkmsTerminalService;
import com.jalravik.lkms.android.sdk.lkms_core.service.async.LkmsCallbacks;
import com.zenlania.lkms.server.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LkmsCoreTest {

    private Context context;
    private LicenseServer server;
    private LkmsTerminalService service;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port; the tests reach it only through getUrl, so no
        // fixed port is needed.
        server = LicenseServer.start(0);
        // Building the service through Robolectric and calling create runs its onCreate, as the
        // system would, before the tests call into it.
        service = Robolectric.buildService(LkmsTerminalService.class).create().get();
        // Clearing here keeps licences from other tests out of the emptiness checks and out of the
        // list order that store_addListGetClear relies on.
        MorphoLkmsStoreDB.getInstance(context).clearLicenses(context.getContentResolver());
    }

    @After
    public void tearDown() {
        // Stopping the server releases its port and thread between tests.
        server.stop();
    }

    @Test
    public void createLicenseV3_refusedByServer_reportsServerReasonAndStoresNothing() throws Exception {
        AtomicReference<LkmsException> error = new AtomicReference<>();
        // The callbacks fail the test on success or cancellation, so only onError can complete
        // this call.
        service.createLicenseV3(server.getUrl(), new NetworkSettings(), "api-key", "profile-1", callbacks(error));

        // If no error arrives within the polling limit, await returns null and e.getClass()
        // throws, which fails the test.
        LkmsException e = await(error);
        assertEquals(LkmsServiceException.class, e.getClass());
        assertEquals("The specified profile is not available", e.getMessage());
        // A refused request must leave the store as setUp left it: empty.
        assertTrue(MorphoLkmsStoreDB.getInstance(context).listLicenses(context.getContentResolver()).isEmpty());
    }

    @Test
    public void createLicenseFromActivationData_refusedByServer_reportsError() throws Exception {
        AtomicReference<LkmsException> error = new AtomicReference<>();
        service.createLicense(server.getUrl(), new NetworkSettings(),
                "activation data".getBytes(StandardCharsets.UTF_8), callbacks(error));

        LkmsException e = await(error);
        assertEquals(LkmsServiceException.class, e.getClass());
        // The expected text is the PROFILE_NOT_FOUND code's own message, so the refusal is checked
        // through the error code rather than through the literal text.
        assertEquals(ErrorCode.PROFILE_NOT_FOUND.getMessage(), e.getMessage());
    }

    @Test
    public void createLicenseV3_usesCallersTimeout() throws Exception {
        NetworkSettings settings = new NetworkSettings();
        settings.setTimeoutInSeconds(1);
        // A loopback socket with a backlog of 1 that is never accepted takes the connection but
        // never answers, so the request can end only by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            long start = System.currentTimeMillis();
            try {
                LkmsCore.createLicenseV3(context, settings, "http://127.0.0.1:" + silent.getLocalPort(), "api-key", "profile-1");
                // Reaching this line means the call returned although nothing answered.
                fail();
            } catch (LkmsNetworkException e) {
                // Ten seconds leaves a wide margin above the one-second timeout set above; only a
                // call that ignored the caller's setting and waited far longer fails here.
                assertTrue(System.currentTimeMillis() - start < 10000);
            }
        }
    }

    @Test
    public void licenceManager_emptyStore_activateAndRetrieveThrowNoLicenseAvailable() throws Exception {
        com.jalravik.mph_bio_sdk.android.sdk.licence.ILicenseManager manager = com.jalravik.mph_bio_sdk.android.sdk.BioSdk.createLicenseManager(context);
        try {
            // The store is empty after setUp, so both activate and retrieveLicense are expected to
            // throw LkmsNoLicenseAvailableException rather than return nothing.
            manager.activate(context);
            fail();
        } catch (LkmsNoLicenseAvailableException expected) {
        }
        try {
            manager.retrieveLicense(context);
            fail();
        } catch (LkmsNoLicenseAvailableException expected) {
        }
    }

    @Test
    public void store_addListGetClear() throws Exception {
        ContentResolver resolver = context.getContentResolver();
        MorphoLkmsStoreDB store = MorphoLkmsStoreDB.getInstance(context);
        store.addLicense(resolver, new LkmsLicense("id-1", "profile-1", LicenseStatus.ACTIVE, new byte[0]));
        store.addLicense(resolver, new LkmsLicense("id-2", "profile-2", null, new byte[0]));

        List<ILkmsLicense> licenses = store.listLicenses(resolver);
        assertEquals(2, licenses.size());
        // The first licence added is expected at index 0, so listing keeps insertion order.
        assertEquals("id-1", licenses.get(0).getId());
        ILkmsLicense second = store.getLicense(resolver, "id-2");
        assertEquals("profile-2", second.getProfileId());
        assertNull(second.getStatus());
        // LkmsCore.getLicense is expected to return the first stored licence, here id-1.
        assertEquals("id-1", LkmsCore.getLicense(context).getId());

        store.clearLicenses(resolver);
        assertTrue(store.listLicenses(resolver).isEmpty());
        try {
            // After clear, looking up an id that is gone throws NoSuchElementException instead of
            // returning null.
            store.getLicense(resolver, "id-1");
            fail();
        } catch (java.util.NoSuchElementException expected) {
        }
    }

    @Test
    public void exceptionFactory_mapsErrorCodes() {
        assertEquals(LkmsServiceException.class, ExceptionFactory.createExceptionFromErrorCode(ErrorCode.PROFILE_EXPIRED).getClass());
        assertEquals(LkmsInvalidLicenseException.class, ExceptionFactory.createExceptionFromErrorCode(ErrorCode.LICENSE_EXPIRED).getClass());
        assertEquals(LkmsNoLicenseAvailableException.class, ExceptionFactory.createExceptionFromErrorCode(ErrorCode.LICENSE_NOT_FOUND).getClass());
        assertEquals(LkmsRequestValidationFailureException.class, ExceptionFactory.createExceptionFromErrorCode(ErrorCode.INVALID_HASH).getClass());
        assertEquals(ErrorCode.INVALID_HASH.getMessage(), ExceptionFactory.createExceptionFromErrorCode(ErrorCode.INVALID_HASH).getMessage());
        // The two-argument form uses the given text as the message in place of the code's own
        // message.
        assertEquals("native code: 7", ExceptionFactory.createExceptionFromErrorCode(ErrorCode.UNKNOWN_ERROR, "native code: 7").getMessage());
    }

    private static LkmsCallbacks<ILkmsLicense> callbacks(AtomicReference<LkmsException> error) {
        return new LkmsCallbacks<ILkmsLicense>() {
            @Override public void onPreExecute() { }
            @Override public void onSuccess(ILkmsLicense result) { fail("licence created"); }
            @Override public void onError(LkmsException e) { error.set(e); }
            @Override public void onCancelled() { fail("cancelled"); }
        };
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 seconds in all. Each idle runs the tasks posted to
     * the main looper, which is where the callback is delivered; null is returned if nothing
     * arrived in that time.
     */
    private static LkmsException await(AtomicReference<LkmsException> error) throws InterruptedException {
        for (int i = 0; i < 500 && error.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return error.get();
    }
}
