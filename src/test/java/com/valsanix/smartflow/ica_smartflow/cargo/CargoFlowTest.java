/*
 * Tests the cargo screens end to end: each test opens CargoActivity from the landing page's cargo
 * tile, then drives it only by clicking and typing into views, checking the navigation
 * destination, list rows, alert messages and stored submission statuses. The e-services server is
 * started before and stopped after each test, and the app's singletons are cleared on both sides,
 * so each test begins with an empty database. Work finishes in the background, so every step that
 * follows a click waits with until(), which runs the main looper and polls a condition for up to
 * 20 seconds. vehicleSaved carries state between steps of one test, so the vehicle profile is
 * added only once.
 */
package com.valsanix.smartflow.ica_smartflow.cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.camera.lifecycle.ShadowLifecycleCameraProviderImpl;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase;
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission;
import com.valsanix.smartflow.ica_smartflow.services.CargoService;
import com.valsanix.smartflow.ica_smartflow.services.EdeService;
import com.valsanix.smartflow.ica_smartflow.ui.activity.CargoActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.LandingPageActivity;
import com.valsanix.smartflow.ica_smartflow.utils.SingletonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.EservicesServer;

/** The cargo jobs from CargoActivity, its bottom navigation and screens, against the e-services stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CargoFlowTest {

    /**
     * Tests also use it directly: addApplication places an application on it, and revokeTokens
     * makes later calls fail their token check.
     */
    private EservicesServer server;
    /**
     * Every view lookup and the navigation destination are read from this activity.
     */
    private CargoActivity activity;

    @Before
    public void setUp() throws Exception {
        // Cleared before as well as after, so nothing left by an earlier test class carries over.
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        server = EservicesServer.start(443);
        // Camera permission is granted in advance, so the scan step is not interrupted by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the landing page's cargo tile opens CargoActivity
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();
        landing.findViewById(R.id.container_cargo).performClick();
        // The intent the landing page started is replayed to build CargoActivity, as a real tap
        // would.
        activity = Robolectric.buildActivity(CargoActivity.class, shadowOf(landing).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the bitmap shown to the camera, so a QR from one test is not scanned in the next.
        ShadowLifecycleCameraProviderImpl.reset();
        resetSingletons();
    }

    /**
     * The services, the Room database and the view models' factory (which keeps the first application it is given)
     * are process-wide singletons; each test's application gets its own.
     */
    private static void resetSingletons() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "_instance", null);
        ReflectionHelpers.setField(SingletonHolder.class, EdeService.Companion, "instance", null);
        ReflectionHelpers.setField(SingletonHolder.class, CargoService.Companion, "instance", null);
        // The database is closed before its reference is dropped, so the next getInstance opens a
        // new one for the next test's application.
        CargoDatabase db = ReflectionHelpers.getStaticField(CargoDatabase.class, "instance");
        if (db != null) {
            db.close();
            ReflectionHelpers.setStaticField(CargoDatabase.class, "instance", null);
        }
    }

    @Test
    public void homeAndHelpThroughTheBottomNavigation() {
        // CargoActivity opens on the main fragment.
        assertEquals(R.id.cargo_main_fragment, at());
        click(R.id.cargo_help_fragment);
        assertEquals(R.id.cargo_help_fragment, at());
        // Help is shown in a WebView loading a page bundled in the app's assets.
        assertEquals("file:///android_asset/html/cargo_help.html",
                shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl());
        click(R.id.cargo_main_fragment);
        click(R.id.btn_vehicle_profile);
        assertEquals(R.id.cargo_profile_fragment, at());
        click(R.id.cargo_main_fragment);
        assertEquals(R.id.cargo_main_fragment, at());
        click(R.id.btn_submissions);
        assertEquals(R.id.cargo_submissions_fragment, at());
        click(R.id.cargo_main_fragment);
        assertEquals(R.id.cargo_main_fragment, at());
        click(R.id.cargo_submissions_fragment);
        assertEquals(R.id.cargo_submissions_fragment, at());
        // The bottom navigation is visible on the submissions screen, unlike the profile form in
        // the next test.
        assertEquals(View.VISIBLE, view(R.id.bottom_navigation).getVisibility());
    }

    @Test
    public void vehicleProfileIsAddedEditedAndDeleted() {
        click(R.id.cargo_profile_fragment);
        click(R.id.btn_add);
        // The profile form hides the bottom navigation.
        assertEquals(View.GONE, view(R.id.bottom_navigation).getVisibility());
        type(R.id.input_nric_fin, "S1234567D");
        type(R.id.input_vehicle_no, "SBA1234H");
        // With a valid NRIC/FIN, this vehicle number shows its error and keeps Save disabled; the
        // next one clears both.
        assertEquals(View.VISIBLE, view(R.id.error_vehicle_no).getVisibility());
        assertFalse(view(R.id.btn_save).isEnabled());
        type(R.id.input_vehicle_no, "SBA1234G");
        assertTrue(view(R.id.btn_save).isEnabled());
        // Each field is checked independently: a bad NRIC/FIN disables Save again even when the
        // vehicle number is valid.
        type(R.id.input_nric_fin, "S1234567A");
        assertEquals(View.VISIBLE, view(R.id.error_nric_fin).getVisibility());
        assertFalse(view(R.id.btn_save).isEnabled());
        type(R.id.input_nric_fin, "S1234567D");
        assertTrue(view(R.id.btn_save).isEnabled());
        click(R.id.btn_save);
        until(() -> at() == R.id.cargo_profile_fragment && rows(R.id.list_profile) == 1);
        // The list shows only the last four characters of the identity number, after five
        // asterisks: S1234567D appears as *****567D.
        assertEquals("*****567D", rowText(R.id.list_profile, 0, R.id.mtrl_list_item_secondary_text));

        choose(R.id.list_profile, 0, R.id.cargo_profile_edit);
        assertEquals("SBA1234G", text(R.id.input_vehicle_no));
        // Switches the identity field from NRIC/FIN to passport number; the row is then masked the
        // same way, as *****4321.
        click(R.id.btn_use_passport_no);
        type(R.id.input_passport_no, "E7654321");
        click(R.id.btn_save);
        until(() -> at() == R.id.cargo_profile_fragment && rows(R.id.list_profile) == 1
                && "*****4321".equals(rowText(R.id.list_profile, 0, R.id.mtrl_list_item_secondary_text)));

        choose(R.id.list_profile, 0, R.id.cargo_profile_delete);
        // A deleted profile leaves the list empty.
        until(() -> rows(R.id.list_profile) == 0);
    }

    @Test
    public void clearanceWithAScannedAndATypedPermitIsSubmitted() throws Exception {
        click(R.id.cargo_submissions_fragment);
        click(R.id.btn_new);
        selectProfile();

        // The QR is shown before the add-permit screen opens, so the permit is scanned rather than
        // typed.
        ShadowLifecycleCameraProviderImpl.show(qr("AB123456789"));
        click(R.id.btn_add_permit);
        until(() -> at() == R.id.cargo_submit_clearance_fragment && rows(R.id.list_permit) == 1);
        // Stops showing the QR so the second permit is entered by hand.
        ShadowLifecycleCameraProviderImpl.reset();
        addTypedPermit("CD123456789");

        // The server numbers applications from 100001, so the first submission in a test gets that
        // number.
        assertTrue(submit().startsWith("Application 100001 submitted"));
        until(() -> at() == R.id.cargo_submissions_fragment && rows(R.id.list_submission) == 1);
        assertEquals("100001", rowText(R.id.list_submission, 0, R.id.mtrl_list_item_text));
        assertEquals("SBA1234G", rowText(R.id.list_submission, 0, R.id.mtrl_list_item_secondary_text));
    }

    @Test
    public void amendingLeavesTheOldRowAmended_cancellingMarksItCancelled() {
        click(R.id.cargo_submissions_fragment);
        submitNew("AB123456789");

        choose(R.id.list_submission, 0, R.id.cargo_submission_edit);
        until(() -> rows(R.id.list_permit) == 1);
        addTypedPermit("CD123456789");
        assertTrue(submit().startsWith("Application 100001 amended"));
        until(() -> at() == R.id.cargo_submissions_fragment && rows(R.id.list_submission) == 2);
        // Amending keeps the old row, marked AMENDED, and adds the amended application as a new
        // SUBMITTED row.
        assertEquals(List.of(Submission.Status.AMENDED, Submission.Status.SUBMITTED), statuses());

        // Row 1 is the newer, SUBMITTED row; its menu opens it for viewing or deleting.
        choose(R.id.list_submission, 1, R.id.cargo_submission_view_delete);
        until(() -> rows(R.id.list_permit) == 2);
        click(R.id.btn_delete_submission);
        // The first positive answer confirms the deletion; the second dismisses the result alert.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(awaitAlert().startsWith("Application 100001 cancelled"));
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> at() == R.id.cargo_submissions_fragment);
        // Cancelling changes the row's status to CANCELLED and keeps the row.
        assertEquals(List.of(Submission.Status.AMENDED, Submission.Status.CANCELLED), statuses());
    }

    @Test
    public void rejectedPermitAndRefusedTokenShowTheirErrors_draftIsDeleted() {
        click(R.id.cargo_submissions_fragment);
        submitNew("AB123456789");

        click(R.id.btn_new);
        selectProfile();
        // The same permit as the first submission is entered again.
        addTypedPermit("AB123456789");
        click(R.id.btn_submit);
        // The server's refusal is shown under the permit's row, not in an alert.
        until(() -> "Invalid Permit Number".equals(rowText(R.id.list_permit, 0, R.id.mtrl_list_item_secondary_text)));
        assertEquals(View.VISIBLE, row(R.id.list_permit, 0).findViewById(R.id.mtrl_list_item_secondary_text).getVisibility());
        // A submission the server refused stays stored as a DRAFT.
        assertEquals(Submission.Status.DRAFT, statuses().get(1));
        server.revokeTokens();
        click(R.id.btn_submit);
        // Once tokens are revoked, the same submit fails with an alert instead.
        assertEquals("Invalid server token", awaitAlert());
        answer(DialogInterface.BUTTON_POSITIVE);

        activity.getOnBackPressedDispatcher().onBackPressed();
        until(() -> at() == R.id.cargo_submissions_fragment && rows(R.id.list_submission) == 2);
        // Row 1 is the draft; deleting it removes the row, where cancelling a submitted one kept
        // its row.
        choose(R.id.list_submission, 1, R.id.cargo_submission_edit_delete);
        click(R.id.btn_delete_submission);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The request has been processed successfully", awaitAlert());
        answer(DialogInterface.BUTTON_POSITIVE);
        until(() -> at() == R.id.cargo_submissions_fragment && rows(R.id.list_submission) == 1);
        assertEquals(List.of(Submission.Status.SUBMITTED), statuses());
    }

    @Test
    public void applicationIsRetrievedByItsId_onceOnly_unknownIdsAreReported() {
        // The server returns the id it assigned, which is then typed into the search.
        int id = server.addApplication("SBA1234G", "S1234567D", "AB123456789", "CD123456789");
        click(R.id.cargo_submissions_fragment);

        assertEquals("Successfully retrieved Application Ref No. " + id, search(String.valueOf(id)));
        until(() -> rows(R.id.list_submission) == 1);
        assertEquals(List.of(Submission.Status.SUBMITTED), statuses());
        choose(R.id.list_submission, 0, R.id.cargo_submission_view_delete);
        until(() -> rows(R.id.list_permit) == 2);
        assertEquals("SBA1234G", text(R.id.mtrl_list_item_text));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Lets the back navigation finish before the search button is clicked again.
        idle();

        // An application already retrieved is refused a second time, and an unknown id gives its
        // own message.
        assertEquals("Application Reference No. " + id + " has already been retrieved.", search(String.valueOf(id)));
        assertEquals("Unable to find Application Reference No. 999", search("999"));
        // Neither refused search adds a row.
        assertEquals(1, statuses().size());
    }

    // ---- steps through the screens

    /** From the submissions list: a new clearance with the given typed permits, submitted. */
    private void submitNew(String... permits) {
        click(R.id.btn_new);
        selectProfile();
        for (String permit : permits) {
            addTypedPermit(permit);
        }
        submit();
        // Returns only once navigation is back on the submissions list.
        until(() -> at() == R.id.cargo_submissions_fragment);
    }

    /** Whether this test saved the vehicle profile (the list loads in the background, so its row count can't tell). */
    private boolean vehicleSaved;

    /** On the clearance screen: picks the vehicle profile, adding it first when there is none. */
    private void selectProfile() {
        // The select button is enabled only once the clearance screen is ready.
        until(() -> view(R.id.btn_select_profile).isEnabled());
        click(R.id.btn_select_profile);
        // The first time, the profile is created from the selection screen, which then returns to
        // that screen with one row.
        if (!vehicleSaved) {
            vehicleSaved = true;
            click(R.id.btn_add);
            type(R.id.input_vehicle_no, "SBA1234G");
            type(R.id.input_nric_fin, "S1234567D");
            click(R.id.btn_save);
            until(() -> at() == R.id.cargo_select_profile_fragment && rows(R.id.list_profile) == 1);
        }
        row(R.id.list_profile, 0).performClick();
        // Picking a row returns to the clearance screen; the wait ends once the vehicle number
        // appears there.
        until(() -> at() == R.id.cargo_submit_clearance_fragment && "SBA1234G".equals(text(R.id.mtrl_list_item_text)));
    }

    private void addTypedPermit(String permit) {
        // The count is taken first, so the wait below can tell when the new row has arrived.
        int before = rows(R.id.list_permit);
        until(() -> view(R.id.btn_add_permit).isEnabled());
        click(R.id.btn_add_permit);
        // The manual entry path, as opposed to scanning.
        click(R.id.btn_manual);
        type(R.id.input_permit_no, permit);
        click(R.id.btn_ok);
        until(() -> at() == R.id.cargo_submit_clearance_fragment && rows(R.id.list_permit) == before + 1);
    }

    /** Submits the clearance on screen and confirms the success alert; returns its message. */
    private String submit() {
        // Submit becomes enabled only once the clearance screen is ready.
        until(() -> view(R.id.btn_submit).isEnabled());
        click(R.id.btn_submit);
        String message = awaitAlert();
        answer(DialogInterface.BUTTON_POSITIVE);
        return message;
    }

    /** The search dialog of the submissions list; returns the message of the alert that answers it. */
    private String search(String applicationId) {
        click(R.id.btn_search);
        // The search dialog is a platform AlertDialog, found through ShadowAlertDialog; the result
        // alerts are the AppCompat ones awaitAlert finds through ShadowDialog.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(applicationId);
        // The dialog's single custom view is the text field the id is typed into.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String message = awaitAlert();
        answer(DialogInterface.BUTTON_POSITIVE);
        return message;
    }

    // ---- views

    private int at() {
        // The NavHostFragment in fragment_container_view holds the controller whose current
        // destination names the screen.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_view);
        return host.getNavController().getCurrentDestination().getId();
    }

    private View view(int id) {
        // findViewById searches the whole activity, so only views of the current screen and its
        // dialog-free window are found.
        View view = activity.findViewById(id);
        if (view == null) {
            // Names the missing view and the current screen, since a missing view usually means
            // navigation went elsewhere.
            fail("no view " + activity.getResources().getResourceEntryName(id) + " at "
                    + activity.getResources().getResourceEntryName(at()));
        }
        return view;
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // Returns null when the view is absent, because null is not an instance of TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private void click(int id) {
        view(id).performClick();
        // Runs the main looper so whatever the click posted takes effect before the next step.
        idle();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        idle();
    }

    private int rows(int listId) {
        View list = activity.findViewById(listId);
        // Returns -1 when the list is not on screen, so a condition in until() keeps waiting
        // instead of throwing.
        return list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : -1;
    }

    private View row(int listId, int position) {
        RecyclerView list = (RecyclerView) view(listId);
        // The view holder exists only after layout, which may lag behind the adapter's count.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int listId, int position, int textId) {
        // Returns null instead of failing when the row does not exist yet, so callers can poll on
        // it.
        if (rows(listId) <= position) return null;
        return ((TextView) row(listId, position).findViewById(textId)).getText().toString();
    }

    /** Taps a row and picks an item of the menu it pops up. */
    private void choose(int listId, int position, int itemId) {
        RecyclerView list = (RecyclerView) view(listId);
        row(listId, position).performClick();
        idle();
        // The popup is kept in the view holder's popupMenu field and its list in getMenuListView,
        // neither of which is public, so both are read by reflection.
        PopupMenu popup = ReflectionHelpers.getField(list.findViewHolderForAdapterPosition(position), "popupMenu");
        ListView items = ReflectionHelpers.callInstanceMethod(popup, "getMenuListView");
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // The menu item is clicked by its position, found by comparing each item's id.
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Names the menu item not found among the popup's items.
        fail("no menu item " + activity.getResources().getResourceEntryName(itemId));
    }

    /** Waits for the next alert with buttons and returns its message. */
    private String awaitAlert() {
        // Dialogs without a visible positive button do not count, so the wait continues until an
        // answerable alert is shown.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void answer(int button) {
        // Assumes the latest dialog is the AppCompat alert that awaitAlert waited for.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    private List<Submission.Status> statuses() {
        List<Submission.Status> statuses = new ArrayList<>();
        // blockingFirst takes the first value the DAO's stream emits, which is the current content
        // of the table, in the order the DAO returns it.
        for (Submission s : CargoDatabase.Companion.getInstance(activity).submissionDao().getAll().blockingFirst()) {
            statuses.add(s.getStatus());
        }
        return statuses;
    }

    private static Bitmap qr(String content) throws Exception {
        // Encodes the text as a 300 x 300 QR matrix.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // The matrix is indexed by column then row, and the array by row then column; set
                // modules become black and the rest white.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void until(BooleanSupplier condition) {
        // The 20-second deadline uses wall-clock time.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The looper is run before each check, so the condition sees what was posted since the
            // last one.
            idle();
            if (condition.getAsBoolean()) return;
            // Names the current screen, showing where navigation stopped.
            if (System.currentTimeMillis() > end) fail("timed out at " + activity.getResources().getResourceEntryName(at()));
            try {
                // The 20 ms sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
