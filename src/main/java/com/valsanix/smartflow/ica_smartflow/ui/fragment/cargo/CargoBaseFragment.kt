/*
 * Base for cargo screens. It applies each subclass's bottom-navigation flag to the host activity
 * whenever the view is created. It also offers a shared non-cancelable alert dialog.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.ui.activity.CargoActivity
import com.valsanix.smartflow.ica_smartflow.ui.fragment.BaseFragment

abstract class CargoBaseFragment(layoutId: Int, private val bottomNavigation: Boolean = true) : BaseFragment(layoutId) {

    /**
     * Yields null when the host is not a CargoActivity. requireActivity still throws if the
     * fragment is detached.
     */
    val cargoActivity: CargoActivity?
        get() = (requireActivity() as? CargoActivity)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-applied on every view creation, so returning to a screen restores its own navigation
        // visibility.
        cargoActivity?.toggleBottomNavigation(bottomNavigation)
    }

    fun alert(
        title: String? = null,
        message: String,
        positiveText: String = getString(R.string.ok),
        onPositiveClick: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
        negativeText: String? = null,
        onNegativeClick: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
    ): AlertDialog {
        // Because the dialog is not cancelable, only its buttons close it. The default listeners
        // just dismiss it.
        return MaterialAlertDialogBuilder(requireContext()).setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, onPositiveClick)
            .setNegativeButton(negativeText, onNegativeClick).show()
    }

}
