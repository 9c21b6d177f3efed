/*
 * Round-trips profiles, declarations and groups through ContentProviderManager and the content
 * provider that Robolectric registers. A profile is saved through onResult, and its raw ANSWERS
 * column is checked before the profile is read back. A trip is upserted twice and submitted with a
 * DE number. Two groups sharing one member check how a profile rename reaches drafts and submitted
 * groups. The key store class is installed before each test, and the database helper singleton is
 * closed and cleared after it.
 */
package com.valsanix.smartflow.ica_smartflow.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.templates.ProfileTemplate;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import devicestub.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProviderRoundTripTest {

    private Context context;
    private final ContentProviderManager cpm = new ContentProviderManager();

    @Before
    public void setUp() {
        // Installed before the application and provider are set up, so it is in place for every
        // provider call in the test.
        AndroidKeyStoreStandIn.install();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        // the helper is a process-wide singleton; each test gets a fresh application and database
        Field instance = Databasehelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Databasehelper) instance.get(null)).close();
        instance.set(null, null);
    }

    @Test
    public void profileAnswersAreStoredEncryptedAndReadBack() {
        TravellerDataModel profile = ProfileTemplate.CreateProfile(context);
        profile.getChapter().getQuestion(Enums.QuestionIdenfiers.FULLNAME).setAnswerText("TAN AH KOW");
        profile.setTravellerName("TAN AH KOW");
        // The action string passed to onResult selects the profile-save path.
        // getLatestProfileAdded then returns the id of the row just written, which the query below
        // uses.
        cpm.onResult(context, profile, "filterbrDB.profilesave");

        int id = cpm.getLatestProfileAdded(context);
        try (Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, "ID= ?",
                new String[]{String.valueOf(id)}, null)) {
            cursor.moveToFirst();
            // ANSWERS holds Base64 text. Decoding it as ISO-8859-1 maps each byte to exactly one
            // character, so a name stored as plain bytes would appear as a substring and fail the
            // assert.
            byte[] stored = Base64.decode(cursor.getString(cursor.getColumnIndex("ANSWERS")), Base64.DEFAULT);
            assertFalse(new String(stored, StandardCharsets.ISO_8859_1).contains("TAN AH KOW"));
        }
        // Reading back through the manager must restore both the traveller name and the FULLNAME
        // answer from the stored form.
        TravellerDataModel read = cpm.getProfileById(context, id);
        assertEquals("TAN AH KOW", read.getTravellerName());
        assertEquals("TAN AH KOW", read.getChapter().getQuestion(Enums.QuestionIdenfiers.FULLNAME).getAnswerText());
    }

    @Test
    public void declarationIsUpsertedAndSubmittedWithItsDeNumber() {
        TripDataModel trip = new TripDataModel();
        trip.setProfileId(7);
        trip.setProfileName("TAN AH KOW");
        trip.setUnique_number("Trip_A");
        trip.setArrivalDate(UtilityFunctions.getCurentDateTime());
        trip.setTripType(Enums.DeclarationType.Draft);
        TripListDataModel list = new TripListDataModel();
        list.add(trip);
        // Two identical upserts under the unique number Trip_A must leave a single row, as the
        // count below checks.
        cpm.insertUpdateDeclaration(context, list, null);
        cpm.insertUpdateDeclaration(context, list, null);
        // The map goes from unique number to DE number. The read-back shows that this also changes
        // the trip type from Draft to Submitted.
        cpm.updateSubmitIndividualDeclaration(context, Collections.singletonMap("Trip_A", "DE12345678"));

        try (Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        TripDataModel read = cpm.getDeclarationByUniqueNumber(context, "Trip_A");
        assertEquals("DE12345678", read.getDeNo());
        assertEquals(Enums.DeclarationType.Submitted, read.getTripType());
        // Compares against a fresh call to getCurentDateTime, so the stored arrival date must read
        // back in the same text form it was written in.
        assertEquals(UtilityFunctions.getCurentDateTime(), read.getArrivalDate());
        assertEquals("TAN AH KOW", read.getProfileName());

        // a declaration saved without an arrival date reads back without one
        trip.setUnique_number("Trip_B");
        trip.setArrivalDate("");
        cpm.insertUpdateDeclaration(context, list, null);
        // An empty arrival date must come back as an empty string, not as null or a default date.
        assertEquals("", cpm.getDeclarationByUniqueNumber(context, "Trip_B").getArrivalDate());
    }

    @Test
    public void renamingAProfileLeavesSubmittedGroupsAlone() {
        // Both groups hold the same member, profile 2 named B. Only their declaration type
        // differs.
        saveGroup("G1", Enums.DeclarationType.Draft, member(2, "B", 0));
        saveGroup("G2", Enums.DeclarationType.Submitted, member(2, "B", 0));

        // Renames members with profile id 2 to BEE. The asserts show that only the Draft group G1
        // changes, while the Submitted group G2 keeps B.
        cpm.UpdateGroupMembers(context, 2, "BEE");

        assertEquals("BEE", cpm.getGroupByUniqueNumber(context, "G1").getMemberListDataModel().getMemberListData().get(0).getMemberName());
        assertEquals("B", cpm.getGroupByUniqueNumber(context, "G2").getMemberListDataModel().getMemberListData().get(0).getMemberName());
    }

    /**
     * The unique number doubles as the group name. The type is stored by its enum name, because
     * GroupTravellerDataModel takes it as a string.
     */
    private void saveGroup(String uniqueNo, Enums.DeclarationType type, MemberDataModel... members) {
        GroupTravellerDataModel group = new GroupTravellerDataModel();
        group.setName(uniqueNo);
        group.setGroupUniqueNumber(uniqueNo);
        group.setTrip_type(type.name());
        for (MemberDataModel member : members) group.getMemberListDataModel().add(member);
        cpm.insertUpdateGroupDeclaration(context, group, null);
    }

    /**
     * Builds a bare member with only profile id, name and order set, which is all the rename test
     * needs.
     */
    private static MemberDataModel member(int profileId, String name, int order) {
        MemberDataModel member = new MemberDataModel();
        member.setProfileId(profileId);
        member.setMemberName(name);
        member.setMember_order(order);
        return member;
    }
}
