package com.valsanix.smartflow.ica_smartflow.cargo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.idemia.eac.R;
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Submission;
import com.valsanix.smartflow.ica_smartflow.ui.adapter.cargo.SubmissionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.ZonedDateTime;

/** The submissions list shows every status the view models write (job A15). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubmissionListTest {

    @Test
    public void amendedAndCancelledRowsGetTheSubmittedLayout() {
        FrameLayout parent = new FrameLayout(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        SubmissionAdapter adapter = new SubmissionAdapter();
        for (Submission.Status status : Submission.Status.values()) {
            SubmissionAdapter.SubmissionViewHolder holder = adapter.onCreateViewHolder(parent, status.ordinal());
            holder.bind(new Submission(0, 100001, ZonedDateTime.now(), null, status, "SBA1234G", "S1234567D", null));
            assertEquals(status == Submission.Status.DRAFT
                            ? SubmissionAdapter.DraftViewHolder.class : SubmissionAdapter.SubmittedViewHolder.class,
                    holder.getClass());
        }
    }
}
