package com.valsanix.smartflow.ica_smartflow.cargo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase;
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile;
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.ProfileViewModel;
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.SaveProfileViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.schedulers.Schedulers;

/** Job A14: vehicle profiles saved, edited and deleted through the view models and Room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CargoProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> saveEnabled = new ArrayList<>();

    private static Editable text(String s) {
        return new SpannableStringBuilder(s);
    }

    /** A lifecycle owner that stays resumed for the whole test. */
    private static class Owner implements LifecycleOwner {
        private final LifecycleRegistry registry = LifecycleRegistry.createUnsafe(this);

        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    private final Owner owner = new Owner();

    private SaveProfileViewModel form() {
        SaveProfileViewModel viewModel = new SaveProfileViewModel(app);
        viewModel.observeSaveEnabled(owner, saveEnabled::add);
        return viewModel;
    }

    private boolean saveEnabledNow() {
        shadowOf(Looper.getMainLooper()).idle();
        return saveEnabled.get(saveEnabled.size() - 1);
    }

    private List<Profile> profiles(String vehicleNo) {
        List<Profile> found = new ArrayList<>();
        for (Profile p : CargoDatabase.Companion.getInstance(app).profileDao().getAll().blockingFirst()) {
            if (p.getVehicleId().equals(vehicleNo)) found.add(p);
        }
        return found;
    }

    @Test
    public void invalidVehicleNumberKeepsSaveDisabled() {
        SaveProfileViewModel viewModel = form();
        viewModel.nricFinChanged(text("S1234567D"));
        viewModel.vehicleNoChanged(text("SBA1234H"));
        assertFalse(saveEnabledNow());

        viewModel.vehicleNoChanged(text("SBA1234G"));
        assertTrue(saveEnabledNow());

        viewModel.nricFinChanged(text("S1234567A"));
        assertFalse(saveEnabledNow());
    }

    @Test
    public void profileIsSavedEditedAndDeleted() {
        SaveProfileViewModel create = form();
        create.vehicleNoChanged(text("SBA1234G"));
        create.nricFinChanged(text("S1234567D"));
        assertTrue(saveEnabledNow());
        create.saveProfile(text("SBA1234G"), text("S1234567D"), null)
                .subscribeOn(Schedulers.io()).blockingAwait();

        List<Profile> saved = profiles("SBA1234G");
        assertEquals(1, saved.size());
        assertEquals(Profile.Type.NRIC_FIN, saved.get(0).getUserIdType());

        SaveProfileViewModel edit = form();
        edit.setProfile(saved.get(0));
        edit.getPassportMode().setValue(true);
        edit.saveProfile(text("SBA1234G"), null, text("E1234567"))
                .subscribeOn(Schedulers.io()).blockingAwait();

        List<Profile> edited = profiles("SBA1234G");
        assertEquals(1, edited.size());
        assertEquals(saved.get(0).getId(), edited.get(0).getId());
        assertEquals("E1234567", edited.get(0).getUserId());
        assertEquals(Profile.Type.PASSPORT, edited.get(0).getUserIdType());

        new ProfileViewModel(app).deleteProfiles(edited.get(0))
                .subscribeOn(Schedulers.io()).blockingAwait();
        assertTrue(profiles("SBA1234G").isEmpty());
    }
}
