package com.valsanix.smartflow.ica_smartflow.cargo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase;
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Permit;
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission;
import com.valsanix.smartflow.ica_smartflow.viewmodels.cargo.SubmitClearanceViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.schedulers.Schedulers;

/** Job A15 without the server: editing a submitted application works on a draft copy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CargoSubmissionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final CargoDatabase db = CargoDatabase.Companion.getInstance(app);

    @Test
    public void editingASubmittedApplicationStartsADraftWithItsPermits() {
        int submittedId = db.submissionDao()
                .insert(new Submission(0, 100001, ZonedDateTime.now(), null, Submission.Status.SUBMITTED,
                        "SBA1234G", "S1234567D", null))
                .subscribeOn(Schedulers.io()).blockingGet().intValue();
        db.permitDao().insert(new Permit(submittedId, "AB123456789", null))
                .subscribeOn(Schedulers.io()).blockingAwait();
        Submission submitted = db.submissionDao().get(submittedId).subscribeOn(Schedulers.io()).blockingGet();

        SubmitClearanceViewModel viewModel = new SubmitClearanceViewModel(app);
        int draftId = viewModel.setupWith(submitted).subscribeOn(Schedulers.io()).blockingGet();
        Submission draft = viewModel.getSubmission(draftId).subscribeOn(Schedulers.io()).blockingGet();

        assertEquals(Submission.Status.DRAFT, draft.getStatus());
        assertEquals(Integer.valueOf(submittedId), draft.getPreviousRequestId());
        assertEquals(Integer.valueOf(100001), draft.getApplicationId());
        List<Permit> permits = viewModel.getPermits(draftId).blockingFirst();
        assertEquals(1, permits.size());
        assertEquals("AB123456789", permits.get(0).getId());
    }

    @Test
    public void rejectedPermitKeepsItsError() {
        db.permitDao().insert(new Permit(7, "ZZ123456789", null)).subscribeOn(Schedulers.io()).blockingAwait();
        Schedulers.io().scheduleDirect(() -> db.permitDao().update("ZZ123456789", "Invalid Permit Number"));

        Permit permit = db.permitDao().getAll(7)
                .filter(list -> list.get(0).getError() != null).timeout(10, TimeUnit.SECONDS).blockingFirst().get(0);
        assertEquals("Invalid Permit Number", permit.getError());
    }
}
