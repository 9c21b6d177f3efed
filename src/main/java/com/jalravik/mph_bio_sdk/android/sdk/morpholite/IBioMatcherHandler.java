/*
 * Declares the matcher operations: extracting templates from an image, one-to-one authentication
 * of a candidate against a reference, and one-to-many identification against a list of references.
 * Each of the three operations comes in two forms. The blocking form returns its result or throws
 * Exception. The other form returns nothing and hands the same result type to
 * BioMatcherAsyncCallbacks. destroy ends use of the handler and may also throw.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.async.BioMatcherAsyncCallbacks;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IAuthenticationOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricCandidate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IDetectBiometricOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IIdentificationOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IAuthenticationResult;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IIdentificationResult;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.IImage;

import java.util.List;

public interface IBioMatcherHandler {

    /**
     * The result is a list of templates, so callers must handle zero, one or several entries.
     */
    List<IMorphoTemplate> detectBiometric(IDetectBiometricOptions options, IImage image) throws Exception;

    void detectBiometric(IDetectBiometricOptions options, IImage image, BioMatcherAsyncCallbacks<List<IMorphoTemplate>> callback);

    IAuthenticationResult authenticate(IAuthenticationOptions options, IBiometricCandidate candidate, IBiometricReference reference) throws Exception;

    void authenticate(IAuthenticationOptions options, IBiometricCandidate candidate, IBiometricReference references, BioMatcherAsyncCallbacks<IAuthenticationResult> callback);

    /**
     * Unlike authenticate, this takes a list of references and returns a single
     * IIdentificationResult for the whole list.
     */
    IIdentificationResult identify(IIdentificationOptions options, IBiometricCandidate candidate, List<IBiometricReference> references) throws Exception;

    void identify(IIdentificationOptions options, IBiometricCandidate candidate, List<IBiometricReference> references, BioMatcherAsyncCallbacks<IIdentificationResult> callback);

    void destroy() throws Exception;
}
