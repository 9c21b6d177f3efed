/*
 * Base for the app's fragments. It provides a per-class logger, a disposable container that is
 * cleared when the view is destroyed, and a single progress dialog that cannot be cancelled.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment

import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * A fragment showing the given layout. Subscriptions added to [compositeDisposable] end with the
 * view; the container stays usable for the next view.
 */
abstract class BaseFragment(layoutId: Int) : Fragment(layoutId) {
    protected val logger = Logger.getLogger(javaClass)

    protected val compositeDisposable = CompositeDisposable()

    private var progress: AlertDialog? = null

    override fun onDestroyView() {
        // clear rather than dispose keeps the container open, so subscriptions added after the
        // view is recreated still run.
        compositeDisposable.clear()
        // Dismissed here so the dialog does not outlive its view.
        cancelProgress()
        super.onDestroyView()
    }

    fun showProgress() {
        // Only one dialog at a time: calls made while it shows do nothing until cancelProgress.
        if (progress == null) {
            progress = MaterialAlertDialogBuilder(requireContext())
                .setView(ProgressBar(requireContext()))
                .setCancelable(false)
                .show()
        }
    }

    fun cancelProgress() {
        progress?.dismiss()
        progress = null
    }
}
