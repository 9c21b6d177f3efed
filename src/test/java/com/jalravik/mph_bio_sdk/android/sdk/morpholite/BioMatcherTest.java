/*
 * Runs the matcher handler that BioSdk builds under Robolectric, with ShadowMLJNI in place of the
 * native bindings, on 64 x 64 grey face images made in the test. Each test that needs the handler
 * first calls create with the capabilities it licenses, and tearDown resets the shadow again so
 * grants do not carry into the next test. The helpers chain face, detect and then reference or
 * candidate. The tests expect scores to rank pattern 0 against itself highest, then the brighter
 * pattern 1, then the reversed pattern 2. The last two tests call the MorphoLite runtime directly
 * to check result lifetime and native library loading.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalravik.mph_bio_sdk.android.sdk.BioSdk;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.AuthenticationOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.BiometricCandidate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.BiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.DetectBiometricsOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IdentificationOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.MorphoFingerTemplateFormat;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris.Quality;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.AuthenticationStatus;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IAuthenticationResult;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IIdentificationResult;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.rt.MorphoLite.FingerTemplateFormat;
import com.jalravik.rt.MorphoLite.IrisTemplate;
import com.jalravik.rt.MorphoLite.Item;
import com.jalravik.rt.MorphoLite.LogLevel;
import com.jalravik.rt.MorphoLite.MatchingCandidate;
import com.jalravik.rt.MorphoLite.MatchingResult;
import com.jalravik.rt.MorphoLite.MorphoLite;
import com.jalravik.rt.MorphoLite.ShadowMLJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import morpho.rt.ColorSpace;

/** The matcher handler from BioSdk (detect, authenticate, identify, destroy) and the runtime under it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMLJNI.class)
public class BioMatcherTest {
    /**
     * Set by create; a test must call create before it uses the handler.
     */
    private IBioMatcherHandler handler;

    /** A handler of an engine whose licence grants these features. */
    private void create(MorphoLite.CapabilityType... licensed) throws Exception {
        // The reset comes before the grant, so the licence holds just what this call passes, and
        // nothing from an earlier test.
        ShadowMLJNI.reset();
        ShadowMLJNI.grantLicensedFeatures(licensed);
        handler = BioSdk.createBioMatcherHandler(RuntimeEnvironment.getApplication(), new BioMatcherSettings());
    }

    @After
    public void tearDown() {
        ShadowMLJNI.reset();
    }

    /** A 64 x 64 grey face image: 0 a left-to-right gradient, 1 the same 20 levels brighter, 2 reversed. */
    private static MorphoImage face(int pattern) {
        // One byte per pixel, row by row, which matches the Y8 colour space and the stride of 64
        // given below.
        byte[] pixels = new byte[64 * 64];
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                pixels[y * 64 + x] = (byte) (pattern == 0 ? x * 4 : pattern == 1 ? Math.min(255, x * 4 + 20) : 255 - x * 4);
        return new MorphoImage(BiometricLocation.FACE_FRONTAL, BiometricModality.FACE, pixels, 64, 64, 64, ColorSpace.Y8, 500f);
    }

    private List<IMorphoTemplate> detect(int pattern) throws Exception {
        // Detection runs again on every call, so each reference and candidate gets templates of
        // its own.
        return handler.detectBiometric(new DetectBiometricsOptions(BiometricLocation.FACE_FRONTAL, BiometricModality.FACE), face(pattern));
    }

    private BiometricReference reference(UUID user, int pattern) throws Exception {
        BiometricReference reference = new BiometricReference(user, BiometricModality.FACE);
        reference.addTemplates(detect(pattern));
        return reference;
    }

    private BiometricCandidate candidate(int pattern) throws Exception {
        BiometricCandidate candidate = new BiometricCandidate(BiometricModality.FACE);
        candidate.addTemplates(detect(pattern));
        return candidate;
    }

    @Test
    public void withoutALicensedFaceFeatureDetectionIsRefused() throws Exception {
        // No capabilities are granted, so the face feature is not licensed.
        create();
        try {
            detect(0);
            fail();
        } catch (IllegalArgumentException e) {
            // The message is compared word for word, so changing its text in the handler breaks
            // this test.
            assertEquals("FACE is not available in this version", e.getMessage());
        }
        handler.destroy();
    }

    @Test
    public void authenticatesAndIdentifiesFromTheImages() throws Exception {
        create(MorphoLite.CapabilityType.HAS_FACE);
        // One frontal face image gives exactly one template.
        assertEquals(1, detect(0).size());

        IAuthenticationResult same = handler.authenticate(new AuthenticationOptions(), candidate(0), reference(UUID.randomUUID(), 0));
        IAuthenticationResult other = handler.authenticate(new AuthenticationOptions(), candidate(0), reference(UUID.randomUUID(), 2));
        assertEquals(AuthenticationStatus.SUCCESS, same.getStatus());
        assertEquals(AuthenticationStatus.FAILURE, other.getStatus());
        assertTrue(same.getScore() > other.getScore());

        UUID near = UUID.randomUUID(), far = UUID.randomUUID(), exact = UUID.randomUUID();
        // The references are passed as far, exact, near, so the expected order exact, near, far
        // can only come from ranking by score and not from input order.
        List<IBiometricReference> references = Arrays.asList(reference(far, 2), reference(exact, 0), reference(near, 1));
        IIdentificationResult result = handler.identify(new IdentificationOptions(), candidate(0), references);
        assertEquals(3, result.getIdentificationCandidateList().size());
        assertEquals(exact, result.getIdentificationCandidateList().get(0).getUuid());
        assertEquals(near, result.getIdentificationCandidateList().get(1).getUuid());
        assertEquals(far, result.getIdentificationCandidateList().get(2).getUuid());
        handler.destroy();
    }

    @Test
    public void authenticationSucceedsFromTheThresholdOn() throws Exception {
        create(MorphoLite.CapabilityType.HAS_FACE);
        BiometricReference reference = reference(UUID.randomUUID(), 1);
        AuthenticationOptions options = new AuthenticationOptions();
        // Threshold 0 is used here only to read the score of pattern 1 against pattern 0.
        options.setThreshold(0);
        long score = handler.authenticate(options, candidate(0), reference).getScore();

        // A score equal to the threshold must succeed and one point above it must fail, which pins
        // the comparison to greater-or-equal.
        options.setThreshold(score);
        assertEquals(AuthenticationStatus.SUCCESS, handler.authenticate(options, candidate(0), reference).getStatus());
        options.setThreshold(score + 1);
        assertEquals(AuthenticationStatus.FAILURE, handler.authenticate(options, candidate(0), reference).getStatus());
    }

    @Test
    public void templateFormatsAndIrisQualitiesAreLookedUpByTheirRuntimeValues() {
        assertEquals(MorphoFingerTemplateFormat.PKLITE, MorphoFingerTemplateFormat.getEnum(FingerTemplateFormat.PKLITE));
        // The runtime's int value is looked up and the result is compared with the constant's
        // name.
        assertEquals(Quality.FOCUS.name(), Quality.getEnum(IrisTemplate.IrisQuality.FOCUS.value()));
    }

    @Test
    public void aCandidateOfADeletedMatchingResultIsNoLongerRead() throws Exception {
        // A one-byte licence, a log callback that does nothing and debug logging are enough here
        // to create the runtime.
        MorphoLite lite = MorphoLite.create(new byte[]{1}, 1L, true, (tag, level) -> { }, LogLevel.DEBUG, null);
        Item item = new Item("PIN");
        MatchingResult result = lite.createMatcher(64L).authenticate(item, item, 0L);
        MatchingCandidate candidate = result.getCandidate(0);
        assertEquals("PIN", candidate.getPin());
        // After delete, the candidate taken from the result must throw IllegalStateException
        // instead of returning the PIN.
        result.delete();
        try {
            candidate.getPin();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    /** On Android the dependencies load before the bindings; a library missing from the folder fails the load. */
    @Test
    public void loadingFromAFolderThatLacksTheLibrariesFails() throws Exception {
        String runtime = System.getProperty("java.runtime.name");
        // The runtime name is set to Android's so that load takes the path that loads the
        // dependencies first.
        System.setProperty("java.runtime.name", "Android Runtime");
        try {
            // A fresh, empty temporary folder, so the first dependency is already missing.
            MorphoLite.load(Files.createTempDirectory("native").toString());
            fail();
        } catch (RuntimeException e) {
            // mapLibraryName adds the host's prefix and suffix, for example libgnustl_shared.so on
            // Linux, so the check holds on any host.
            assertTrue(e.getMessage(), e.getMessage().contains(System.mapLibraryName("gnustl_shared") + " not found"));
        } finally {
            // Restored in finally so that later tests in the same JVM see the real runtime name.
            System.setProperty("java.runtime.name", runtime);
        }
    }
}
