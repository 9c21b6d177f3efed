/*
 * Cargo help screen that loads a bundled HTML page into its web view once the view is created.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoHelpBinding
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate

/**
 * Cargo help page, shown from the app's assets.
 */
class HelpFragment : CargoBaseFragment(R.layout.fragment_cargo_help) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoHelpBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.webview.loadUrl("file:///android_asset/html/cargo_help.html")
    }
}
