package com.valsanix.smartflow.ica_smartflow.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.idemia.eac.R
import com.valsanix.smartflow.ica_smartflow.datamodels.Gender
import com.valsanix.smartflow.ica_smartflow.datamodels.TransportMode
import com.valsanix.smartflow.ica_smartflow.datamodels.VehicleType
import com.valsanix.smartflow.ica_smartflow.databinding.FragmentLanguageBinding
import com.valsanix.smartflow.ica_smartflow.templates.StaticData
import com.valsanix.smartflow.ica_smartflow.ui.adapter.LanguageSelectorRecyclerViewAdapter
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils
import java.util.Locale

/**
 * The language list that LanguageActivity shows. Picking a row sets the app locale, reloads the
 * labels and the gender / transport / vehicle names in it, and the activity is recreated so its
 * texts follow the new language.
 */
class LanguageFragment : Fragment(R.layout.fragment_language) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentLanguageBinding.bind(view).langaugeSelectorRecyclerView.adapter =
            LanguageSelectorRecyclerViewAdapter { row ->
                LocaleUtils.setAppLocale(requireContext(), row.tag as Locale)
                StaticData.refreshLabels(requireContext())
                Gender.refresh(requireContext())
                TransportMode.refresh(requireContext())
                VehicleType.refresh(requireContext())
                // Recreated last, after every cache holds the new texts.
                requireActivity().recreate()
            }
    }
}
