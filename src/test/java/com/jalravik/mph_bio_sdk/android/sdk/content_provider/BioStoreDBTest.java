/*
 * Tests BioStoreDB's user and template storage through its asynchronous callback API. setUp makes
 * Robolectric's AsyncTask work run inline on the calling thread. The helper run then idles the
 * main looper, so onSuccess or onError has fired before it returns. A reported exception comes
 * back as the return value instead of being thrown, so the tests check failures with instanceof.
 * The tests cover the add, update, get, list and remove calls, replacement of a template for the
 * same user, modality and location, and filtering by user and by modality.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.async.DataBaseAsyncCallbacks;
import com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper.IUser;
import com.jalravik.mph_bio_sdk.android.sdk.content_provider.helper.User;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face.MorphoFaceTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;
import java.util.function.Consumer;

/** Users and templates in the SDK's content provider (SQLite). */
@RunWith(RobolectricTestRunner.class)
public class BioStoreDBTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // With the executor set to Runnable::run, the background part of each AsyncTask runs at
        // once on the test thread, leaving only the posted result for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Runs one BioStoreDB call; returns its value, or the exception it reported. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object run(Consumer<DataBaseAsyncCallbacks> call) {
        // A one-element array lets the anonymous callback store a value, since it cannot assign a
        // local variable.
        Object[] out = new Object[1];
        call.accept(new DataBaseAsyncCallbacks() {
            public void onPreExecute() { }
            public void onSuccess(Object result) { out[0] = result; }
            public void onError(Exception e) { out[0] = e; }
        });
        // Delivers the posted onSuccess or onError call; without this, out[0] would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when neither callback ran.
        return out[0];
    }

    private static MorphoFaceTemplate face(UUID user, byte[] data) {
        // The user, the FACE modality and the FACE_FRONTAL location together decide which stored
        // template a new one replaces.
        MorphoFaceTemplate template = new MorphoFaceTemplate(BiometricLocation.FACE_FRONTAL, BiometricModality.FACE, data);
        template.setUuidUser(user);
        return template;
    }

    @Test
    public void usersAndTemplatesGoThroughTheProvider() {
        User user = new User();
        user.setName("Alice");
        // addUser reports the id it assigned, and later calls use that id.
        UUID userId = (UUID) run(cb -> BioStoreDB.addUser(context, user, cb));
        user.setName("Bob");
        run(cb -> BioStoreDB.updateUser(context, user, cb));
        assertEquals("Bob", ((IUser) run(cb -> BioStoreDB.getUser(context, userId, cb))).getName());
        assertEquals(1, ((List<?>) run(cb -> BioStoreDB.listUsers(context, cb))).size());

        UUID templateId = (UUID) run(cb -> BioStoreDB.addTemplate(context, face(userId, new byte[]{1, 2, 3}), cb));
        IMorphoTemplate stored = (IMorphoTemplate) run(cb -> BioStoreDB.getTemplate(context, templateId, cb));
        assertTrue(stored instanceof MorphoFaceTemplate);
        assertArrayEquals(new byte[]{1, 2, 3}, stored.getBuffer());
        assertEquals(userId, stored.getUuidUser());

        run(cb -> BioStoreDB.removeUser(context, userId, cb));
        // Once the user is removed, both the user and its template lookups report
        // NoSuchElementException, so removing a user also removes its templates.
        assertTrue(run(cb -> BioStoreDB.getUser(context, userId, cb)) instanceof NoSuchElementException);
        assertTrue(run(cb -> BioStoreDB.getTemplate(context, templateId, cb)) instanceof NoSuchElementException);
    }

    @Test
    public void addingASecondTemplateForTheSameUserModalityAndLocationReplacesTheFirst() {
        UUID user = UUID.randomUUID();
        UUID first = (UUID) run(cb -> BioStoreDB.addTemplate(context, face(user, new byte[]{1}), cb));
        UUID second = (UUID) run(cb -> BioStoreDB.addTemplate(context, face(user, new byte[]{2}), cb));

        // The second add returns the first template's id, so the stored entry was overwritten
        // rather than added.
        assertEquals(first, second);
        List<?> templates = (List<?>) run(cb -> BioStoreDB.listTemplates(context, user, cb));
        assertEquals(1, templates.size());
        // The remaining template holds the second buffer, so the newer data replaced the older
        // data.
        assertArrayEquals(new byte[]{2}, ((IMorphoTemplate) templates.get(0)).getBuffer());
    }

    @Test
    public void templatesAreListedPerUserAndModality() {
        UUID alice = UUID.randomUUID();
        UUID bob = UUID.randomUUID();
        run(cb -> BioStoreDB.addTemplate(context, face(alice, new byte[]{1}), cb));
        run(cb -> BioStoreDB.addTemplate(context, face(bob, new byte[]{2}), cb));

        assertEquals(1, ((List<?>) run(cb -> BioStoreDB.listTemplates(context, alice, cb))).size());
        assertEquals(1, ((List<?>) run(cb -> BioStoreDB.listTemplates(context, bob, BiometricModality.FACE, cb))).size());
        // Filtering the user's face template by FRICTION_RIDGE finds nothing.
        assertEquals(0, ((List<?>) run(cb -> BioStoreDB.listTemplates(context, bob, BiometricModality.FRICTION_RIDGE, cb))).size());
        // The expected count is a boxed int, so the reported value must be an Integer equal to 1
        // for the assertion to pass.
        assertEquals(1, run(cb -> BioStoreDB.removeTemplateByUserId(context, alice, cb)));
        assertEquals(0, ((List<?>) run(cb -> BioStoreDB.listTemplates(context, alice, cb))).size());
    }
}
