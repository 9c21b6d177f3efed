package com.valsanix.smartflow.ica_smartflow.pdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.ShadowLifecycleCameraProviderImpl;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.datamodels.affinidi.response.VerifyQrResponse;
import com.valsanix.smartflow.ica_smartflow.ui.fragment.PdtQrScanningFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.OffsetDateTime;

import standin.TestResultVerifierServer;

/** Job A11: a QR image before the camera -> decoded -> verified by the verifier stand-in -> the scan's activity result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the verifier stand-in's TLS runs on the JDK's provider
public class PdtQrScanTest {

    private static TestResultVerifierServer verifier;

    @BeforeClass
    public static void startVerifier() throws Exception {
        verifier = TestResultVerifierServer.start(443);
    }

    @AfterClass
    public static void stopVerifier() {
        verifier.stop();
    }

    @Test
    public void scannedCertificateComesBackVerifiedAsTheScanResult() throws Exception {
        String collected = OffsetDateTime.now().minusDays(1).toString();
        String qr = verifier.qrContent("{\"testType\":\"PCR\",\"collectionDate\":\"" + collected
                + "\",\"validUntil\":\"" + OffsetDateTime.now().plusDays(30) + "\",\"id\":\"T-0001\"}");

        Intent result = scan(qr);

        assertEquals(qr, result.getStringExtra("QR_CONTENT"));
        assertEquals("req-1", result.getStringExtra("extra.request.code"));
        VerifyQrResponse response = new Gson().fromJson(result.getStringExtra("RAW_JSON_RESPONSE"), VerifyQrResponse.class);
        assertEquals(1000, response.getStatus().getCode());
        assertEquals(collected, response.getBody().getCredentialData().getCovidTest().get(0).getCollectionDate());
    }

    @Test
    public void forgedCertificateComesBackUnverified() throws Exception {
        String qr = verifier.qrContent("{\"testType\":\"PCR\",\"collectionDate\":\"" + OffsetDateTime.now()
                + "\",\"validUntil\":\"" + OffsetDateTime.now().plusDays(30) + "\",\"id\":\"T-0002\"}");
        String forged = qr.substring(0, qr.indexOf('.')) + ".AAAA";

        Intent result = scan(forged);

        VerifyQrResponse response = new Gson().fromJson(result.getStringExtra("RAW_JSON_RESPONSE"), VerifyQrResponse.class);
        assertEquals(TestResultVerifierServer.BAD_SIGNATURE, response.getStatus().getCode());
    }

    private static Intent scan(String qrContent) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(qrContent, BarcodeFormat.QR_CODE, 400, 400);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        ShadowLifecycleCameraProviderImpl.show(
                Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Intent start = new Intent("action.qrcode").putExtra("extra.request.code", "req-1");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class, start);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PdtQrScanningFragment()).commitNow();

        long end = System.currentTimeMillis() + 20_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("scan did not finish", activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }
}
