/*
 * Launches the app's manifest launcher activity under Robolectric and follows it, activity by
 * activity, to the landing page. Each activity is built and set up, its main looper is run, and
 * its window is saved as a numbered PNG. Then nextStarted polls until that activity starts the
 * next one. A keystore replacement and two local servers are installed before the walk, and the
 * servers are stopped after it, whether it succeeds or fails.
 */
package com.valsanix.smartflow.ica_smartflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program: the manifest's launcher activity under Robolectric, followed through its
 * timers and background calls from one activity to the next until the landing page. Prints each
 * activity reached and saves a PNG of its window under target/start/.
 * Run: mvn -B -Dkotlin.compiler.daemon=false test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Reaching this activity ends the walk; every other activity must start another one.
     */
    private static final String LANDING = "com.valsanix.smartflow.ica_smartflow.ui.activity.LandingPageActivity";

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent names the first activity to build.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no launcher activity", intent);
        File dir = new File("target/start");
        dir.mkdirs();
        // Installed before any activity is built, so the first activity already sees it.
        devicestub.keystore.AndroidKeyStoreStandIn.install();
        standin.EservicesServer eservices = standin.EservicesServer.start(443);
        standin.AppStoreServer store = standin.AppStoreServer.start(443);
        // The servers are stopped in the reverse order of starting, even when the walk fails an
        // assertion.
        try {
            walk(intent, dir);
        } finally {
            store.stop();
            eservices.stop();
        }
    }

    private void walk(Intent intent, File dir) throws Exception {
        // The loop has no bound of its own; it ends at the landing page or when an activity starts
        // nothing within 30 seconds.
        for (int step = 1; ; step++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume until it is visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work the activity posted while starting, so the saved window shows it.
            shadowOf(Looper.getMainLooper()).idle();
            // The step number comes first, so the files sort in the order the activities were
            // reached, for example 1-…, 2-….
            File png = new File(dir, step + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("reached: " + type.getName() + " (window: " + png.getPath() + ")");
            if (type.getName().equals(LANDING)) {
                return;
            }
            // Activities on the way may wait on real-time timers, hence the 30-second limit.
            intent = nextStarted(activity, 30);
            assertNotNull(type.getSimpleName() + " started no activity", intent);
        }
    }

    /** Waits, running the main looper, until the activity starts another one (timers run in real time). */
    public static Intent nextStarted(Activity activity, int seconds) throws InterruptedException {
        // nanoTime is used because it measures elapsed time, unaffected by wall-clock changes.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes one intent from Robolectric's queue of started activities, so
            // every intent is seen only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component is an implicit request, not a screen of the app, so it
            // is printed and polling continues.
            if (next != null && next.getComponent() == null) {
                System.out.println("asked: " + next.getAction()); // e.g. the camera permission
            } else if (next != null) {
                return next;
            }
            // The 50 ms sleep lets real time pass so timers and background threads can progress
            // between looper runs.
            Thread.sleep(50);
        }
        return null;
    }

    private static void save(View view, File png) throws Exception {
        // A view not yet laid out has width 0, so a 480 x 800 canvas is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when encoding fails, which fails the test rather than leaving
            // a bad file.
            assertEquals(true, bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
