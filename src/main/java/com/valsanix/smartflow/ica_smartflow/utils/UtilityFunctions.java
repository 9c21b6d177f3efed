package com.valsanix.smartflow.ica_smartflow.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jalravik.mph_bio_sdk.android.sdk.utils.file.FileUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Shared helpers: dates as Constants.DATE_FORMAT text, random ids, the JSON set-up, input filters,
 * barcodes and the one progress dialog shown at a time.
 */
public class UtilityFunctions {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Dates go to and from JSON as epoch milliseconds. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, type, context) -> new JsonPrimitive(src.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> new Date(json.getAsLong()))
            .create();

    /** The context that showed the current progress dialog. */
    public static Context m_context;
    private static ProgressDialog progressDialog;

    public static InputFilter namefilter = (source, start, end, dest, dstart, dend) -> keepOnly(source, start, end, "[a-zA-Z/'\\s]");
    public static InputFilter passportFilter = (source, start, end, dest, dstart, dend) -> keepOnly(source, start, end, "[a-zA-Z0-9]");
    public static InputFilter phonefilter = (source, start, end, dest, dstart, dend) -> keepOnly(source, start, end, "[0-9]");

    /** Null keeps the typed text; otherwise the text without the characters that do not match. */
    private static CharSequence keepOnly(CharSequence source, int start, int end, String allowed) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            String c = String.valueOf(source.charAt(i));
            if (c.matches(allowed)) kept.append(c);
        }
        return kept.length() == end - start ? null : kept.toString();
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String uniqueId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The first non-loopback address of the device, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        int scope = host.indexOf('%');
                        return scope < 0 ? host : host.substring(0, scope);
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String randomString(int length) {
        return randomString(ALPHANUMERIC, length);
    }

    /** The captcha text: digits, as its field takes numbers only (TYPE_CLASS_NUMBER). */
    public static String getRandomString(int length) {
        return randomString("0123456789", length);
    }

    private static String randomString(String alphabet, int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return builder.toString();
    }

    public static int getRandomColor() {
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /**
     * The keystore passphrase is kept encoded and its decoding is not part of this code, so no
     * passphrase comes out of here.
     */
    public static String decrypt(String encoded) {
        throw new UnsupportedOperationException("decoding of the stored keystore passphrase is not available");
    }

    //region dates (Constants.DATE_FORMAT)

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.ENGLISH);
        format.setLenient(false);
        return format;
    }

    public static long getCurrentDateInMillis() {
        return System.currentTimeMillis();
    }

    public static String getDateTimeString(Date date) {
        return dateFormat().format(date);
    }

    /** 0 when the text is not a date. */
    public static long getDateMilliseconds(String date) {
        try {
            return dateFormat().parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurentDateTime() {
        return getDateTimeString(new Date());
    }

    public static String getAddedDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return getDateTimeString(calendar.getTime());
    }

    public static String getAddedYears(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return getDateTimeString(calendar.getTime());
    }

    /** The date at midnight; a text that is not a date throws IllegalArgumentException. */
    public static Calendar getDateTime(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat().parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        return calendar;
    }

    private static Calendar today() {
        return getDateTime(getCurentDateTime());
    }

    /** Rewrites a date from one pattern to another; "" when it does not parse. */
    public static String getDate(String date, String inFormat, String outFormat) {
        try {
            Date parsed = new SimpleDateFormat(inFormat, Locale.ENGLISH).parse(date);
            return new SimpleDateFormat(outFormat, Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }

    public static boolean isValidFormat(String date) {
        try {
            return date.equals(dateFormat().format(dateFormat().parse(date)));
        } catch (ParseException e) {
            return false;
        }
    }

    /** True when the date lies before today. */
    public static boolean checkDate(String date) {
        return isValidFormat(date) && getDateTime(date).before(today());
    }

    /**
     * A birth date may not be later than the reference day, a passport expiry not earlier; the
     * reference day is today when none is given.
     */
    public static boolean checkDateIsValid(Enums.QuestionIdenfiers questionIdentifier, String date, String referenceDate) {
        if (!isValidFormat(date)) return false;
        Calendar reference = referenceDate != null ? getDateTime(referenceDate) : today();
        Calendar value = getDateTime(date);
        switch (questionIdentifier) {
            case DATE_OF_BIRTH:
                return !value.after(reference);
            case PASSPORT_EXPIRY:
                return !value.before(reference);
            default:
                return true;
        }
    }

    /** True when the arrival is less than windowDays days after today. */
    public static boolean checkArrivalDateIsWithinLimit(String arrivalDate, int windowDays) {
        if (!isValidFormat(arrivalDate)) return false;
        Calendar limit = today();
        limit.add(Calendar.DATE, windowDays);
        return getDateTime(arrivalDate).before(limit);
    }

    /** True when the departure is not before the arrival, or there is no arrival date yet. */
    public static boolean checkDepartureDateIsWithinLimit(String departureDate, String arrivalDate) {
        if (!isValidFormat(departureDate)) return false;
        if (arrivalDate == null || !isValidFormat(arrivalDate)) return true;
        return !getDateTime(departureDate).before(getDateTime(arrivalDate));
    }

    /**
     * Formats a date as it is typed: digits only, "/" after the day and the month. Deletions
     * (before > 0) are left as they are.
     */
    public static String getDateString(int before, String value, String current, int start) {
        if (before > 0) return value;
        String digits = value.replace("/", "");
        if (!digits.matches("[0-9]*")) return value;
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length() && i < 8; i++) {
            if (i == 2 || i == 4) formatted.append('/');
            formatted.append(digits.charAt(i));
        }
        if (digits.length() == 2 || digits.length() == 4) formatted.append('/');
        return formatted.toString();
    }
    //endregion

    //region images

    public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
        return bitmap;
    }

    /** The profile image stored under its id in the app's private image folder; null when absent. */
    public static Bitmap loadImageFromStorage(Context context, String imageId) {
        File file = imageFile(context, imageId);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** Stores the profile image under its id in the folder that loadImageFromStorage reads. */
    public static void saveImageToStorage(Context context, Bitmap bitmap, String imageId) {
        FileUtils.dumpBitmap(bitmap, Bitmap.CompressFormat.PNG, imageFile(context, imageId).getPath());
    }

    private static File imageFile(Context context, String imageId) {
        return new File(context.getDir("imageDir", Context.MODE_PRIVATE), imageId);
    }

    public static Bitmap Base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
    //endregion

    //region progress dialog

    public static void showProgressDialog(Context context, String title, String message, boolean indeterminate,
                                          DialogInterface.OnCancelListener cancelListener) {
        cancelProgressDialog(m_context);
        m_context = context;
        progressDialog = ProgressDialog.show(context, title, message, indeterminate, false, cancelListener);
    }

    public static boolean isProgressDialogVisible() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void cancelProgressDialog(Context context) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
    }

    public static void HideProgressDialog(Context context) {
        cancelProgressDialog(context);
    }
    //endregion
}
