package com.valsanix.smartflow.ica_smartflow.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.Window

import com.valsanix.smartflow.ica_smartflow.databinding.ActivityLanguageBinding
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder
import com.valsanix.smartflow.ica_smartflow.utils.Enums.EnumMaps
import com.valsanix.smartflow.ica_smartflow.utils.Enums.TextMapping

class LanguageActivity : BaseActivity(), View.OnClickListener{

    /**
     * The binding is only touched on the main thread, so the lazy initialiser needs no locking.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityLanguageBinding.inflate(layoutInflater)
    }

    private var resultReceiver:ResultReceiver? = null

    /**
     * onCreate is called when starting LanguageActivity
     * @param savedInstanceState bundle obtained
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //will hide the title
        setContentView(binding.root)
        // Registration happens once per instance; the null check makes a repeated call a no-op.
        registerDataReceiver()
        initialiseView()
    }// fun onCreate


    /**
     * onBackPressed navigate to the LandingPageActivity when back button is pressed
     */
    override fun onBackPressed() {
        val intent = Intent(baseContext, LandingPageActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // Opens the landing page on the profile list; -1 is passed as the first InfoHolder value.
        intent.putExtra("infoobject", InfoHolder(-1, EnumMaps.PROFILE_LIST))
        startActivity(intent)
        finish()
        // Runs after startActivity and finish so that both transitions are suppressed.
        overridePendingTransition(0, 0);
    }


    /**
     * onDestroy is called when finishing LanguageActivity
     * */
    override fun onDestroy() {
        super.onDestroy()
        // Clears the receiver so it does not outlive the activity.
        unregisterDataReceiver()
    }

    /**
     * onClick is called when clicking on back button
     * */
    override fun onClick(view: View?) {
        when(view?.id){
            com.idemia.eac.R.id.btn_back -> run {
                onBackPressed()
             }
        }
    }

    /**
     * registerDataReceiver register the resultReceiver
     * */
    private fun registerDataReceiver() {
        if (resultReceiver == null) {
            resultReceiver = ResultReceiver(this)
            val intentFilter = IntentFilter()
            intentFilter.addAction("filter.killYourselfNow")
            // Only senders holding the named permission can deliver this broadcast.
            registerReceiver(resultReceiver, intentFilter, "com.idemia.eac.permission.BCSR", null)
        }
    }


    /**
     * unregisterDataReceiver unregister for resultReceiver
     * */
    private fun unregisterDataReceiver() {
        resultReceiver?.let {
            unregisterReceiver(it)
            // Reset to null so a later register call would create a new receiver instead of being
            // skipped.
            resultReceiver = null
        }
    }


    /**
     * initialiseView initialises layout
     * */
    private fun initialiseView() {
        binding.appbarTop.btnBack.setOnClickListener(this)
        binding.appbarTop.navigationpath.text = getString(TextMapping.SELECT_LANGUAGE)
    }


    /**
     * ResultReceiver handles broadcasters intent
     * @param activity the activity to finish on the kill broadcast
     * */
    class ResultReceiver(private val activity: LanguageActivity): BroadcastReceiver() {
        /**
         * onReceive handle the incoming intent
         * */
        override fun onReceive(context: Context?, intent: Intent?) {
            // The action match ignores case; a null intent or action never finishes the activity.
            if (intent?.action.equals("filter.killYourselfNow", ignoreCase = true)){
                activity.finish()
            }
        }

    }// class ResultReceiver


}// class LanguageActivity : BaseActivity()
