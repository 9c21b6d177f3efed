package com.valsanix.smartflow.ica_smartflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.database.Databasehelper;
import com.valsanix.smartflow.ica_smartflow.database.Provider;
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder;
import com.valsanix.smartflow.ica_smartflow.mrzreader.EnrolmentActivityMRZ;
import com.valsanix.smartflow.ica_smartflow.mrzreader.LicenseActivity;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.PreferenceUtility;
import com.zenlania.lkms.server.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import devicestub.keystore.AndroidKeyStoreStandIn;
import morpho.urt.msc.mscengine.ShadowMSCEngine;

/** Jobs A4 (wizard), A5 (profiles) and A6 (profile by passport scan). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalravik.mph_bio_sdk.android.sdk.utils.image")
public class VisitorProfileTest {

    private static final String TD3_1 = "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<";
    private static final String TD3_2 = "L898902C36UTO7408122F1204159ZE184226B<<<<<10";

    private Application app;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        ShadowMSCEngine.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        Field instance = Databasehelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Databasehelper) instance.get(null)).close();
        instance.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_NETWORK_STATE, "com.idemia.eac.permission.BCSR");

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

    @Test
    public void scannedPassportPrefillsTheNewProfile() {
        ShadowMSCEngine.holdLicence();
        ShadowMSCEngine.showMrz(TD3_1, TD3_2);

        EnrolmentActivityMRZ scan = Robolectric.buildActivity(EnrolmentActivityMRZ.class).setup().get();
        idle();

        assertTrue(scan.isFinishing());
        assertEquals(1, shadowOf(scan).getResultIntent().getIntExtra("CaptureStatus", 0));
        assertEquals("L898902C3", PreferenceUtility.getMRZData().getDocumentNumber());
        assertEquals("12/08/1974", PreferenceUtility.getMRZData().getBirthDate());
    }

    private static String answer(View root, Enums.QuestionIdenfiers id) {
        return ((TextView) root.findViewWithTag(id.name()).findViewById(R.id.answer_text)).getText().toString();
    }
}
