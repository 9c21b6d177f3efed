/*
 * Parses a reference-code download with the app's Gson, stores it twice through
 * ContentProviderManager into the content provider that Robolectric registers, then reads it back
 * by locale. The test checks the stored row count, the last-updated marker and which descriptions
 * each locale returns. setUp registers the provider before each test. tearDown closes and clears
 * the database helper singleton, so the next test opens a new database.
 */
package com.valsanix.smartflow.ica_smartflow.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadCodesResponse;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCode;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EdeCodeStoreTest {

    // as the e-services server sends it: a code with stray spaces, one without an effective date
    private static final String CODES = "{\"resultCode\":0,\"lastUpdated\":1000,\"edeCodeRelations\":[],\"edeCodes\":["
            + "{\"code\":\" M \",\"codeDescr\":\"MALE\",\"codeType\":\"GENDER\",\"effectiveDate\":1000,\"stat\":\"A\"},"
            + "{\"code\":\"F\",\"codeDescr\":\"FEMALE\",\"codeType\":\"GENDER\",\"stat\":\"A\"},"
            + "{\"code\":\"M\",\"codeDescr\":\"LELAKI\",\"codeType\":\"GENDER_MS\",\"effectiveDate\":1000,\"stat\":\"A\"}]}";

    private Context context;
    private final ContentProviderManager cpm = new ContentProviderManager();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        // Reflection reaches the private static instance so it can be closed and set to null.
        // Without this, the next test would keep the previous test's helper.
        Field instance = Databasehelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Databasehelper) instance.get(null)).close();
        instance.set(null, null);
    }

    @Test
    public void codesUpsertedTwiceAreStoredOnceAndReadBackByLocale() {
        DownloadCodesResponse response = UtilityFunctions.getGson().fromJson(CODES, DownloadCodesResponse.class);
        // Upserting the same response twice must not duplicate anything: the row count below stays
        // at three, not six.
        cpm.upsertEdeCodes(context, response).blockingAwait();
        cpm.upsertEdeCodes(context, response).blockingAwait();

        try (Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECODES_URI, null, null, null, null)) {
            assertEquals(3, cursor.getCount());
        }
        assertEquals("1000", cpm.getLastUpdatedEdeCodesDate(context));

        // Asking for GENDER in Malay returns only the single GENDER_MS entry, so the locale
        // decides which code set is read.
        List<EdeCode> malay = cpm.getEdeCodes(context, EdeCodeType.GENDER, new Locale("ms")).toList().blockingGet();
        assertEquals(1, malay.size());
        assertEquals("LELAKI", malay.get(0).getCodeDescription());
        List<EdeCode> english = cpm.getEdeCodes(context, EdeCodeType.GENDER).toList().blockingGet();
        // The English list holds both GENDER codes, FEMALE first. The second reads back as plain
        // M, so the spaces around " M " in the input do not survive storage.
        assertEquals(2, english.size());
        assertEquals("FEMALE", english.get(0).getCodeDescription());
        assertEquals("M", english.get(1).getCode());
    }
}
