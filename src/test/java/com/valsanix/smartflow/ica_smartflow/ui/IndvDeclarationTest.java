/*
 * Drives the individual declaration screens from start to finish under Robolectric: the list, the
 * question screen, preview and captcha, the barcode display and the QR scan of a test certificate.
 * setUp installs the keystore replacement and starts a local server on port 443. It also clears
 * static singletons so each test's application gets its own: the provider's receiver, the two
 * service instances and the city list. It then loads the reference data, switches the app offline
 * and saves one complete profile through the broadcast the profile screen uses. The screen helpers
 * find question rows by tag, act on them and then idle the main looper, while waitFor polls for
 * work that finishes asynchronously. Declarations either come from answering the screens or are
 * written directly by submitted.
 */
package com.valsanix.smartflow.ica_smartflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import com.valsanix.smartflow.ica_smartflow.database.ColumnNames;
import org.json.JSONArray;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.templates.DeclarationTemplate;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.database.Databasehelper;
import com.valsanix.smartflow.ica_smartflow.database.Provider;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.services.EdeService;
import com.valsanix.smartflow.ica_smartflow.services.ExtendService;
import com.valsanix.smartflow.ica_smartflow.templates.ProfileTemplate;
import com.valsanix.smartflow.ica_smartflow.ui.activity.BarCodeDisplayActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.CreateIndvDeclarationActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.ProfileDeclarationListActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.LanguageActivity;
import com.valsanix.smartflow.ica_smartflow.ui.view.DisclaimerSelection;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import devicestub.keystore.AndroidKeyStoreStandIn;
import standin.EservicesServer;
import standin.TestResultVerifierServer;
import android.Manifest;
import androidx.camera.lifecycle.ShadowLifecycleCameraProviderImpl;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valsanix.smartflow.ica_smartflow.datamodels.pdt.QrAnswer;
import com.valsanix.smartflow.ica_smartflow.ui.activity.BarcodeScanningActivity;
import java.time.OffsetDateTime;

/** The individual declaration, its edit / copy / delete and the barcode display. */
@RunWith(RobolectricTestRunner.class)
public class IndvDeclarationTest {

    /**
     * Listens on port 443 while a test runs; tearDown stops it so the next setUp can start it
     * again.
     */
    private EservicesServer server;
    private Application app;
    /**
     * Queries go through this shared instance, and each call takes the current test's application
     * as an argument.
     */
    private final ContentProviderManager cpm = ContentProviderManager.getInstance();

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        server = EservicesServer.start(443);
        app = RuntimeEnvironment.getApplication();
        // The provider keeps its broadcast receiver in a static field; each test's application needs its own.
        staticField(Provider.class, "receiver").set(null, null);
        // Registered after its receiver field has been cleared, so the provider is set up against
        // this test's application.
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        // The Kotlin companion's superclass holds the cached instance. Setting it to null makes
        // the next getInstance build a new service for this application.
        Field service = EdeService.Companion.getClass().getSuperclass().getDeclaredField("instance");
        service.setAccessible(true);
        service.set(EdeService.Companion, null);
        Field extend = ExtendService.Companion.getClass().getSuperclass().getDeclaredField("instance");
        extend.setAccessible(true);
        extend.set(ExtendService.Companion, null);
        com.valsanix.smartflow.ica_smartflow.templates.StaticData.city.clear(); // as at the program's start
        // blockingAwait holds setUp until the endpoint data is stored, so the drop-downs and
        // configuration limits the tests use are in place.
        EdeService.Companion.getInstance(app).fetchAllDataFromEndpoint().blockingAwait();
        // commit rather than apply, so the flag is written before any screen reads it. The captcha
        // test sets it back to false.
        app.getSharedPreferences("account_data", Context.MODE_PRIVATE).edit().putString("offline", "true").commit();
        saveProfile();
    }

    @After
    public void tearDown() throws Exception {
        // Null if setUp failed before the server started.
        if (server != null) server.stop();
        Field instance = staticField(Databasehelper.class, "instance");
        ((Databasehelper) instance.get(null)).close();
        instance.set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A complete traveller profile, saved through the provider's broadcast as the profile screen does. */
    private void saveProfile() {
        // The template gives the profile's chapter of questions, and the lines below answer them
        // as a user would.
        TravellerDataModel profile = ProfileTemplate.CreateProfile(app);
        Chapter c = profile.getChapter();
        c.getQuestion(QuestionIdenfiers.FULLNAME).setAnswerText("TAN AH KOW");
        c.getQuestion(QuestionIdenfiers.SEX).setAnswerCode("M");
        c.getQuestion(QuestionIdenfiers.DATE_OF_BIRTH).setAnswerText("12/08/1974");
        code(c, QuestionIdenfiers.COUNTRY_OF_BIRTH, "MYS", "MALAYSIA");
        code(c, QuestionIdenfiers.NATIONALITY, "MYS", "MALAYSIAN");
        c.getQuestion(QuestionIdenfiers.IDENTITY_CARD_NUMBER).setAnswerText("740812015555");
        c.getQuestion(QuestionIdenfiers.PASSPORT_NUMBER).setAnswerText("A1234567");
        // An expiry 400 days ahead stays after every arrival date the tests use, which go up to 9
        // days ahead.
        c.getQuestion(QuestionIdenfiers.PASSPORT_EXPIRY).setAnswerText(date(400));
        code(c, QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE, "MYS/JHR/JB", "MALAYSIA/JOHOR/JOHOR BAHRU");
        c.getQuestion(QuestionIdenfiers.PHONE_NUMBER_COUNTRY).setAnswerText("60");
        c.getLinkedQuestion().setAnswerText("123456789");
        c.getQuestion(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY).setAnswerText("60");
        c.getConfirmedLinkedQuestion().setAnswerText("123456789");
        // The profile screen stores the two linked phone numbers among the answers.
        c.getQuestions().add(c.getLinkedQuestion());
        c.getQuestions().add(c.getConfirmedLinkedQuestion());
        c.getQuestion(QuestionIdenfiers.EMAIL).setAnswerText("tan@example.com");
        c.getQuestion(QuestionIdenfiers.RE_ENTER_EMAIL).setAnswerText("tan@example.com");
        profile.setTravellerName("TAN AH KOW");
        Intent save = new Intent("filterbrDB.profilesave");
        save.putExtra("userDataMetaData", profile);
        app.sendBroadcast(save, "com.idemia.eac.permission.BCSR");
        // The broadcast save is asynchronous, so this waits until exactly one profile name is
        // listed.
        waitFor(() -> cpm.getProfilesNames(app).getListData().size() == 1);
    }

    static void code(Chapter chapter, QuestionIdenfiers id, String code, String text) {
        chapter.getQuestion(id).setAnswerCode(code);
        chapter.getQuestion(id).setAnswerText(text);
    }

    static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // Uses the dd/MM/yyyy pattern the date fields show, so results can be compared as text
        // with what the app stores and displays.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
    }

    // ---- driving the screens ----

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 200 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void waitFor(BooleanSupplier done) {
        // Up to 150 rounds, each an idle plus a 40 ms sleep. That is about 6 s of wall time and 30
        // s of looper time, which also gives background threads real time to finish.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that is never reached fails with this
        // message.
        assertTrue("condition not reached", done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type, Enums.EnumMaps mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // The screens read their mode from this infoobject extra; the info test reads it back the
        // same way.
        intent.putExtra("infoobject", new InfoHolder(-1, mode));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity also removes the intent it returns, so each started activity can
        // be followed only once. started peeks first and then calls this.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static View row(Activity screen, QuestionIdenfiers id) {
        // Each question row is tagged with its identifier's name inside container_content.
        View row = screen.findViewById(R.id.container_content).findViewWithTag(id.name());
        assertNotNull(id.name(), row);
        return row;
    }

    private static void type(Activity screen, QuestionIdenfiers id, String text) {
        View row = row(screen, id);
        // A date question shows date_answertext, and other text questions use answer_text; the
        // text goes into whichever is visible.
        EditText edit = row.findViewById(row.findViewById(R.id.date_answertext).getVisibility() == View.VISIBLE
                ? R.id.date_answertext : R.id.answer_text);
        edit.setText(text);
        idle();
    }

    private static void spinner(Activity screen, QuestionIdenfiers id, String text) {
        Spinner spinner = row(screen, id).findViewById(R.id.answer_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares against the spinner's item itself, so this works only when the items are
            // the displayed strings.
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + id);
    }

    /** Opens a searchable drop-down and taps the entry with the given code. */
    private static void pick(Activity screen, QuestionIdenfiers id, String code) {
        click(row(screen, id).findViewById(R.id.answer_text));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.dropdown_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (code.equals(((Answer) adapter.getItem(i)).getAnswerCode())) {
                // Passes the adapter's own view for that position, as a tap on the row would.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(code + " not in " + id);
    }

    static void yesNo(Activity screen, QuestionIdenfiers id, boolean yes) {
        click(row(screen, id).findViewById(yes ? R.id.yesButton : R.id.noButton));
    }

    /** The trip answers of a traveller arriving by car and staying at a private address. */
    static void answerTrip(Activity screen) {
        type(screen, QuestionIdenfiers.ARRIVAL_DATE, date(1));
        type(screen, QuestionIdenfiers.DEPARTURE_DATE, date(5));
        spinner(screen, QuestionIdenfiers.TRANSPORT_TYPE, "LAND");
        // Read only after LAND is selected. Item 1 is taken whatever its label is, so the test
        // does not depend on the vehicle type's text.
        Spinner vehicle = row(screen, QuestionIdenfiers.TRANSPORT_TYPE_LAND_VEHICLE_TYPE).findViewById(R.id.answer_spinner);
        spinner(screen, QuestionIdenfiers.TRANSPORT_TYPE_LAND_VEHICLE_TYPE, (String) vehicle.getItemAtPosition(1));
        type(screen, QuestionIdenfiers.VEHICLE_NO, "SBA 1234 A");
        ((DisclaimerSelection) row(screen, QuestionIdenfiers.ACCOMODATION_TYPE).findViewById(R.id.disclaimer_selection)).setSelection(1);
        idle();
        pick(screen, QuestionIdenfiers.ADDR_POSTAL_CODE, "018956");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.search_box).getVisibility()); // four addresses: no search
        // Not applicable is ticked for floor and unit, so neither needs an answer.
        click(row(screen, QuestionIdenfiers.ADDR_FLOOR_NO).findViewById(R.id.notapplicable));
        click(row(screen, QuestionIdenfiers.ADDR_UNIT_NO).findViewById(R.id.notapplicable));
        pick(screen, QuestionIdenfiers.LAST_COUNTRY_STATE_CITY_VISITED, "MYS/JHR/JB");
        click(row(screen, QuestionIdenfiers.NEXT_COUNTRY_STATE_CITY_VISITING).findViewById(R.id.nextCityCheckBox));
        yesNo(screen, QuestionIdenfiers.DIFFERENT_PASSPORT, false);
        countries(screen, 1);
        // The dynamic question is found by name through valueOf, so an enum without that constant
        // throws IllegalArgumentException here.
        yesNo(screen, QuestionIdenfiers.valueOf("DYNAMIC_QUESTION_1"), false);
    }

    /** Ticks the first n countries in the multi-select list of countries visited, then closes it. */
    static void countries(Activity screen, int n) {
        click(row(screen, QuestionIdenfiers.LIST_OF_COUNTRIES).findViewById(R.id.answer_text));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.dropdown_list);
        // i walks the list and ticked counts the selections made, so skipped rows do not count
        // towards n and a short list ends the loop.
        for (int i = 0, ticked = 0; ticked < n && i < list.getAdapter().getCount(); i++) {
            String code = ((Answer) list.getAdapter().getItem(i)).getAnswerCode();
            // Rows with these codes are passed over and not counted.
            if (code.equals("ST") || code.equals("SELECT")) continue;
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            idle();
            ticked++;
        }
        // button2 closes the multi-select dialog once the countries are ticked.
        click(picker.findViewById(R.id.button2));
    }

    private static String label(Activity screen, QuestionIdenfiers id) {
        TextView label = row(screen, id).findViewById(R.id.validation_text);
        // An empty string when the label is hidden, so asserting "" means no validation message is
        // shown.
        return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
    }

    /** From the declaration list to the question screen of a new declaration for the saved profile. */
    private CreateIndvDeclarationActivity newDeclaration() {
        ProfileDeclarationListActivity list = open(ProfileDeclarationListActivity.class, Enums.EnumMaps.DECLARATION_LIST);
        click(list.findViewById(R.id.CreateProfileBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative)); // not vaccinated: the app's own form
        ProfileDeclarationListActivity select = next(list, ProfileDeclarationListActivity.class);
        ExpandableListView profiles = select.findViewById(R.id.list);
        // The profile list fills asynchronously; one group means the profile saved in setUp is
        // listed.
        waitFor(() -> profiles.getExpandableListAdapter().getGroupCount() == 1);
        // The group view is built straight from the adapter, and its app_version_layout is clicked
        // to open the question screen.
        click(profiles.getExpandableListAdapter().getGroupView(0, false, null, profiles).findViewById(R.id.app_version_layout));
        CreateIndvDeclarationActivity screen = next(select, CreateIndvDeclarationActivity.class);
        idle();
        return screen;
    }

    /** The action button of a declaration row in the list. */
    private static View action(ProfileDeclarationListActivity list, String uniqueNo, int button) {
        ExpandableListView rows = list.findViewById(R.id.list);
        ExpandableListAdapter adapter = rows.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Rows are matched by unique number, so the helper does not depend on the list's
            // order.
            if (((TripDataModel) adapter.getGroup(i)).getUnique_number().equals(uniqueNo))
                return adapter.getChildView(i, 0, true, null, rows).findViewById(button);
        }
        throw new AssertionError(uniqueNo + " not listed");
    }

    private static int rows(ProfileDeclarationListActivity list) {
        return ((ExpandableListView) list.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    private TripListDataModel declarations() {
        // The declarations of the latest profile added, which is the one setUp saved.
        return cpm.getDeclarationsByProfileId(app, cpm.getLatestProfileAdded(app));
    }

    /** A declaration of the saved profile stored as the declaration screen stores it, then marked submitted. */
    private String submitted(String deNo, int arrivalInDays) {
        int profileId = cpm.getLatestProfileAdded(app);
        TravellerDataModel profile = cpm.getProfileById(app, profileId);
        TripDataModel trip = DeclarationTemplate.createDeclaration(app);
        // The unique number is the prefix plus the given number, for example Trip_DE10000001.
        trip.setUnique_number("Trip_" + deNo);
        // The chapter's class id is kept equal to the trip's unique number.
        trip.getChapter().setChapterClassId(trip.getUnique_number());
        trip.getChapter().getQuestion(QuestionIdenfiers.ARRIVAL_DATE).setAnswerText(date(arrivalInDays));
        trip.setArrivalDate(date(arrivalInDays));
        trip.setProfileId(profileId);
        trip.setProfileName(profile.getTravellerName());
        trip.setTravellerChapter(profile.getChapter());
        // Stored as a draft first; a DE number is attached afterwards.
        trip.setTripType(Enums.DeclarationType.Draft);
        TripListDataModel list = new TripListDataModel();
        list.add(trip);
        cpm.insertUpdateDeclaration(app, list, null);
        // Only numbers starting with DE are marked submitted, by mapping the trip's unique number
        // to its DE number. Any other number leaves the trip a draft.
        if (deNo.startsWith("DE")) cpm.updateSubmitIndividualDeclaration(app, Collections.singletonMap(trip.getUnique_number(), deNo));
        return trip.getUnique_number();
    }

    /** Preview, tick the health declaration, submit: the captcha dialog comes up. */
    private static Dialog previewAndSubmit(CreateIndvDeclarationActivity screen) {
        click(screen.findViewById(R.id.btn_next));
        // Two seconds of looper time for the preview to build before the health checkbox is looked
        // up in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((CheckBox) screen.findViewById(R.id.container_content).findViewById(R.id.healthCheckbox)).setChecked(true);
        click(screen.findViewById(R.id.btn_next));
        // The captcha dialog is recognised by its captchatext view, because the latest dialog may
        // be a different one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.captchatext) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void enterCaptcha(Dialog captcha, String text) {
        ((EditText) captcha.findViewById(R.id.captchavalue)).setText(text);
        click(captcha.findViewById(R.id.submitButton));
    }

    private static String captchaShown(Dialog captcha) {
        return ((TextView) captcha.findViewById(R.id.captchatext)).getText().toString();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so the field has to be declared
            // there and not in a superclass.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String texts(View view) {
        // Any TextView, including EditText and Button, adds its text followed by "|". ViewGroups
        // are walked depth first, and other views add nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the ARGB pixels into black and white for the one-dimensional
        // reader. Code128Reader reads only CODE_128, and the format is asserted as well.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        Result result = new Code128Reader().decode(image);
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
        return result.getText();
    }

    private static Bitmap barcode(BarCodeDisplayActivity screen) {
        ImageView[] image = new ImageView[1];
        // The one-element array lets the lambda keep the view it found. The image counts as ready
        // once its drawable is a BitmapDrawable.
        waitFor(() -> (image[0] = screen.findViewById(R.id.qr_code_data)) != null && image[0].getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image[0].getDrawable()).getBitmap();
    }

    private static String shown(BarCodeDisplayActivity screen, int id) {
        // Texts are looked up inside content_form_scroll.
        return ((TextView) screen.findViewById(R.id.content_form_scroll).findViewById(id)).getText().toString();
    }

    @Test
    public void offlineSubmitMarksTheDeclarationAndOpensItsBarcode() throws Exception {
        CreateIndvDeclarationActivity screen = newDeclaration();
        answerTrip(screen);
        Dialog captcha = previewAndSubmit(screen);
        // The captcha text shown is typed back, so the first try matches.
        enterCaptcha(captcha, captchaShown(captcha));
        BarCodeDisplayActivity barcode = started(screen, BarCodeDisplayActivity.class);

        TripDataModel sent = declarations().getListData().get(0);
        assertEquals(Enums.DeclarationType.Submitted, sent.getTripType());
        // The DE number assigned on an offline submit has 10 characters, like DE10000001 used in
        // the other tests.
        assertEquals(10, sent.getDeNo().length());
        assertEquals(date(1), sent.getArrivalDate());
        // The barcode encodes the DE number itself.
        assertEquals(sent.getDeNo(), decode(barcode(barcode)));
        assertEquals(sent.getDeNo(), shown(barcode, R.id.deno_text));
        assertEquals("TAN AH KOW", shown(barcode, R.id.profile_text));
        assertEquals("A1234567", shown(barcode, R.id.passport_text));
        assertEquals(date(1), shown(barcode, R.id.trip_text));
    }

    @Test
    public void listEditsCopiesAndDeletesDeclarations() {
        CreateIndvDeclarationActivity screen = newDeclaration();
        answerTrip(screen);
        // Saves the answers as a draft instead of submitting them.
        click(screen.findViewById(R.id.btn_save));
        ProfileDeclarationListActivity drafts = started(screen, ProfileDeclarationListActivity.class);
        TripDataModel draft = declarations().getListData().get(0);
        assertEquals(Enums.DeclarationType.Draft, draft.getTripType());
        assertEquals(date(1), draft.getArrivalDate());
        assertEquals("JOHOR BAHRU", draft.getFromCountry());
        // The draft save stores the profile again; this waits until its profile type reads 1.
        waitFor(() -> cpm.getProfileById(app, draft.getProfileId()).getProfileType() == 1);
        // the draft save stores the profile again, and a Malaysian keeps the IC number
        assertEquals("740812015555", cpm.getProfileById(app, draft.getProfileId()).getChapter().getQuestion(QuestionIdenfiers.IDENTITY_CARD_NUMBER).getAnswerText());
        waitFor(() -> rows(drafts) == 1);
        ExpandableListView listed = drafts.findViewById(R.id.list);
        // The row's from text is "From" followed by the last city visited.
        assertEquals("From JOHOR BAHRU", ((TextView) listed.getExpandableListAdapter().getGroupView(0, false, null, listed).findViewById(R.id.from_trip)).getText().toString());
        click(action(drafts, draft.getUnique_number(), R.id.btn_edit));
        CreateIndvDeclarationActivity edit = next(drafts, CreateIndvDeclarationActivity.class);
        idle();
        assertEquals(date(1), ((TextView) row(edit, QuestionIdenfiers.ARRIVAL_DATE).findViewById(R.id.date_answertext)).getText().toString());
        // Typed as "SBA 1234 A" and shown again without spaces.
        assertEquals("SBA1234A", ((TextView) row(edit, QuestionIdenfiers.VEHICLE_NO).findViewById(R.id.answer_text)).getText().toString());

        // A submitted declaration written directly, so the list holds the draft and this one.
        String source = submitted("DE10000001", 1);
        ProfileDeclarationListActivity list = open(ProfileDeclarationListActivity.class, Enums.EnumMaps.DECLARATION_LIST);
        waitFor(() -> rows(list) == 2);

        click(action(list, source, R.id.btn_copy));
        waitFor(() -> rows(list) == 3);
        TripDataModel copy = null;
        for (TripDataModel trip : declarations().getListData())
            if (!trip.getUnique_number().equals(source) && !trip.getUnique_number().equals(draft.getUnique_number())) copy = trip;
        assertEquals(Enums.DeclarationType.Draft, copy.getTripType());
        // The copy starts as a draft with no DE number but keeps the arrival date.
        assertEquals("", copy.getDeNo());
        assertEquals(date(1), copy.getArrivalDate());

        click(action(list, copy.getUnique_number(), R.id.btn_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        waitFor(() -> rows(list) == 2);
        assertEquals(2, declarations().getListData().size());
        // Looking up a deleted declaration gives back a model with an empty unique number.
        assertEquals("", cpm.getDeclarationByUniqueNumber(app, copy.getUnique_number()).getUnique_number());

        click(action(list, source, R.id.btn_info));
        CreateIndvDeclarationActivity opened = next(list, CreateIndvDeclarationActivity.class);
        InfoHolder mode = opened.getIntent().getParcelableExtra("infoobject");
        // The info button of a submitted declaration opens it in editable preview mode.
        assertEquals(Enums.EnumMaps.CREATE_DECLARATION_PREVIEW_MODE_EDITABLE, mode.getScreenMode());
    }

    @Test
    public void bottomBarListsTodaysBarcodesAndOpensTheChosenOne() throws Exception {
        // Arrivals today and in nine days; the test expects only today's to be listed from the
        // bottom bar.
        String todays = submitted("DE20000003", 0);
        submitted("DE20000004", 9);
        LanguageActivity language = open(LanguageActivity.class, Enums.EnumMaps.PROFILE_LIST);
        click(language.findViewById(R.id.btn_barcode));
        ProfileDeclarationListActivity today = next(language, ProfileDeclarationListActivity.class);
        waitFor(() -> rows(today) == 1);
        // Extend is a declaration list action: here it leaves the list as it is.
        click(action(today, todays, R.id.btn_extend));
        // No progress dialog is left showing after extend on this list.
        assertFalse(UtilityFunctions.isProgressDialogVisible());
        ExpandableListView rows = today.findViewById(R.id.list);
        click(rows.getExpandableListAdapter().getGroupView(0, false, null, rows).findViewById(R.id.declaration_list_layout));
        BarCodeDisplayActivity barcode = started(today, BarCodeDisplayActivity.class);
        assertEquals("DE20000003", decode(barcode(barcode)));
    }

    @Test
    public void barcodeSpinnerSwitchesDeclarationsAndExtendOpensTheHandover() throws Exception {
        String first = submitted("DE20000001", 1);
        String second = submitted("DE20000002", 2);
        ProfileDeclarationListActivity list = open(ProfileDeclarationListActivity.class, Enums.EnumMaps.DECLARATION_LIST);
        waitFor(() -> rows(list) == 2);
        // On the declaration list, extend opens that declaration's barcode.
        click(action(list, first, R.id.btn_extend));
        BarCodeDisplayActivity fromList = started(list, BarCodeDisplayActivity.class);
        assertEquals("DE20000001", decode(barcode(fromList)));

        // With two declaration ids, the display offers a spinner to switch between them.
        InfoHolder both = new InfoHolder(-1, Enums.EnumMaps.VIEW_BARCODE_MODE);
        StringListDataModel ids = new StringListDataModel();
        ids.add(first);
        ids.add(second);
        both.setDeclarationIds(ids);
        Intent intent = new Intent(app, BarCodeDisplayActivity.class).putExtra("infoobject", both);
        BarCodeDisplayActivity screen = Robolectric.buildActivity(BarCodeDisplayActivity.class, intent).setup().get();
        waitFor(() -> ((Spinner) screen.findViewById(R.id.qr_spinner)).getCount() == 2);
        Spinner spinner = screen.findViewById(R.id.qr_spinner);
        spinner.setSelection(1);
        idle();
        // Selecting index 1 shows and encodes the second declaration, and index 0 brings back the
        // first.
        assertEquals("DE20000002", shown(screen, R.id.deno_text));
        assertEquals("DE20000002", decode(barcode(screen)));
        spinner.setSelection(0);
        idle();
        assertEquals("DE20000001", shown(screen, R.id.deno_text));

        click(screen.findViewById(R.id.content_form_scroll).findViewById(R.id.btn_extend));
        // Confirming the extend dialog leads to an ACTION_VIEW intent.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent[] tab = new Intent[1];
        waitFor(() -> {
            // Started activities are taken one by one until an ACTION_VIEW intent turns up, and
            // others are skipped.
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            if (started != null && Intent.ACTION_VIEW.equals(started.intent.getAction())) tab[0] = started.intent;
            return tab[0] != null;
        });
        assertTrue(tab[0].getData().toString(), tab[0].getData().getPath().startsWith("/sgac-services/extend/"));
        // The page is fetched from the intent's URL; the \A delimiter makes next() return the
        // whole stream.
        try (Scanner page = new Scanner(new URL(tab[0].getData().toString()).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<dt>DE no</dt><dd>DE20000001</dd>"));
        }
    }

    @Test
    public void arrivalAndDepartureDateLimitsAndTheCountriesMaximum() {
        ContentValues limit = new ContentValues();
        limit.put("VALUE", "2");
        // MAX_SELECT_GREEN_LANE is set to 2 in the configuration before the screen opens, so
        // ticking three countries goes over the limit.
        app.getContentResolver().update(ColumnNames.CONTENT_EDECONFIG_URI, limit, "PARAM = ?", new String[]{"MAX_SELECT_GREEN_LANE"});
        CreateIndvDeclarationActivity screen = newDeclaration();

        type(screen, QuestionIdenfiers.ARRIVAL_DATE, date(3)); // the window (EDA_WINDOW_DAY 3) ends the day before
        assertEquals("Date must not be more than 2 days from today", label(screen, QuestionIdenfiers.ARRIVAL_DATE));
        type(screen, QuestionIdenfiers.ARRIVAL_DATE, date(2));
        assertEquals("", label(screen, QuestionIdenfiers.ARRIVAL_DATE));
        type(screen, QuestionIdenfiers.DEPARTURE_DATE, date(1)); // before the arrival
        assertEquals(screen.getString(Enums.TextMapping.MIN_DATE_ERROR), label(screen, QuestionIdenfiers.DEPARTURE_DATE));
        type(screen, QuestionIdenfiers.DEPARTURE_DATE, date(2));
        assertEquals("", label(screen, QuestionIdenfiers.DEPARTURE_DATE));

        countries(screen, 3);
        TextView chosen = row(screen, QuestionIdenfiers.LIST_OF_COUNTRIES).findViewById(R.id.answer_text);
        // Only two countries are kept, one per line.
        assertEquals(2, chosen.getText().toString().split("\n").length);
        boolean refused = false;
        // Every dialog shown is searched for the limit message, since it need not be the latest
        // one.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            refused |= texts(dialog.getWindow().getDecorView()).contains(screen.getString(R.string.error_max_countries_regions));
        assertTrue(refused);
    }

    @Test
    public void captchaGivesThreeTriesAndTheOnlineSubmitStopsAtTheTrustSetUp() throws Exception {
        // Online this time, so the submit is sent instead of being marked offline.
        app.getSharedPreferences("account_data", Context.MODE_PRIVATE).edit().putString("offline", "false").commit();
        CreateIndvDeclarationActivity screen = newDeclaration();
        answerTrip(screen);
        Dialog captcha = previewAndSubmit(screen);
        assertTrue(captchaShown(captcha).matches("[0-9]{6}")); // its field takes digits only
        View submit = captcha.findViewById(R.id.submitButton);
        enterCaptcha(captcha, "0");
        enterCaptcha(captcha, "0");
        // Two wrong tries leave submit enabled; the third wrong try disables it.
        assertTrue(submit.isEnabled());
        enterCaptcha(captcha, "0");
        assertFalse(submit.isEnabled());
        assertEquals(screen.getString(R.string.captcha_error_no_more_tries), ((TextView) captcha.findViewById(R.id.validationlabel)).getText().toString());
        click(captcha.findViewById(R.id.cancelButton));

        click(screen.findViewById(R.id.btn_next));
        // Waits for a new captcha dialog, not the one that was cancelled.
        waitFor(() -> ShadowDialog.getLatestDialog() != captcha && ShadowDialog.getLatestDialog().findViewById(R.id.captchatext) != null);
        Dialog again = ShadowDialog.getLatestDialog();
        enterCaptcha(again, captchaShown(again));
        String noAnswer = screen.getString(Enums.TextMapping.NO_RESPONSE);
        // The submit ends on the no-response message, and the declaration is still stored as a
        // draft.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noAnswer));
        assertEquals(Enums.DeclarationType.Draft, declarations().getListData().get(0).getTripType());

        // The JSON the screen built is read from its field by reflection.
        JSONObject sent = ((JSONArray) field(screen, "declartionJsonArray")).getJSONObject(0);
        assertEquals(0, sent.getInt("declarationId"));
        // edaOn is the arrival date rewritten from dd/MM/yyyy to yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date(1))), sent.getString("edaOn"));
        assertEquals("SBA1234A", sent.getString("vehicleNo"));
        assertEquals("JB", sent.getString("lstCity"));
        assertEquals("MYS", sent.getString("natcd"));
        assertEquals("MYS", sent.getString("residenceCtry"));
        assertEquals("JB", sent.getString("residenceCity"));
        java.util.Map<String, String> answers = new java.util.HashMap<>();
        for (int i = 0; i < sent.getJSONArray("answers").length(); i++) {
            JSONObject answer = sent.getJSONArray("answers").getJSONObject(i);
            // Each answer is keyed by its qnTyp followed by its qnId.
            answers.put(answer.getString("qnTyp") + answer.getString("qnId"), answer.getString("qnAns"));
        }
        assertEquals("N", answers.get("S1"));
        assertEquals("N", answers.get("DD1"));
    }

    /** The trip's test question -> QR scan (camera and verifier stand-ins) -> SU; PR for a test too old for the arrival; UU when unverified. */
    @Test
    public void scannedTestCertificateAnswersTheTestQuestion() throws Exception {
        // Stopped in finally, so a failing assertion does not leave it running.
        TestResultVerifierServer verifier = TestResultVerifierServer.start(443);
        try {
            CreateIndvDeclarationActivity screen = newDeclaration();
            type(screen, QuestionIdenfiers.ARRIVAL_DATE, date(1));
            // The same QR text is reused below, cut at its first dot, for the case that fails
            // verification.
            String recent = verifier.qrContent(certificate(OffsetDateTime.now().minusHours(1)));
            assertEquals(QrAnswer.SUCCESSFUL_UPLOAD.getMessage(app), scanTest(screen, recent));
            // A sample collected six days ago is too old for an arrival tomorrow, so it fails the
            // requirements.
            assertEquals(QrAnswer.FAIL_REQUIREMENTS.getMessage(app), scanTest(screen, verifier.qrContent(certificate(OffsetDateTime.now().minusDays(6)))));
            // Everything after the first dot is replaced with "AAAA", so verification fails and
            // the upload counts as unsuccessful.
            assertEquals(QrAnswer.UNSUCCESSFUL_UPLOAD.getMessage(app), scanTest(screen, recent.substring(0, recent.indexOf('.')) + ".AAAA"));
        } finally {
            verifier.stop();
        }
    }

    private static String certificate(OffsetDateTime collected) {
        // OffsetDateTime's toString gives ISO-8601 text, and validUntil is set 30 days after
        // collection.
        return "{\"testType\":\"PCR\",\"collectionDate\":\"" + collected + "\",\"validUntil\":\""
                + collected.plusDays(30) + "\",\"id\":\"T-0001\"}";
    }

    /** Taps the question's QR button, shows the code to the camera, hands the scan's result back; the question's status text. */
    private static String scanTest(CreateIndvDeclarationActivity screen, String qrContent) throws Exception {
        View row = row(screen, QuestionIdenfiers.PDT_SCAN_UPLOAD);
        click(row.findViewById(R.id.btn_pdt_qrcode));
        // The intent the question screen started for the scan, which is reused to build the
        // scanning activity and to hand back its result.
        Intent start = shadowOf(screen).getNextStartedActivityForResult().intent;
        BitMatrix matrix = new QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, 400, 400);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            // Index i maps to x = i % width and y = i / width. Set modules become opaque black and
            // the rest opaque white.
            pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? 0xff000000 : 0xffffffff;
        }
        // The camera provider is given this bitmap as the image the camera sees.
        ShadowLifecycleCameraProviderImpl.show(Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888));
        // Camera permission is granted before the scanning activity is created.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScanningActivity scan = Robolectric.buildActivity(BarcodeScanningActivity.class, start).setup().get();
        waitFor(scan::isFinishing);
        // The scan's result code and intent are delivered to the question screen, as the system
        // would after the scan finishes.
        shadowOf(screen).receiveResult(start, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        idle();
        return ((TextView) row.findViewById(R.id.addtext)).getText().toString();
    }
}
