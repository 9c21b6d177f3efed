package com.valsanix.smartflow.ica_smartflow.ui.fragment.cargo

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentCargoMainBinding
import com.valsanix.smartflow.ica_smartflow.ui.fragment.FragmentViewBindingDelegate

/**
 * Cargo home: opens the submissions and the vehicle profiles.
 */
class CargoMainFragment : CargoBaseFragment(R.layout.fragment_cargo_main) {

    private val binding by FragmentViewBindingDelegate(this, FragmentCargoMainBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnSubmissions.setOnClickListener {
            findNavController().navigate(R.id.cargo_submissions_fragment)
        }
        binding.btnVehicleProfile.setOnClickListener {
            findNavController().navigate(R.id.cargo_profile_fragment)
        }
    }
}
