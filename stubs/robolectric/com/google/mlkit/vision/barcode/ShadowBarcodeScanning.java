/*
 * Stand-in for ML Kit's barcode detector (its decoder is native and does not run here): the client
 * BarcodeScanning.getClient(options) hands each frame's luminance (the Y plane of a media image) on
 * to zxing, restricted to the formats of the options, and answers the decoded code as a Barcode.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.internal.zzj;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

@Implements(value = BarcodeScanning.class, isInAndroidSdk = false)
public class ShadowBarcodeScanning {

    private static final Map<BarcodeFormat, Integer> FORMATS = new EnumMap<>(BarcodeFormat.class);

    static {
        FORMATS.put(BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_128);
        FORMATS.put(BarcodeFormat.CODE_39, Barcode.FORMAT_CODE_39);
        FORMATS.put(BarcodeFormat.CODE_93, Barcode.FORMAT_CODE_93);
        FORMATS.put(BarcodeFormat.CODABAR, Barcode.FORMAT_CODABAR);
        FORMATS.put(BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX);
        FORMATS.put(BarcodeFormat.EAN_13, Barcode.FORMAT_EAN_13);
        FORMATS.put(BarcodeFormat.EAN_8, Barcode.FORMAT_EAN_8);
        FORMATS.put(BarcodeFormat.ITF, Barcode.FORMAT_ITF);
        FORMATS.put(BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE);
        FORMATS.put(BarcodeFormat.UPC_A, Barcode.FORMAT_UPC_A);
        FORMATS.put(BarcodeFormat.UPC_E, Barcode.FORMAT_UPC_E);
        FORMATS.put(BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417);
        FORMATS.put(BarcodeFormat.AZTEC, Barcode.FORMAT_AZTEC);
    }

    @Implementation
    protected static BarcodeScanner getClient(BarcodeScannerOptions options) {
        int wanted = options.zza();
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Map.Entry<BarcodeFormat, Integer> format : FORMATS.entrySet()) {
            if (wanted == Barcode.FORMAT_ALL_FORMATS || (wanted & format.getValue()) != 0) {
                formats.add(format.getKey());
            }
        }
        MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        return new BarcodeScanner() {
            @Override
            public Task<List<Barcode>> process(InputImage image) {
                // Reads only the first plane of the media image, so an image made from a bitmap,
                // which has none, fails here; ML Kit accepts it and also applies the image's
                // rotation, which this stub ignores.
                Image frame = image.getMediaImage();
                Image.Plane luminance = frame.getPlanes()[0];
                ByteBuffer buffer = luminance.getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, luminance.getRowStride(),
                        data.length / luminance.getRowStride(), 0, 0, frame.getWidth(), frame.getHeight(), false);
                try {
                    Result result;
                    synchronized (reader) {
                        result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                    }
                    // One barcode at most; ML Kit returns every one it finds in the frame.
                    return Tasks.forResult(Collections.singletonList(new Barcode(decoded(result))));
                } catch (NotFoundException none) {
                    return Tasks.forResult(new ArrayList<>());
                }
            }

            @Override
            public void close() {
                reader.reset();
            }
        };
    }

    private static zzj decoded(Result result) {
        Point[] corners = new Point[result.getResultPoints().length];
        Rect box = new Rect();
        for (int i = 0; i < corners.length; i++) {
            ResultPoint p = result.getResultPoints()[i];
            corners[i] = new Point((int) p.getX(), (int) p.getY());
            if (i == 0) {
                box.set(corners[i].x, corners[i].y, corners[i].x, corners[i].y);
            } else {
                box.union(corners[i].x, corners[i].y);
            }
        }
        return new zzj() {
            public Rect zza() { return box; }
            public Point[] zzb() { return corners; }
            public String zzc() { return result.getText(); }
            public byte[] zzd() { return result.getRawBytes(); }
            public String zze() { return result.getText(); }
            public int zzf() { return FORMATS.get(result.getBarcodeFormat()); }
            // Every value is typed as text with no structured details; ML Kit classifies values
            // such as URLs or Wi-Fi settings and fills the matching field.
            public int zzg() { return Barcode.TYPE_TEXT; }
            public Barcode.Email zzh() { return null; }
            public Barcode.Phone zzi() { return null; }
            public Barcode.Sms zzj() { return null; }
            public Barcode.WiFi zzk() { return null; }
            public Barcode.UrlBookmark zzl() { return null; }
            public Barcode.GeoPoint zzm() { return null; }
            public Barcode.CalendarEvent zzn() { return null; }
            public Barcode.ContactInfo zzo() { return null; }
            public Barcode.DriverLicense zzp() { return null; }
        };
    }
}
