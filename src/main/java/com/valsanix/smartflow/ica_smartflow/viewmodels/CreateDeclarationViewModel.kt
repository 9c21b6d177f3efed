/*
 * Forwards the data Intent from a successful activity result into qrScanSubject, so subscribers
 * receive scan results as a stream.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.subjects.PublishSubject

class CreateDeclarationViewModel : ViewModel() {
    val qrScanSubject = PublishSubject.create<Intent>()

    val activityResultCallback =
        ActivityResultCallback<ActivityResult> { activityResult ->
            if (activityResult.resultCode == Activity.RESULT_OK) {
                // Cancelled results, and OK results without data, emit nothing. A PublishSubject
                // keeps no history, so only current subscribers see the Intent.
                activityResult.data?.let {
                    qrScanSubject.onNext(it)
                }
            }
        }
}
