package com.valsanix.smartflow.ica_smartflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.database.Databasehelper;
import com.valsanix.smartflow.ica_smartflow.database.Provider;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MRZDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.mrzreader.EnrolmentActivityMRZ;
import com.valsanix.smartflow.ica_smartflow.mrzreader.LicenseActivity;
import com.valsanix.smartflow.ica_smartflow.services.EdeService;
import com.valsanix.smartflow.ica_smartflow.ui.activity.CreateProfileActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.LandingPageActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.MainMenuPageActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.ProfileDeclarationListActivity;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionIdenfiers;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LanguageMapper;
import com.zenlania.lkms.server.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import devicestub.keystore.AndroidKeyStoreStandIn;
import morpho.urt.msc.mscengine.ShadowMSCEngine;
import standin.EservicesServer;

/** The wizard, the profiles and a profile by passport scan. */
@RunWith(RobolectricTestRunner.class)
public class VisitorProfileTest {

    private static final String MYS_1 = "P<MYSTAN<<MEI<LING<<<<<<<<<<<<<<<<<<<<<<<<<<";
    private static final String MYS_2 = "A1234567<6MYS7408122F3004157<<<<<<<<<<<<<<04";
    /** Born 7 March 2005: the year that an unpadded date would have read as 0005. */
    private static final String CHILD_2 = "A7654321<4MYS0503073M3101012<<<<<<<<<<<<<<00";

    private Application app;
    private EservicesServer server;

    /** The code lists (countries, nationalities) as the main page syncs them from the e-services stand-in at start. */
    private void syncCodes() throws Exception {
        server = EservicesServer.start(443);
        Field service = EdeService.Companion.getClass().getSuperclass().getDeclaredField("instance");
        service.setAccessible(true);
        service.set(EdeService.Companion, null);
        EdeService.Companion.getInstance(app).fetchAllDataFromEndpoint().blockingAwait();
    }

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        ShadowMSCEngine.reset();
        app = RuntimeEnvironment.getApplication();
        // The provider keeps its broadcast receiver in a static field; each test's application needs its own.
        Field receiver = Provider.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        Field instance = Databasehelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Databasehelper) instance.get(null)).close();
        instance.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(40);
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Starts the activity the given one started first, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    private static String text(Enums.TextMapping mapping) {
        return LanguageMapper.getMappedString(RuntimeEnvironment.getApplication(), mapping);
    }

    private static View row(Activity screen, QuestionIdenfiers id) {
        View row = screen.findViewById(R.id.container_content).findViewWithTag(id.name());
        assertNotNull(id.name(), row);
        return row;
    }

    private static void type(Activity screen, QuestionIdenfiers id, int field, String value) {
        ((EditText) row(screen, id).findViewById(field)).setText(value);
    }

    /** Opens a searchable drop-down and taps the entry with the given code. */
    private static void pick(Activity screen, QuestionIdenfiers id, String code) {
        click(row(screen, id).findViewById(R.id.answer_text));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dropdown_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (code.equals(((Answer) adapter.getItem(i)).getAnswerCode())) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(code + " not in " + id);
    }

    /** Answers every question of the profile form the way a traveller types and picks them. */
    static void fillProfile(Activity form, String name) {
        type(form, QuestionIdenfiers.FULLNAME, R.id.answer_text, name);
        ((Spinner) row(form, QuestionIdenfiers.SEX).findViewById(R.id.answer_spinner)).setSelection(2);
        type(form, QuestionIdenfiers.DATE_OF_BIRTH, R.id.date_answertext, "12/08/1974");
        pick(form, QuestionIdenfiers.COUNTRY_OF_BIRTH, "IDN");
        pick(form, QuestionIdenfiers.NATIONALITY, "IDN");
        type(form, QuestionIdenfiers.PASSPORT_NUMBER, R.id.answer_text, "L898902C3");
        type(form, QuestionIdenfiers.PASSPORT_EXPIRY, R.id.date_answertext, UtilityFunctions.getAddedYears(2));
        pick(form, QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE, "MYS/JHR/JB");
        for (QuestionIdenfiers id : new QuestionIdenfiers[]{QuestionIdenfiers.PHONE_NUMBER_COUNTRY, QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY}) {
            type(form, id, R.id.answer_text, "46");
            type(form, id, R.id.linkedanswer_text, "701234567");
        }
        type(form, QuestionIdenfiers.EMAIL, R.id.answer_text, "anna@example.com");
        type(form, QuestionIdenfiers.RE_ENTER_EMAIL, R.id.answer_text, "anna@example.com");
        idle();
    }

    private static int savedProfiles() {
        return new ContentProviderManager().getProfiles(RuntimeEnvironment.getApplication(), null).getListData().size();
    }

    /** Opens the profile list from the main menu, as the menu's profile button does. */
    private static ProfileDeclarationListActivity profileList() throws InterruptedException {
        MainMenuPageActivity menu = Robolectric.buildActivity(MainMenuPageActivity.class).setup().get();
        click(menu.findViewById(R.id.btn_profile));
        return next(menu, ProfileDeclarationListActivity.class);
    }

    /** New profile, "No" to the vaccination question, then the given option of the create chooser (0 Scan, 1 Manual). */
    private static void newProfile(ProfileDeclarationListActivity list, int option) {
        click(list.findViewById(R.id.myheader_layout).findViewById(R.id.btn_add));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative));
        ListView chooser = ShadowAlertDialog.getLatestAlertDialog().getListView();
        chooser.performItemClick(chooser.getAdapter().getView(option, null, chooser), option, option);
        idle();
    }

    @Test
    public void firstVisitorsTapShowsTheWizardWhichEndsInTheMainMenu() throws Exception {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        click(landing.findViewById(R.id.container_visitors));
        WizardActivity wizard = next(landing, WizardActivity.class);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("FIRSTTIME", true));

        ViewPager pager = wizard.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(text(Enums.TextMapping.SKIP), ((TextView) pager.getChildAt(0).findViewById(R.id.getstartedbutton)).getText().toString());
        pager.setCurrentItem(3, false);
        idle();
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView button = pager.getChildAt(i).findViewById(R.id.getstartedbutton);
            if (button.getText().toString().equals(text(Enums.TextMapping.GET_STARTED))) last = pager.getChildAt(i);
        }
        assertNotNull(last);
        assertEquals(4, ((ViewGroup) last.findViewById(R.id.viewPagerCountDots)).getChildCount());
        click(last.findViewById(R.id.getstartedbutton));
        assertTrue(wizard.isFinishing());
        next(wizard, MainMenuPageActivity.class);
    }

    @Test
    public void manualProfileIsSavedListedSearchedAndDeletedAfterConfirmation() throws Exception {
        syncCodes();
        ProfileDeclarationListActivity list = profileList();
        newProfile(list, 1);
        CreateProfileActivity form = next(list, CreateProfileActivity.class);
        fillProfile(form, "ANNA ERIKSSON");
        click(form.findViewById(R.id.appbar_top).findViewById(R.id.btn_save));
        next(form, MainMenuPageActivity.class);

        list = profileList();
        ExpandableListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getExpandableListAdapter().getGroupCount() == 1);
        View row = rows.getExpandableListAdapter().getGroupView(0, false, null, rows);
        assertEquals("ANNA ERIKSSON", ((TextView) row.findViewById(R.id.profile_name)).getText().toString());

        SearchView search = list.findViewById(R.id.search_view);
        search.setQuery("erik", false);
        assertEquals(1, rows.getExpandableListAdapter().getGroupCount());
        search.setQuery("bo", false);
        assertEquals(0, rows.getExpandableListAdapter().getGroupCount());
        search.setQuery("", false);

        rows.expandGroup(0);
        View actions = rows.getExpandableListAdapter().getChildView(0, 0, true, null, rows);
        click(actions.findViewById(R.id.second_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative));
        assertEquals(1, savedProfiles());
        click(actions.findViewById(R.id.second_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        waitFor(() -> savedProfiles() == 0 && rows.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void profileFormShowsItsMessagesAndSavesNothingForAnEmptyMandatoryFieldOrAMalformedValue() throws Exception {
        syncCodes();
        CreateProfileActivity form = open(CreateProfileActivity.class, Enums.EnumMaps.CREATE_PROFILE);
        fillProfile(form, "");
        type(form, QuestionIdenfiers.DATE_OF_BIRTH, R.id.date_answertext, "31/02/1974");
        type(form, QuestionIdenfiers.EMAIL, R.id.answer_text, "anna@example");
        type(form, QuestionIdenfiers.RE_ENTER_EMAIL, R.id.answer_text, "anna@example");
        click(form.findViewById(R.id.appbar_top).findViewById(R.id.btn_save));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(text(Enums.TextMapping.MANDATORY_FIELD_MESSAGE), message(form, QuestionIdenfiers.FULLNAME));
        assertEquals(text(Enums.TextMapping.INVALID_DATE), message(form, QuestionIdenfiers.DATE_OF_BIRTH));
        assertEquals(text(Enums.TextMapping.INVALID_EMAIL), message(form, QuestionIdenfiers.EMAIL));
        assertEquals(text(Enums.TextMapping.VALIDATION_FAILED),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Thread.sleep(500);
        assertEquals(0, savedProfiles());
        assertFalse(form.isFinishing());
    }

    private static String message(Activity form, QuestionIdenfiers id) {
        TextView message = row(form, id).findViewById(R.id.validation_text);
        assertEquals(View.VISIBLE, message.getVisibility());
        return message.getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Enums.EnumMaps mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("infoobject", new InfoHolder(-1, mode));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void refusedLicenceIsReportedAndEndsWithResultOne() throws Exception {
        LicenseServer server = LicenseServer.start(0);
        try {
            app.getSharedPreferences("biosdk_settings", Context.MODE_PRIVATE).edit()
                    .putString("lkmsServerUrl", server.getUrl()).putString("lkmsApiKey", "api-key")
                    .putString("lkmsProfileId", "profile-1").commit();
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

            LicenseActivity gate = Robolectric.buildActivity(LicenseActivity.class).setup().get();
            for (int i = 0; i < 200 && !gate.isFinishing(); i++) {
                idle();
                Thread.sleep(50);
            }

            assertTrue(gate.isFinishing());
            assertEquals(1, shadowOf(gate).getResultCode());
            assertEquals("The specified profile is not available", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /** The passport scan as EnrolmentActivityMRZ returns it behind the licence gate (the engine stand-in shows the lines). */
    private static Intent scan(String line1, String line2) {
        ShadowMSCEngine.holdLicence();
        ShadowMSCEngine.showMrz(line1, line2);
        EnrolmentActivityMRZ scan = Robolectric.buildActivity(EnrolmentActivityMRZ.class).setup().get();
        idle();
        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultIntent().getIntExtra("CaptureStatus", 0));
        return shadowOf(scan).getResultIntent();
    }

    @Test
    public void scannedPassportPrefillsTheNewProfileWhichIsSavedWithItsPhoto() throws Exception {
        syncCodes();
        ProfileDeclarationListActivity list = profileList();
        newProfile(list, 0);
        Intent gate = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LicenseActivity.class.getName(), gate.getComponent().getClassName());
        shadowOf(list).receiveResult(gate, Activity.RESULT_OK, scan(MYS_1, MYS_2));
        // The stored scan also holds the document's photo.
        MRZDataModel mrz = PreferenceUtility.getMRZData();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Field photo = MRZDataModel.class.getDeclaredField("imageDataBase64");
        photo.setAccessible(true);
        photo.set(mrz, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        PreferenceUtility.setMRZData(mrz);

        CreateProfileActivity form = next(list, CreateProfileActivity.class);
        assertEquals("TAN MEI LING", answer(form, QuestionIdenfiers.FULLNAME, R.id.answer_text));
        assertEquals("A1234567", answer(form, QuestionIdenfiers.PASSPORT_NUMBER, R.id.answer_text));
        assertEquals("12/08/1974", answer(form, QuestionIdenfiers.DATE_OF_BIRTH, R.id.date_answertext));
        assertEquals("15/04/2030", answer(form, QuestionIdenfiers.PASSPORT_EXPIRY, R.id.date_answertext));
        assertEquals(2, ((Spinner) row(form, QuestionIdenfiers.SEX).findViewById(R.id.answer_spinner)).getSelectedItemPosition());
        assertEquals("MYS", row(form, QuestionIdenfiers.NATIONALITY).findViewById(R.id.answer_text).getTag());
        assertEquals("MALAYSIAN", answer(form, QuestionIdenfiers.NATIONALITY, R.id.answer_text));

        shadowOf(list).getNextStartedActivity(); // the licence gate, started for the scan
        fillProfile(form, "TAN MEI LING");
        click(form.findViewById(R.id.appbar_top).findViewById(R.id.btn_save));
        next(form, MainMenuPageActivity.class);
        TravellerDataModel saved = new ContentProviderManager().getProfiles(app, null).getListData().get(0);
        assertNotNull(UtilityFunctions.loadImageFromStorage(app, saved.getImageData()));
    }

    @Test
    public void mrzDatesAreStoredAsDayMonthFullYear_birthYearsFrom2000On() {
        scan(MYS_1, MYS_2);
        assertEquals("12/08/1974", PreferenceUtility.getMRZData().getBirthDate());
        assertEquals("15/04/2030", PreferenceUtility.getMRZData().getExpiryDate());
        scan(MYS_1, CHILD_2);
        assertEquals("07/03/2005", PreferenceUtility.getMRZData().getBirthDate());
        assertEquals("01/01/2031", PreferenceUtility.getMRZData().getExpiryDate());
    }

    private static String answer(Activity form, QuestionIdenfiers id, int field) {
        return ((TextView) row(form, id).findViewById(field)).getText().toString();
    }
}
