/*
 * Adapts the app-level matcher interface to the native MorphoLite engine, covering template
 * extraction from images, one-to-one authentication and one-to-many identification. The
 * constructor loads an init block from assets, creates the engine and one extractor per modality
 * the engine reports, and these stay shared by every later call until destroy releases them. Each
 * synchronous operation builds engine Items from the caller's templates, runs a short-lived
 * Matcher or extractor, converts the output back to SDK types, and logs a diagnostic Event with
 * status, duration and result data. The asynchronous overloads run the matching synchronous method
 * on an AsyncTask. An optional ScenarioRecorder writes engine scenario bytes to a dump file.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.async.MatcherAsyncTask;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.AuthenticationResultImpl;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IdentificationCandidateImpl;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IdentificationResultImpl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBioMatcherHandler;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBioMatcherSettings;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.async.BioMatcherAsyncCallbacks;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IAuthenticationOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricCandidate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IDetectBiometricOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IIdentificationOptions;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.TemplateSource;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face.MorphoFaceTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face.MorphoFaceTemplateFormat;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.MorphoFingerTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.AuthenticationStatus;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IAuthenticationResult;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IIdentificationCandidate;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IIdentificationResult;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.IImage;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;
import com.jalravik.mph_bio_sdk.android.sdk.utils.file.FileUtils;
import com.jalravik.rt.MorphoLite.BiometricSet;
import com.jalravik.rt.MorphoLite.BiometricTemplate;
import com.jalravik.rt.MorphoLite.FaceExtractor;
import com.jalravik.rt.MorphoLite.FaceSet;
import com.jalravik.rt.MorphoLite.FaceTemplate;
import com.jalravik.rt.MorphoLite.FingerPrintTemplate;
import com.jalravik.rt.MorphoLite.FingerSet;
import com.jalravik.rt.MorphoLite.IrisExtractor;
import com.jalravik.rt.MorphoLite.IrisSet;
import com.jalravik.rt.MorphoLite.Item;
import com.jalravik.rt.MorphoLite.LogLevel;
import com.jalravik.rt.MorphoLite.LogListener;
import com.jalravik.rt.MorphoLite.Matcher;
import com.jalravik.rt.MorphoLite.MatchingCandidate;
import com.jalravik.rt.MorphoLite.MatchingResult;
import com.jalravik.rt.MorphoLite.MinutiaeExtractor;
import com.jalravik.rt.MorphoLite.MorphoLite;
import com.jalravik.rt.MorphoLite.MorphoLiteException;
import com.jalravik.rt.MorphoLite.Registration;
import com.jalravik.rt.MorphoLite.ScenarioListener;
import com.jalravik.rt.MorphoLite.Stats;
import com.jalravik.rt.MorphoLite.TemplateConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.UUID;

import morpho.rt.ColorSpace;
import morpho.rt.imageconvert.MorphoImageConvert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MorphoBioMatcher.<br>
 * IBioMatcherHandler implementation that calls the MorphoLite API.
 * <p/>
 *
 * @see com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBioMatcherHandler
 */
public class MorphoBioMatcher implements IBioMatcherHandler {

    private static final String TAG = "s";
    /**
     * Kept for asset loading in the constructor and for every DiagnosticManager.add call.
     */
    private final Context context;

    static {
        // Native libraries are loaded once per class load; a link failure is swallowed here, so a
        // missing library shows up only later, when engine code is first called.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("MorphoLite");
            System.loadLibrary("mscengine");
        } catch (UnsatisfiedLinkError ignored) {
        }
    }

    private IBioMatcherSettings settings = null;
    /**
     * Each extractor stays null unless the engine reports its modality; the constructor guarantees
     * that a reported modality has a non-null extractor.
     */
    private FaceExtractor faceExtractor = null;
    private IrisExtractor irisExtractor = null;
    private MinutiaeExtractor minutiaeExtractor = null;
    private MorphoLite morphoLite = null;
    /**
     * Stays null when dumping is disabled, and null is then what gets passed to the engine as its
     * scenario listener.
     */
    private ScenarioRecorder dumpRecorder = null;

    /**
     * Create an instance of BioMatcherHandler
     *
     * @param context The application context
     * @param settings contains settings parameters for the sdk.
     *
     * @throws Exception
     */
    public MorphoBioMatcher(Context context, IBioMatcherSettings settings) throws Exception {
        this.context = context;
        this.settings = settings;

        // Asset path of the init block whose bytes are handed to MorphoLite.create.
        final String licenseFilePath = "conf/initBlock_STANDARD_FACE_F5_0_VID81.dat";

        // Read the file from assets
        final byte[] initBlock = FileUtils.OpenAssetAsByteArray(context, licenseFilePath);
        // A missing or empty init block fails construction before any native object exists.
        if (initBlock == null || initBlock.length == 0)
            throw new IOException("File I/O error");

        try {
            // The recorder must exist before MorphoLite.create, because it is passed to the engine
            // as an argument.
            if (settings.isDumpFileEnable()) {
                final String folderName = settings.getDumpFileFolder();
                this.dumpRecorder = new ScenarioRecorder(folderName);

            }

            // The engine is asked for DEBUG logging, so all filtering happens in the listener
            // below through the settings log level.
            this.morphoLite = MorphoLite.create(initBlock, 1L, true, new LogListener() {
                @Override
                public void logMessage(String tag, LogLevel logLevel) {
                    // Maps engine levels to Android log priorities; any level not listed keeps
                    // VERBOSE.
                    int level = Log.VERBOSE;
                    switch (logLevel) {
                        case DEBUG:
                            level = Log.DEBUG;
                            break;
                        case INFO:
                            level = Log.INFO;
                            break;
                        case WARNING:
                            level = Log.WARN;
                            break;
                        case ERROR:
                            level = Log.ERROR;
                            break;
                    }

                    // Any setting other than DISABLE prints every engine message, whatever its
                    // level.
                    switch (settings.getLogLevel()) {
                        case DISABLE:
                            break;
                        default:
                            Log.println(level, TAG, tag);

                    }
                }
            }, LogLevel.DEBUG, dumpRecorder);

        } catch (final Exception e) {

            // Any failure while creating the recorder or the engine is rethrown as an
            // IllegalStateException carrying the cause's text.
            throw new IllegalStateException("Unable to initialize MorphoLite: "+e);
        }

        if (this.morphoLite.hasFace() == true) {
            this.faceExtractor = this.morphoLite.createFaceExtractor();
        }

        if (this.morphoLite.hasFinger() == true) {
            // The fingerprint format from settings is set on the engine here, and the same
            // settings value is passed again in buildItem and in finger extraction.
            this.morphoLite.setFpFormat(settings.getFingerprintTemplate().getValueURT());
            this.minutiaeExtractor = this.morphoLite.createMinutiaeExtractor();
        }

        if (this.morphoLite.hasIris() == true) {
            this.irisExtractor = this.morphoLite.createIrisExtractor();
        }

        // These checks run after every extractor has been attempted, so a failed face extractor is
        // only reported once iris creation has also been tried.
        if (this.morphoLite.hasFace() == true && this.faceExtractor == null) {

            throw new IllegalStateException("Unable to create face extractor");
        }

        if (this.morphoLite.hasFinger() == true && this.minutiaeExtractor == null) {

            throw new IllegalStateException("Unable to create minutiae extractor");
        }
        if (this.morphoLite.hasIris() == true && this.irisExtractor == null) {
            throw new IllegalStateException("Unable to create iris extractor");
        }

    }

    /**
     * Compresses a face template through a temporary converter; the finally block deletes the
     * converter whether compression succeeds, throws, or the template is rejected as not being a
     * FaceTemplate.
     */
    private static BiometricTemplate compressTemplate(MorphoLite lite, BiometricTemplate template)
            throws MorphoLiteException, IllegalArgumentException {
        TemplateConverter _converter = null;

        try {
            _converter = lite.createConverter();

            if (template instanceof FaceTemplate) {
                return _converter.compress((FaceTemplate) template);
            } else {
                throw new IllegalArgumentException("Template is not an instance of FaceTemplate");
            }
        } finally {
            if (_converter != null)
                _converter.delete();
        }
    }

    /**
     * Wraps templates in an engine Item keyed by pin, holding one registration with id 0 and one
     * biometric set with id 0.
     */
    private Item buildItem(String pin, BiometricModality modality, List<IMorphoTemplate> templates) {

        Item item = new Item(pin);
        Registration registration = item.addRegistration(0L);

        BiometricSet biometricSet;
        // Only FACE and FRICTION_RIDGE get a set; for any other modality the set is null, no
        // branch in the loop matches, and the Item is returned with an empty registration.
        switch (modality) {
            case FACE:
                biometricSet = registration.addFaceSet(0L);
                break;
            case FRICTION_RIDGE:
                biometricSet = registration.addFingerSet(0L);
                break;
            default:
                biometricSet = null;
                break;
        }

        // Each template is added under its own location's biometric value; finger buffers also
        // take the fingerprint format from settings so the engine can read them.
        for (IMorphoTemplate template : templates) {
            if (biometricSet instanceof FaceSet) {
                ((FaceSet) biometricSet).add(template.getBiometricLocation().getBiometricValue()).getTemplate()
                        .set(template.getBuffer());
            } else if (biometricSet instanceof FingerSet) {
                ((FingerSet) biometricSet).add(template.getBiometricLocation().getBiometricValue()).getTemplate()
                        .set(template.getBuffer(), settings.getFingerprintTemplate().getValueURT());
            } else if (biometricSet instanceof IrisSet) {
                ((IrisSet) biometricSet).add(template.getBiometricLocation().getBiometricValue()).getTemplate()
                        .set(template.getBuffer());
            }
        }

        return item;
    }

    /*
    *
    *
    *    BioMatcherHandler Methods
    *
    *
    */

    @Override
    public IAuthenticationResult authenticate(
            IAuthenticationOptions options,
            IBiometricCandidate candidate,
            IBiometricReference reference)
            throws Exception {

        // Both sides must be present and share one modality before any native object is created,
        // so these failures are not logged as diagnostic events.
        if (candidate == null)
            throw new IllegalArgumentException("biometricReference can't be null");

        if (reference == null)
            throw new IllegalArgumentException("biometricReference can't be null");

        if (candidate.getBiometricModality() != reference.getBiometricModality())
            throw new IllegalArgumentException(
                    "Biometric modality must be the same in the biometricReference and biometricReference ");

        // The threshold is recorded up front so it appears in the event even when matching throws.
        final Event eventDiagnostic = new Event(Type.AUTHENTICATION);
        eventDiagnostic.getEventParameters().getData().put("threshold", options.getThreshold());

        // Default result: if the engine returns no candidates, the caller receives FAILURE with
        // score 0.
        IAuthenticationResult authenticationResult = new AuthenticationResultImpl(0, AuthenticationStatus.FAILURE);
        long score = 0;

        Matcher matcher = null;
        Date endAuthentication = null;

        try {

            // A fresh matcher is made per call and deleted in the finally block, so no state
            // carries over between authentications.
            matcher = this.morphoLite.createMatcher(64L);
            if (matcher == null)
                throw new IllegalStateException("Unable to create the matchers");

            // The matcher base is limited to two users for this one-to-one comparison.
            matcher.setBaseNbMaxUsers(2L);

            // A sub-base is created only for a modality the engine supports; anything else,
            // including a supported enum value without engine support, throws below.
            boolean isModalityNotAvailable = true;
            switch (candidate.getBiometricModality()) {
                case FACE:
                    if (this.morphoLite.hasFace()) {
                        matcher.createSubBase(BiometricModality.FACE.getBiometricModality());
                        isModalityNotAvailable = false;
                    }
                    break;
                case FRICTION_RIDGE:
                    if (this.morphoLite.hasFinger()) {
                        matcher.createSubBase(BiometricModality.FRICTION_RIDGE.getBiometricModality());
                        isModalityNotAvailable = false;
                    }
                    break;
                default:
                    break;
            }

            if (isModalityNotAvailable == true) {
                throw new IllegalArgumentException(candidate.getBiometricModality().name() + " is not available in this version");
            }

            // The candidate gets a fixed pin, while the reference is keyed by its user UUID
            // string.
            Item candidateItem = buildItem("CANDIDATE_TEMPLATE", candidate.getBiometricModality(), candidate.getTemplates());
            Item referenceItem = buildItem(reference.getUserUUID().toString(), reference.getBiometricModality(),
                    reference.getTemplates());

            MatchingResult matchingResult;
            // An engine failure during matching is reported as a FAILURE result with score 0
            // instead of an exception; the finally block still logs the event and deletes the
            // matcher.
            try {
                matchingResult = matcher.authenticate(candidateItem, referenceItem, options.getThreshold());
            } catch (Exception e) {
                return new AuthenticationResultImpl(0, AuthenticationStatus.FAILURE);
            }

            // Only the first candidate's score is used.
            if (matchingResult != null && matchingResult.getCandidates().size() > 0) {
                long matcherScore = ((MatchingCandidate) matchingResult.getCandidates().get(0)).getScore();

                List<IMorphoTemplate> candidateTemplates = candidate.getTemplates();
                List<IMorphoTemplate> referenceTemplates = reference.getTemplates();

                if (candidateTemplates != null && candidateTemplates.size() != 0 && referenceTemplates != null
                        && referenceTemplates.size() != 0) {
                    IMorphoTemplate candidateTemplate = candidateTemplates.get(0);
                    IMorphoTemplate referenceTemplate = referenceTemplates.get(0);

                    // Rescaling applies only when the first template on each side is a face
                    // template; for fingerprints the raw matcher score is kept.
                    if (candidateTemplate.getBiometricModality() == BiometricModality.FACE
                            && referenceTemplate.getBiometricModality() == BiometricModality.FACE) {
                        TemplateSource candidateSource = candidateTemplate.getSource();
                        TemplateSource referenceSource = referenceTemplate.getSource();

                        // Face scores are rescaled according to where both templates come from
                        double factor;
                        int offset;
                        // Example: matcher score 3000 gives 1.16 * 3000 - 1580 = 1900 for camera
                        // against camera, and 1.381 * 3000 - 1554 = 2589 for camera against ID
                        // document in either order. Any other pair of sources keeps 3000.
                        if (candidateSource == TemplateSource.CAMERA && referenceSource == TemplateSource.CAMERA) {
                            factor = 1.16;
                            offset = -1580;
                        } else if (candidateSource == TemplateSource.CAMERA && referenceSource == TemplateSource.ID_DOCUMENT
                                || candidateSource == TemplateSource.ID_DOCUMENT && referenceSource == TemplateSource.CAMERA) {
                            factor = 1.381;
                            offset = -1554;
                        } else {
                            offset = 0;
                            factor = 1.0;
                        }

                        double adjustedScore = factor * matcherScore + offset;
                        // A negative adjusted score is not assigned, so score keeps its initial 0;
                        // for example, a camera-to-camera score of 1000 gives 1160 - 1580 = -420,
                        // which ends as 0.
                        if (!(adjustedScore < 0.0)) {
                            score = (long) adjustedScore;
                        }
                    } else {
                        score = matcherScore;
                    }
                } else {
                    score = matcherScore;
                }

                // The threshold is inclusive: a score equal to the threshold counts as SUCCESS.
                if (score < options.getThreshold()) {
                    authenticationResult = new AuthenticationResultImpl(score, AuthenticationStatus.FAILURE);
                } else {
                    authenticationResult = new AuthenticationResultImpl(score, AuthenticationStatus.SUCCESS);
                }
            }

            ((EventResult) eventDiagnostic.getEventResult()).status = Status.SUCCESS;

        } catch (final Exception ex) {
            ((EventResult) eventDiagnostic.getEventResult()).status = Status.FAILURE;
            eventDiagnostic.getEventResult().getData().put("exception", ex.toString());

            throw ex;

        } finally {
            // On every exit this records the final status and score, which are still FAILURE and 0
            // if an exception was thrown, then releases the matcher.
            endAuthentication = new Date();
            eventDiagnostic.getEventResult().getData().put("authenticationStatus", authenticationResult.getStatus().name());
            eventDiagnostic.getEventResult().getData().put("score", authenticationResult.getScore());
            eventDiagnostic.duration = endAuthentication.getTime() - eventDiagnostic.getDate().getTime();
            DiagnosticManager.add(context, eventDiagnostic);

            if (matcher != null) {
                matcher.delete();
            }
        }

        return authenticationResult;
    }

    @Override
    public void authenticate(
            final IAuthenticationOptions options,
            final IBiometricCandidate candidate,
            final IBiometricReference reference,
            final BioMatcherAsyncCallbacks<IAuthenticationResult> callbacks) {

        // A null callback is rejected on the caller's thread, before any task starts.
        if (callbacks == null) {
            throw new IllegalArgumentException("callbacks may not be null");
        }

        // The task's compute step calls the synchronous authenticate on a background thread;
        // MatcherAsyncTask receives the callbacks and the task's outcome.
        AsyncTask<Void, Void, MatcherAsyncTask.Result2<IAuthenticationResult>> task = new MatcherAsyncTask<IAuthenticationResult>(
                callbacks) {

            @Override
            protected IAuthenticationResult compute() throws Exception {
                return MorphoBioMatcher.this.authenticate(options, candidate, reference);

            }
        };

        // From API level 11, AsyncTask runs tasks serially by default, so the thread pool executor
        // is requested to let several match tasks run in parallel.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    public void destroy() throws Exception {

        // Releases the native objects and logs the outcome as a diagnostic event.
        final Event eventDiagnostic = new Event(Type.BIO_MATCHER_HANDLER_DESTROY);
        try {

            // Extractors are deleted before the engine that created them, and each field is set to
            // null so a later call skips it.
            if (this.faceExtractor != null) {
                this.faceExtractor.delete();
                this.faceExtractor = null;
            }

            if (this.irisExtractor != null) {
                this.irisExtractor.delete();
                this.irisExtractor = null;
            }

            if (this.minutiaeExtractor != null) {
                this.minutiaeExtractor.delete();
                this.minutiaeExtractor = null;
            }

            if (this.morphoLite != null) {
                this.morphoLite.delete();
            }

            ((EventResult) eventDiagnostic.getEventResult()).status = Status.SUCCESS;

        } catch (final Exception ex) {
            ((EventResult) eventDiagnostic.getEventResult()).status = Status.FAILURE;
            eventDiagnostic.getEventResult().getData().put("exception", ex.toString());
            throw ex;

        } finally {

            Date endBiometricDetection = new Date();
            eventDiagnostic.duration = endBiometricDetection.getTime() - eventDiagnostic.getDate().getTime();
            DiagnosticManager.add(this.context, eventDiagnostic);
        }

    }

    @Override
    public List<IMorphoTemplate> detectBiometric(IDetectBiometricOptions options, IImage image) throws Exception {

        // Modality and location are checked before the event is created, so these argument errors
        // are not logged.
        if (image == null)
            throw new IllegalArgumentException("image may not be null");

        if (options.getBiometricModality() == null || options.getBiometricModality() == BiometricModality.UNKNOWN)
            throw new IllegalArgumentException("Invalid biometric modality: " + options.getBiometricModality());

        BiometricLocation biometricLocation = options.getBiometricLocation();
        // Whole-hand or unknown locations are refused; extraction needs a specific location, which
        // is also stamped on each returned template.
        if (biometricLocation == null || biometricLocation == BiometricLocation.UNKNOWN
                || biometricLocation == BiometricLocation.HAND_UNKNOWN || biometricLocation == BiometricLocation.HAND_RIGHT
                || biometricLocation == BiometricLocation.HAND_LEFT)
            throw new IllegalArgumentException("Invalid biometric location: " + biometricLocation);

        final Event eventDiagnostic = new Event(Type.BIOMETRIC_DETECTION);

        final List<IMorphoTemplate> morphoTemplates = new ArrayList<>();
        try {

            // Only a modality the engine supports passes; any value other than FACE or
            // FRICTION_RIDGE is refused in the default branch.
            boolean isModalityNotAvailable = false;

            BiometricModality biometricModality = options.getBiometricModality();
            switch (biometricModality) {
                case FACE:
                    isModalityNotAvailable = !morphoLite.hasFace();
                    break;
                case FRICTION_RIDGE:
                    isModalityNotAvailable = !morphoLite.hasFinger();
                    break;
                default:
                    isModalityNotAvailable = true;
                    break;

            }

            if (isModalityNotAvailable == true) {
                throw new IllegalArgumentException(biometricModality.name() + " is not available in this version");
            }

            IImage imageTemplate = image;

            // Images in any color space other than Y8 are first converted to Y8 grayscale, because
            // the engine image below is built as mono from the buffer.
            if (image.getColorSpace() != ColorSpace.Y8) {
                morpho.rt.Image urtImage = new morpho.rt.Image(image.getColorSpace(),
                        (int) image.getWidth(), (int) image.getHeight(), image.getStride(), image.getResolution());
                urtImage.setBuffer(image.getBuffer());
                urtImage = MorphoImageConvert.RAWToRAW(urtImage, ColorSpace.Y8);
                imageTemplate = new MorphoImage(biometricLocation, biometricModality, urtImage.getBuffer(), urtImage.getStride(),
                        urtImage.getWidth(), urtImage.getHeight(), urtImage.getColorSpace(), urtImage.getResolutionDPI());

            }

            // The engine image uses the possibly converted image's size, resolution and buffer.
            com.jalravik.rt.MorphoLite.Image morphoLiteImage = com.jalravik.rt.MorphoLite.Image.create(
                    com.jalravik.rt.MorphoLite.Image.HLColorSpace.HL_Mono, imageTemplate.getWidth(), imageTemplate.getHeight(),
                    imageTemplate.getResolution(), imageTemplate.getBuffer());

            // Source values other than CAMERA and ID_DOCUMENT leave UNKNOWN, which later makes
            // authenticate skip face score rescaling.
            TemplateSource templateSource = TemplateSource.UNKNOWN;
            switch (image.getSource()) {
                case CAMERA:
                    templateSource = TemplateSource.CAMERA;
                    break;
                case ID_DOCUMENT:
                    templateSource = TemplateSource.ID_DOCUMENT;
                    break;
            }

            switch (biometricModality) {
                case FACE:

                    final List<FaceTemplate> faceTemplates = this.faceExtractor.extract(
                            biometricLocation.getBiometricValue(), morphoLiteImage);

                    for (FaceTemplate faceTemplate : faceTemplates) {

                        // Each face template is compressed one by one when the options ask for it,
                        // before its buffer is copied into the SDK template.
                        if (options.isTemplateCompressionEnabled()) {
                            faceTemplate = (FaceTemplate) compressTemplate(morphoLite, faceTemplate);
                        }

                        MorphoFaceTemplate faceTemplateAdapter = new MorphoFaceTemplate(biometricLocation,
                                BiometricModality.getEnum(faceTemplate.getBiometry()), faceTemplate.getTemplateBuffer());
                        // Every face template produced here is tagged MOC, whether compressed or
                        // not.
                        faceTemplateAdapter.setFormat(MorphoFaceTemplateFormat.MOC);
                        faceTemplateAdapter.setSource(templateSource);
                        morphoTemplates.add(faceTemplateAdapter);
                    }
                    break;
                case FRICTION_RIDGE:

                    // The finger extractor takes the same format from settings that the
                    // constructor set on the engine, and each result is tagged with it.
                    final List<FingerPrintTemplate> minutiaeTemplates = this.minutiaeExtractor.extract(
                            morphoLiteImage, settings.getFingerprintTemplate().getValueURT());

                    for (final FingerPrintTemplate fingerPrintTemplate : minutiaeTemplates) {
                        final MorphoFingerTemplate fingerPrintTemplateAdapted = new MorphoFingerTemplate(
                                biometricLocation, BiometricModality.getEnum(fingerPrintTemplate.getBiometry()),
                                fingerPrintTemplate.getTemplateBuffer());
                        fingerPrintTemplateAdapted.setFormat(settings.getFingerprintTemplate());
                        fingerPrintTemplateAdapted.setSource(templateSource);
                        morphoTemplates.add(fingerPrintTemplateAdapted);
                    }
                    break;
            }

            ((EventResult) eventDiagnostic.getEventResult()).status = Status.SUCCESS;

        } catch (final Exception ex) {
            ((EventResult) eventDiagnostic.getEventResult()).status = Status.FAILURE;
            eventDiagnostic.getEventResult().getData().put("exception", ex.toString());

            throw ex;

        } finally {

            final Date endBiometricDetection = new Date();
            // The template count is logged even on failure, counting whatever was added before the
            // exception.
            eventDiagnostic.getEventResult().getData().put("templateCount", morphoTemplates.size());

            eventDiagnostic.duration = endBiometricDetection.getTime() - eventDiagnostic.getDate().getTime();
            DiagnosticManager.add(this.context, eventDiagnostic);
        }

        return morphoTemplates;
    }

    @Override
    public void detectBiometric(
            final IDetectBiometricOptions options,
            final IImage image,
            final BioMatcherAsyncCallbacks<List<IMorphoTemplate>> callbacks) {

        // Same pattern as async authenticate: callbacks are checked synchronously and the work
        // runs through MatcherAsyncTask.
        if (callbacks == null) {
            throw new IllegalArgumentException("callbacks may not be null");
        }

        AsyncTask<Void, Void, MatcherAsyncTask.Result2<List<IMorphoTemplate>>> task = new MatcherAsyncTask<List<IMorphoTemplate>>(
                callbacks) {

            @Override
            protected List<IMorphoTemplate> compute() throws Exception {
                return MorphoBioMatcher.this.detectBiometric(options, image);

            }
        };

        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    public IIdentificationResult identify(
            IIdentificationOptions options,
            IBiometricCandidate candidate,
            List<IBiometricReference> referenceList)
            throws Exception {

        // Only the first reference's modality is compared with the candidate; the others are used
        // as given.
        if (candidate == null)
            throw new IllegalArgumentException("biometricReference can't be null");

        if (referenceList == null || referenceList.isEmpty())
            throw new IllegalArgumentException("biometricReferences can't be null or empty");

        if (candidate.getBiometricModality() != referenceList.get(0).getBiometricModality())
            throw new IllegalArgumentException(
                    "Biometric modality must be the same in the biometricReference and biometricReference ");

        final Event eventDiagnostic = new Event(Type.IDENTIFICATION);
        IIdentificationResult identificationResult = new IdentificationResultImpl();

        Matcher matcher = null;
        Date endIdentification = null;
        try {

            // The base is sized one above the reference count; for example, three references give
            // a limit of four.
            matcher = this.morphoLite.createMatcher(64L);
            matcher.setBaseNbMaxUsers(referenceList.size() + 1);

            boolean isModalityNotAvailable = true;
            switch (candidate.getBiometricModality()) {
                case FACE:
                    if (this.morphoLite.hasFace()) {
                        matcher.createSubBase(BiometricModality.FACE.getBiometricModality());
                        isModalityNotAvailable = false;
                    }
                    break;
                case FRICTION_RIDGE:
                    if (this.morphoLite.hasFinger()) {
                        matcher.createSubBase(BiometricModality.FRICTION_RIDGE.getBiometricModality());
                        isModalityNotAvailable = false;
                    }
                    break;
                default:
                    break;
            }

            if (isModalityNotAvailable == true) {
                throw new IllegalArgumentException(candidate.getBiometricModality().name() + " is not available in this version");
            }

            // The candidate Item is only passed to identify and never inserted into the base.
            Item candidateItem = buildItem("CANDIDATE_TEMPLATE", candidate.getBiometricModality(), candidate.getTemplates());

            List<Item> referenceItems = new ArrayList<>();
            for (int index = 0; index < referenceList.size(); index++) {
                IBiometricReference reference = referenceList.get(index);
                referenceItems.add(buildItem(reference.getUserUUID().toString(), reference.getBiometricModality(),
                        reference.getTemplates()));
            }

            Stats stats = new Stats();
            MatchingResult matchingResult;
            try {
                // References are projected and inserted one by one, then the candidate is searched
                // against the filled base.
                for (Item referenceItem : referenceItems) {
                    matcher.insertItem(matcher.projectItem(referenceItem));
                }
                matchingResult = matcher.identify(candidateItem, 0L, stats);
            } catch (Exception e) {
                // Any failure while inserting or searching is rethrown as NoSuchElementException,
                // so the caller cannot tell an engine error from an empty search.
                throw new NoSuchElementException("Unable to find a match");
            } finally {
                // The references are only inserted for this identification
                for (Item referenceItem : referenceItems) {
                    // Every reference pin is removed again whether or not the search succeeded,
                    // and removal errors are ignored so each pin still gets its attempt.
                    try {
                        matcher.removeItem(referenceItem.getPin());
                    } catch (MorphoLiteException e) {
                    }
                }
            }

            if (matchingResult != null) {
                List<MatchingCandidate> matchingCandidates = matchingResult.getCandidates();
                List<IIdentificationCandidate> identificationCandidates = new ArrayList<>();
                for (MatchingCandidate matchingCandidate : matchingCandidates) {
                    // Candidate pins are the reference UUID strings set in buildItem, so parsing
                    // them back yields the matching user UUIDs.
                    identificationCandidates.add(new IdentificationCandidateImpl(UUID.fromString(matchingCandidate.getPin()),
                            matchingCandidate.getScore()));
                }
                identificationResult.setIdentificationCandidateList(identificationCandidates);
            }

            ((EventResult) eventDiagnostic.getEventResult()).status = Status.SUCCESS;
        } catch (final Exception ex) {
            ((EventResult) eventDiagnostic.getEventResult()).status = Status.FAILURE;
            eventDiagnostic.getEventResult().getData().put("exception", ex.toString());
            throw ex;

        } finally {
            endIdentification = new Date();

            // Only candidate scores go into the event, not user ids; a candidate whose JSON fails
            // is skipped.
            JSONArray jsonArray = new JSONArray();
            for( IIdentificationCandidate idCandidate : identificationResult.getIdentificationCandidateList()){
                try {
                    JSONObject json = new JSONObject();
                    json.put("score", idCandidate.getScore());
                    jsonArray.put(json);
                }
                catch (JSONException e) {
                }

            }

            eventDiagnostic.getEventResult().getData().put("candidates", jsonArray.toString());
            eventDiagnostic.duration = endIdentification.getTime() - eventDiagnostic.getDate().getTime();

            DiagnosticManager.add(context, eventDiagnostic);

            // The matcher is deleted last, after the references have been removed and the event
            // logged.
            if (matcher != null) {
                matcher.delete();
            }
        }

        return identificationResult;
    }

    @Override
    public void identify(
            final IIdentificationOptions options,
            final IBiometricCandidate candidate,
            final List<IBiometricReference> referenceList,
            final BioMatcherAsyncCallbacks<IIdentificationResult> callbacks) {

        // Same pattern as the other async overloads, wrapping the synchronous identify.
        if (callbacks == null) {
            throw new IllegalArgumentException("callbacks may not be null");
        }

        AsyncTask<Void, Void, MatcherAsyncTask.Result2<IIdentificationResult>> task = new MatcherAsyncTask<IIdentificationResult>(
                callbacks) {

            @Override
            protected IIdentificationResult compute() throws Exception {
                return MorphoBioMatcher.this.identify(options, candidate, referenceList);

            }
        };

        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }

    /**
     * Receives scenario bytes from the engine and appends them to one dump file per handler.
     */
    public final class ScenarioRecorder implements ScenarioListener {

        File scenarioFile = null;
        FileOutputStream scenarioStream = null;

        /**
         * Builds the dump file path and creates an empty file; I/O errors are swallowed, which
         * leaves the fields null.
         */
        ScenarioRecorder(String folderPath) {
            try {
                if (folderPath == null) {
                    folderPath = Environment.getExternalStorageDirectory().toString();
                }

                String folder = null;
                String fileName = folderPath;

                // Splits the path at its last slash; for example, "/sdcard/dumps" gives folder
                // "/sdcard" and name "dumps", and the file becomes
                // "/sdcard/dumps/MorphoLiteScenario.dat".
                int lastIndex = folderPath.lastIndexOf("/");
                if (lastIndex >= 0) {
                    folder = folderPath.substring(0, lastIndex);
                    fileName = folderPath.substring(lastIndex + 1, folderPath.length());
                }

                FileUtils.createFolder(folder, fileName);

                this.scenarioFile = new File(folder + "/" + fileName, "MorphoLiteScenario.dat");

                // Opening without append and closing at once truncates any dump left by an earlier
                // handler.
                this.scenarioStream = new FileOutputStream(this.scenarioFile);
                this.scenarioStream.close();

            } catch (IOException e) {
            }
        }

        @Override
        public void record(byte[] scenario) {
            try {
                // Each record reopens the file in append mode and closes it afterwards, so no
                // stream is held open between calls and each chunk is flushed as it arrives.
                this.scenarioStream = new FileOutputStream(this.scenarioFile, true);
                this.scenarioStream.write(scenario);
                this.scenarioStream.flush();
                this.scenarioStream.close();

            } catch (IOException e) {
            }
        }
    }
}
