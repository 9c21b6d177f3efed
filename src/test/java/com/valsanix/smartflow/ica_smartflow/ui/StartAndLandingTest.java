package com.valsanix.smartflow.ica_smartflow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.AppStart;
import com.valsanix.smartflow.ica_smartflow.ui.activity.CargoActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.LandingPageActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.MainMenuPageActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.MainPageActivity;
import com.valsanix.smartflow.ica_smartflow.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Splash to main page after its timer, and the landing page's tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLandingTest {

    @Test
    public void splashOpensMainPageAfterItsTimer() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull("no title bar", splash.getSupportActionBar());
        shadowOf(Looper.getMainLooper()).idle();
        // At once only the camera permission is asked; the main page waits for the timer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).peekNextStartedActivity().getAction());
        Intent next = AppStart.nextStarted(splash, 10);
        assertNotNull(next);
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void visitorsOpenTheWizardOnFirstRunThenTheMainMenu_cargoOpensCargo() {
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class).setup().get();

        landing.findViewById(R.id.container_visitors).performClick();
        assertEquals(WizardActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        landing.findViewById(R.id.container_visitors).performClick();
        assertEquals(MainMenuPageActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        landing.findViewById(R.id.container_cargo).performClick();
        assertEquals(CargoActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }
}
