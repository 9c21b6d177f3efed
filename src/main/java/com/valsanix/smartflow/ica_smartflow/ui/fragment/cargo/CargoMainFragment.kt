/*
 * Cargo home screen. Its two buttons switch tabs by setting the selected item of the activity's
 * bottom navigation. The navigation's own item listener then does the switch, as if the tab had
 * been tapped.
 */
package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoMainBinding
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate

/**
 * Cargo home: opens the submissions and the vehicle profiles the way the bottom navigation does.
 */
class CargoMainFragment : CargoBaseFragment(R.layout.fragment_cargo_main) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoMainBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bottom navigation belongs to the hosting activity, not to this layout, so it is
        // looked up there. The host must contain R.id.bottom_navigation, with menu items for both
        // destinations.
        binding.btnSubmissions.setOnClickListener {
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.cargo_submissions_fragment
        }
        binding.btnVehicleProfile.setOnClickListener {
            requireActivity().findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.cargo_profile_fragment
        }
    }
}
