/*
 * Hosts a scanning fragment picked by the launching intent's action and shows an optional title
 * from the intent extras in the top app bar. The fragment and title are set only on first
 * creation; the back button listener is wired every time.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity

import android.os.Bundle
import androidx.fragment.app.add
import androidx.fragment.app.commit
import com.valsanix.smartflow.ica_smartflow.databinding.ActivityBarcodeScanningBinding
import com.valsanix.smartflow.ica_smartflow.roboto.RobotoTextView
import com.valsanix.smartflow.ica_smartflow.ui.fragment.PdtQrScanningFragment
import com.idemia.eac.R

class BarcodeScanningActivity : BaseActivity() {

    private val binding: ActivityBarcodeScanningBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBarcodeScanningBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // After recreation the fragment manager restores the added fragment itself, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                // Any action other than "action.qrcode" adds no fragment and leaves the container
                // empty.
                when (intent.action) {
                    "action.qrcode" -> add<PdtQrScanningFragment>(R.id.fragment)
                }
            }

            intent.extras?.getString("extra.title")?.let {
                setTitle(it)
            }
        }
        binding.appbarTop.btnBack.setOnClickListener { onBackPressed() }
    }

    /**
     * Returns the title view so callers can style it further.
     */
    fun setTitle(title: String): RobotoTextView = binding.appbarTop.navigationpath.also {
        it.text = title
    }

    companion object

}
