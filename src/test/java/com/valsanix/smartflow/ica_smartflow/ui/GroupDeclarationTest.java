/*
 * Drives the group screens end to end: the group list, the new-group form with its leader and
 * member checks, a group declaration through to offline submit and barcodes, and copying, deleting
 * and editing stored groups. setUp resets the provider's receiver and the EdeService singleton,
 * syncs reference data, runs SplashActivity once, sets the offline flag and saves the three NAMES
 * profiles. waitFor polls while idling the main looper, and next builds the activity that a screen
 * started. storeGroup and members write and read the provider directly.
 */
package com.valsanix.smartflow.ica_smartflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valsanix.smartflow.ica_smartflow.ui.IndvDeclarationTest.answerTrip;
import static com.valsanix.smartflow.ica_smartflow.ui.IndvDeclarationTest.code;
import static com.valsanix.smartflow.ica_smartflow.ui.IndvDeclarationTest.countries;
import static com.valsanix.smartflow.ica_smartflow.ui.IndvDeclarationTest.date;
import static com.valsanix.smartflow.ica_smartflow.ui.IndvDeclarationTest.idle;
import static com.valsanix.smartflow.ica_smartflow.ui.IndvDeclarationTest.open;
import static com.valsanix.smartflow.ica_smartflow.ui.IndvDeclarationTest.yesNo;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.database.ColumnNames;
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager;
import com.valsanix.smartflow.ica_smartflow.database.Databasehelper;
import com.valsanix.smartflow.ica_smartflow.database.Provider;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.services.EdeService;
import com.valsanix.smartflow.ica_smartflow.templates.ProfileTemplate;
import com.valsanix.smartflow.ica_smartflow.ui.activity.BarCodeDisplayActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.CreateGroupActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.CreateGroupDeclarationActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.ProfileDeclarationListActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.SplashActivity;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.Enums.QuestionIdenfiers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import devicestub.keystore.AndroidKeyStoreStandIn;
import standin.EservicesServer;

/** Groups (group list, new group, leader and member rules, group declaration to offline submit and barcodes, copy and delete). */
@RunWith(RobolectricTestRunner.class)
public class GroupDeclarationTest {

    /**
     * Saved in setUp in this order, and the names also sort alphabetically in this order. Index n
     * therefore points to the same profile whether a list follows saving order or name order.
     */
    private static final String[] NAMES = {"ALI BIN ABU", "BETTY LIM", "CHONG WEI"};

    private EservicesServer server;
    private Application app;
    private final ContentProviderManager cpm = ContentProviderManager.getInstance();

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreStandIn.install();
        server = EservicesServer.start(443);
        app = RuntimeEnvironment.getApplication();
        // The provider keeps its broadcast receiver in a static field; each test's application needs its own.
        staticField(Provider.class, "receiver").set(null, null);
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        Field service = EdeService.Companion.getClass().getSuperclass().getDeclaredField("instance");
        service.setAccessible(true);
        service.set(EdeService.Companion, null);
        // A full sync before any screen opens, so the code lists and config values the screens
        // read are already stored.
        EdeService.Companion.getInstance(app).fetchAllDataFromEndpoint().blockingAwait();
        // The program's start sets the trip questions a group copies to its members (closed before its timer opens the main page).
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().destroy().get();
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        // With offline set to true, the submit stays on the device and each declaration gets the
        // app's own ten-character DE number, as the first test asserts.
        app.getSharedPreferences("account_data", Context.MODE_PRIVATE).edit().putString("offline", "true").commit();
        // The index is passed along, so each profile's birth year, passport, identity card and
        // phone end in a different digit. saveProfile can then wait for exactly n + 1 stored
        // profiles.
        for (int i = 0; i < NAMES.length; i++) saveProfile(NAMES[i], i);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Closing and clearing the database helper singleton gives the next test a new database.
        Field instance = staticField(Databasehelper.class, "instance");
        ((Databasehelper) instance.get(null)).close();
        instance.set(null, null);
    }

    /**
     * Returns the declared field, made accessible. Callers use it only on static fields, so they
     * pass null as the instance.
     */
    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A complete traveller profile, saved through the provider's broadcast as the profile screen does. */
    private void saveProfile(String name, int n) {
        TravellerDataModel profile = ProfileTemplate.CreateProfile(app);
        Chapter c = profile.getChapter();
        c.getQuestion(QuestionIdenfiers.FULLNAME).setAnswerText(name);
        c.getQuestion(QuestionIdenfiers.SEX).setSelectedAnswerIndex(1);
        c.getQuestion(QuestionIdenfiers.SEX).setAnswerCode("M");
        // The index becomes the last digit of the birth year, so the first profile is born in
        // 1970.
        c.getQuestion(QuestionIdenfiers.DATE_OF_BIRTH).setAnswerText("12/08/197" + n);
        code(c, QuestionIdenfiers.COUNTRY_OF_BIRTH, "MYS", "MALAYSIA");
        code(c, QuestionIdenfiers.NATIONALITY, "MYS", "MALAYSIAN");
        c.getQuestion(QuestionIdenfiers.PASSPORT_NUMBER).setAnswerText("A123456" + n);
        c.getQuestion(QuestionIdenfiers.IDENTITY_CARD_NUMBER).setAnswerText("74081201567" + n);
        c.getQuestion(QuestionIdenfiers.PASSPORT_EXPIRY).setAnswerText(date(400));
        code(c, QuestionIdenfiers.COUNTRY_STATE_CITY_OF_RESIDENCE, "MYS/JHR/JB", "MALAYSIA/JOHOR/JOHOR BAHRU");
        c.getQuestion(QuestionIdenfiers.PHONE_NUMBER_COUNTRY).setAnswerText("60");
        // The phone number itself goes into the linked question, while the question above holds
        // only the country code.
        c.getLinkedQuestion().setAnswerText("12345678" + n);
        c.getQuestion(QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY).setAnswerText("60");
        c.getConfirmedLinkedQuestion().setAnswerText("12345678" + n);
        // The profile screen stores the two linked phone numbers among the answers.
        c.getQuestions().add(c.getLinkedQuestion());
        c.getQuestions().add(c.getConfirmedLinkedQuestion());
        c.getQuestion(QuestionIdenfiers.EMAIL).setAnswerText("p" + n + "@example.com");
        c.getQuestion(QuestionIdenfiers.RE_ENTER_EMAIL).setAnswerText("p" + n + "@example.com");
        profile.setTravellerName(name);
        Intent save = new Intent("filterbrDB.profilesave");
        save.putExtra("userDataMetaData", profile);
        // Sent with a receiver permission, so only receivers holding that permission get it. The
        // save happens later, which is why the next line waits.
        app.sendBroadcast(save, "com.idemia.eac.permission.BCSR");
        // Waits until the stored profile count reaches n + 1, so profiles must be saved in index
        // order starting from 0.
        waitFor(() -> cpm.getProfilesNames(app).getListData().size() == n + 1);
    }

    // ---- driving the screens ----

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 400 times with a 40 ms sleep and a looper idle between checks, about 16
        // seconds in all. The final assert turns a timeout into a test failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Starts the activity the given one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits first, because the start may be posted to a later looper task.
        // getNextStartedActivity then consumes the intent, so a later call sees the following
        // start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Builds the activity from the started intent so its extras reach it, and runs it through
        // setup to the resumed state.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by ms, running the delayed tasks that come due within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(View view) {
        // performClick returns false when the view has no click listener, so the assert fails on a
        // control that does nothing.
        assertTrue(view.performClick());
        idle();
    }

    private static void tick(View box) {
        ((CheckBox) box).setChecked(true);
        idle();
    }

    /** The group list's "new group" (not vaccinated: the app's own form) up to the group screen. */
    private CreateGroupActivity newGroup() {
        // Opens the list in group mode and waits for the empty view, which shows because no group
        // is stored yet.
        ProfileDeclarationListActivity list = open(ProfileDeclarationListActivity.class, Enums.EnumMaps.GROUP_LIST);
        waitFor(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        click(list.findViewById(R.id.CreateProfileBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative)); // not vaccinated: the app's own form
        CreateGroupActivity group = next(list, CreateGroupActivity.class);
        // The form is built after the activity starts, and the member list appears under the tag
        // "list" once it is ready.
        waitFor(() -> group.findViewById(R.id.content_form_scroll).findViewWithTag("list") != null);
        return group;
    }

    private static Spinner leader(CreateGroupActivity group) {
        // The leader field is found by its tag, which is the localised LEADER label, and then by
        // its spinner inside it.
        return group.findViewById(R.id.content_form_scroll).findViewWithTag(group.getString(Enums.TextMapping.LEADER))
                .findViewById(R.id.answer_spinner);
    }

    /** Ticks the member row of the given position (the rows are the profiles, by name). */
    private static void tick(Activity group, int position) {
        ListView members = group.findViewById(R.id.content_form_scroll).findViewWithTag("list").findViewById(R.id.grouplist);
        // The row view is built from the adapter for the given position rather than taken from the
        // screen, and its box is ticked.
        tick(members.getAdapter().getView(position, null, members).findViewById(R.id.CheckBox01));
    }

    /** The STATUS of every stored group, as the provider holds them. */
    private List<String> groups() {
        List<String> out = new java.util.ArrayList<>();
        // Sorting by ID returns the statuses in the order the groups were stored.
        try (android.database.Cursor cur = app.getContentResolver().query(ColumnNames.CONTENT_GROUPS_URI, null, null, null, "ID")) {
            while (cur.moveToNext()) out.add(cur.getString(cur.getColumnIndexOrThrow("STATUS")));
        }
        return out;
    }

    /** A draft group stored as the group screen stores it: the given profiles in order, the first the leader. */
    private void storeGroup(String name, int... profileIndexes) {
        GroupTravellerDataModel model = new GroupTravellerDataModel();
        model.setName(name);
        // The suffix is fixed, so members() can rebuild the group id from the name alone.
        model.setGroupUniqueNumber(name + "_0123456789");
        model.setTrip_type(Enums.DeclarationType.Draft.name());
        MemberListDataModel members = new MemberListDataModel();
        // Indexes refer to the order getProfiles returns with no filter, so they depend on that
        // order.
        List<TravellerDataModel> profiles = cpm.getProfiles(app, null).getListData();
        for (int i = 0; i < profileIndexes.length; i++) {
            MemberDataModel member = new MemberDataModel();
            member.setMemberGroupId(model.getGroupUniqueNumber());
            member.setProfileId(profiles.get(profileIndexes[i]).getTravellerId());
            member.setMemberName(profiles.get(profileIndexes[i]).getTravellerName());
            // The position within profileIndexes becomes the member order, so the first index
            // given is stored as order 0, the leader.
            member.setMember_order(i);
            members.add(member);
        }
        model.setMemberListDataModel(members);
        cpm.insertUpdateGroupDeclaration(app, model, null);
    }

    /** The stored members, leader first (order 0): of the group stored under the given name (storeGroup), or of every group. */
    private String members(String groupName) {
        List<String> out = new java.util.ArrayList<>();
        try (android.database.Cursor cur = app.getContentResolver().query(ColumnNames.CONTENT_MEMBERS_URI, null,
                groupName == null ? null : "GRP_ID = ?", groupName == null ? null : new String[]{groupName + "_0123456789"}, "MEMBER_ORDER")) {
            while (cur.moveToNext()) out.add(cur.getInt(cur.getColumnIndexOrThrow("MEMBER_ORDER")) + " " + cur.getString(cur.getColumnIndexOrThrow("TRAVELLER_NAME")));
        }
        // Each entry is the order followed by the name, such as "0 ALI BIN ABU", and the list
        // prints as "[0 ALI BIN ABU, 1 BETTY LIM]".
        return out.toString();
    }

    @Test
    public void groupIsCreatedDeclaredAndSubmittedForEveryMember() {
        CreateGroupActivity group = newGroup();
        // Position 1 holds NAMES[0], as the hand-added-member test confirms by asserting the
        // selected item.
        leader(group).setSelection(1);
        idle();
        // Ticks the rows of NAMES[1] and NAMES[2], which the stored members asserted below
        // confirm.
        tick(group, 1);
        tick(group, 2);
        View name = group.findViewById(R.id.content_form_scroll).findViewWithTag(group.getString(Enums.TextMapping.GROUP_NAME));
        ((TextView) name.findViewById(R.id.answer_text)).setText(""); // the error shows on the empty name only
        click(group.findViewById(R.id.nextButton));
        // Runs 1.5 seconds of looper time, so validation shown after the click is settled before
        // the visibility checks.
        idleFor(1500);
        assertEquals(View.VISIBLE, name.findViewById(R.id.validation_text).getVisibility());
        assertEquals(View.GONE, ((View) leader(group).getParent()).findViewById(R.id.validation_text).getVisibility());
        ((TextView) name.findViewById(R.id.answer_text)).setText("FAMILY");
        click(group.findViewById(R.id.nextButton));
        CreateGroupDeclarationActivity screen = next(group, CreateGroupDeclarationActivity.class);
        // Pressing next stored the group as a single Draft, with the leader at order 0, before the
        // declaration screen opened.
        assertEquals("[Draft]", groups().toString());
        assertEquals("[0 " + NAMES[0] + ", 1 " + NAMES[1] + ", 2 " + NAMES[2] + "]", members(null));

        // One declaration per member, the leader's first, and the entry to add members.
        Spinner declarations = screen.findViewById(R.id.spinner_declaration);
        waitFor(() -> declarations.getAdapter() != null
                && screen.findViewById(R.id.container_content).findViewWithTag(QuestionIdenfiers.ARRIVAL_DATE.name()) != null);
        // Four entries: three member declarations, followed by the add-members entry at the end.
        assertEquals(4, declarations.getAdapter().getCount());
        assertEquals(NAMES[0], declarations.getAdapter().getItem(0));
        assertEquals(screen.getString(Enums.TextMapping.ADD_MEMBERS), declarations.getAdapter().getItem(3));

        // The leader's trip -> preview (copied to every member) -> health declaration -> captcha -> offline submit.
        answerTrip(screen);
        for (int member = 1; member <= 2; member++) { // the check opens each member who still lacks their own answers
            click(screen.findViewById(R.id.btn_next));
            // Copied into an effectively final local so the lambda can read it.
            int shown = member;
            waitFor(() -> declarations.getSelectedItemPosition() == shown);
            idleFor(1000);
            // Gives the member now shown their own answers: no to a different passport, one
            // country ticked, and no to the first dynamic question.
            yesNo(screen, QuestionIdenfiers.DIFFERENT_PASSPORT, false);
            countries(screen, 1);
            yesNo(screen, QuestionIdenfiers.valueOf("DYNAMIC_QUESTION_1"), false);
        }
        click(screen.findViewById(R.id.btn_next));
        String preview = screen.getString(Enums.TextMapping.PREVIEW_TEXT);
        // The navigation path text switches to the preview label once the preview page is showing.
        waitFor(() -> preview.equals(((TextView) screen.findViewById(R.id.navigationpath)).getText().toString()));
        idleFor(1000);
        ((CheckBox) screen.findViewById(R.id.container_content).findViewById(R.id.healthCheckbox)).setChecked(true);
        click(screen.findViewById(R.id.btn_next));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.captchatext) != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        String code = ((TextView) captcha.findViewById(R.id.captchatext)).getText().toString();
        // The captcha shows six digits, which the test reads from the dialog and types back.
        assertTrue(code.matches("[0-9]{6}"));
        ((EditText) captcha.findViewById(R.id.captchavalue)).setText(code);
        click(captcha.findViewById(R.id.submitButton));
        BarCodeDisplayActivity barcodes = next(screen, BarCodeDisplayActivity.class);
        // The group unique number comes from the intent extra that BarCodeDisplayActivity was
        // started with.
        String groupNo = ((InfoHolder) barcodes.getIntent().getParcelableExtra("infoobject")).getGroupListDataModel().getListData().get(0).getGroupUniqueNumber();
        List<TripDataModel> sent = cpm.getDeclarationByGroupUniqueNo(app, groupNo).getListData();
        // Three submitted declarations, one for each member including the leader.
        assertEquals(3, sent.size());
        for (TripDataModel trip : sent) {
            assertEquals(Enums.DeclarationType.Submitted, trip.getTripType());
            assertEquals(10, trip.getDeNo().length()); // offline: the app's own DE number
            assertEquals(date(1), trip.getArrivalDate());
            assertFalse(trip.getChapter().getQuestion(QuestionIdenfiers.LIST_OF_COUNTRIES).getAnswerCode().contains(",")); // one country ticked
        }
        assertEquals("[Submitted]", groups().toString());
        // The spinner ends up with one barcode entry per member.
        waitFor(() -> ((Spinner) barcodes.findViewById(R.id.qr_spinner)).getCount() == 3);
    }

    @Test
    public void memberAddedByHandJoinsTheGroup_scanGoesToTheLicenceGate() {
        CreateGroupActivity group = newGroup();
        leader(group).setSelection(1);
        idle();
        tick(group, 1);
        // btn_add opens a choice list: item 0 starts the licence screen and item 1 the profile
        // form.
        click(group.findViewById(R.id.myheader_layout).findViewById(R.id.btn_add));
        ListView options = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        idle();
        // Checked without next(), so the licence activity is never built. getNextStartedActivity
        // also removes it from the queue before the second choice.
        assertEquals(com.valsanix.smartflow.ica_smartflow.mrzreader.LicenseActivity.class.getName(),
                shadowOf(group).getNextStartedActivity().getComponent().getClassName());

        click(group.findViewById(R.id.myheader_layout).findViewById(R.id.btn_add));
        options = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        idle();
        com.valsanix.smartflow.ica_smartflow.ui.activity.CreateProfileActivity form = next(group, com.valsanix.smartflow.ica_smartflow.ui.activity.CreateProfileActivity.class);
        // Fills the form with a fourth name through the profile test's helper, then saves it.
        VisitorProfileTest.fillProfile(form, "DEWI SARTIKA");
        click(form.findViewById(R.id.appbar_top).findViewById(R.id.btn_save));
        // Saving returns to a new group screen, which must still have the chosen leader and the
        // ticked members.
        CreateGroupActivity back = next(form, CreateGroupActivity.class);
        waitFor(() -> back.findViewById(R.id.content_form_scroll).findViewWithTag("list") != null);
        assertEquals(NAMES[0], leader(back).getSelectedItem());
        ListView members = back.findViewById(R.id.content_form_scroll).findViewWithTag("list").findViewById(R.id.grouplist);
        List<String> ticked = new java.util.ArrayList<>();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (((CheckBox) row.findViewById(R.id.CheckBox01)).isChecked()) ticked.add(((TextView) row.findViewById(R.id.rowTextView)).getText().toString());
        }
        // The leader is not among the ticked rows. The earlier member and the new profile are.
        assertEquals("[" + NAMES[1] + ", DEWI SARTIKA]", ticked.toString());
    }
    @Test
    public void groupNeedsALeaderAndAtMostTheMaximumOfMembers() {
        // Adds eight more profiles, indexes 3 to 10, for eleven in all, which is more than the
        // group maximum.
        for (int i = NAMES.length; i < 11; i++) saveProfile("MEMBER " + i, i);
        CreateGroupActivity group = newGroup();
        // Pressing next with nothing chosen shows both the leader and the member errors and starts
        // no screen.
        click(group.findViewById(R.id.nextButton));
        idleFor(1500);
        TextView leaderError = ((View) leader(group).getParent()).findViewById(R.id.validation_text);
        assertEquals(View.VISIBLE, leaderError.getVisibility());
        assertEquals(group.getString(Enums.TextMapping.REQUIRED), leaderError.getText().toString());
        View membersError = group.findViewById(R.id.content_form_scroll).findViewWithTag("list").findViewById(R.id.validation_text);
        assertEquals(View.VISIBLE, membersError.getVisibility());
        assertNull(shadowOf(group).peekNextStartedActivity());

        leader(group).setSelection(1);
        idle();
        // Ticks ten rows, positions 1 to 10, one more than allowed, so the tick on position 10 is
        // refused.
        for (int i = 1; i <= 10; i++) tick(group, i); // the maximum (GROUP_SUBMISSION) is 9
        assertEquals(View.GONE, membersError.getVisibility());
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refusal message has its {0} placeholder filled with the maximum, 9.
        assertEquals(group.getString(Enums.TextMapping.MAX_PROFILE_REACHED).replace("{0}", "9"),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        ListView members = group.findViewById(R.id.content_form_scroll).findViewWithTag("list").findViewById(R.id.grouplist);
        assertFalse(((CheckBox) members.getAdapter().getView(10, null, members).findViewById(R.id.CheckBox01)).isChecked());
    }

    @Test
    public void groupListCopiesDeletesAfterConfirmationAndEdits() {
        // A draft group TRIP holding the first two profiles, with NAMES[0] as leader.
        storeGroup("TRIP", 0, 1);

        ProfileDeclarationListActivity list = open(ProfileDeclarationListActivity.class, Enums.EnumMaps.GROUP_LIST);
        android.widget.ExpandableListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getExpandableListAdapter().getGroupCount() == 1);
        // Copy on the only group's child row adds a second group, also a Draft.
        click(rows.getExpandableListAdapter().getChildView(0, 0, true, null, rows).findViewById(R.id.btn_copy));
        waitFor(() -> groups().size() == 2);
        assertEquals("[Draft, Draft]", groups().toString());

        // Delete first asks for confirmation, and the dialog must show the permanent-delete text.
        click(rows.getExpandableListAdapter().getChildView(0, 0, true, null, rows).findViewById(R.id.btn_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(Enums.TextMapping.GROUP_DELETE_PERMANENT), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        click(confirm.findViewById(R.id.btnPositive));
        // Waits until both the provider and the list adapter are back to one group.
        waitFor(() -> groups().size() == 1 && rows.getExpandableListAdapter().getGroupCount() == 1);

        click(rows.getExpandableListAdapter().getChildView(0, 0, true, null, rows).findViewById(R.id.btn_edit));
        CreateGroupActivity edit = next(list, CreateGroupActivity.class);
        String nameTag = edit.getString(Enums.TextMapping.GROUP_NAME);
        waitFor(() -> edit.findViewById(R.id.content_form_scroll).findViewWithTag(nameTag) != null);
        // The remaining group's NAME is read from the provider. It must be non-empty and shown in
        // the edit form's name field.
        String kept;
        try (android.database.Cursor cur = app.getContentResolver().query(ColumnNames.CONTENT_GROUPS_URI, null, null, null, null)) {
            cur.moveToFirst();
            kept = cur.getString(cur.getColumnIndexOrThrow("NAME"));
        }
        assertFalse(kept.isEmpty());
        assertEquals(kept, ((TextView) edit.findViewById(R.id.content_form_scroll).findViewWithTag(nameTag).findViewById(R.id.answer_text)).getText().toString());
    }

    @Test
    public void deletingALeadersProfileMovesUpOnlyThatGroupsMembers() {
        // Both groups hold the same three profiles: ONE has NAMES[0] as leader, while TWO has
        // NAMES[0] at order 1.
        storeGroup("ONE", 0, 1, 2);
        storeGroup("TWO", 1, 0, 2);
        // Opened in profile mode, with one row per profile.
        ProfileDeclarationListActivity list = open(ProfileDeclarationListActivity.class, Enums.EnumMaps.PROFILE_LIST);
        android.widget.ExpandableListView rows = list.findViewById(R.id.list);
        waitFor(() -> rows.getExpandableListAdapter().getGroupCount() == 3);
        int row = 0;
        // Finds NAMES[0]'s row by its displayed name instead of assuming a position.
        while (!((TextView) rows.getExpandableListAdapter().getGroupView(row, false, null, rows).findViewById(R.id.profile_name))
                .getText().toString().equals(NAMES[0])) row++;
        // The child's second button deletes the profile after the confirmation dialog.
        click(rows.getExpandableListAdapter().getChildView(row, 0, true, null, rows).findViewById(R.id.second_button));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        waitFor(() -> cpm.getProfiles(app, null).getListData().size() == 2);

        // In ONE the remaining members move up to orders 0 and 1. In TWO the leader NAMES[1] stays
        // at 0 and NAMES[2] keeps order 2, leaving order 1 empty.
        assertEquals("[0 " + NAMES[1] + ", 1 " + NAMES[2] + "]", members("ONE"));
        assertEquals("[0 " + NAMES[1] + ", 2 " + NAMES[2] + "]", members("TWO"));
    }
}
