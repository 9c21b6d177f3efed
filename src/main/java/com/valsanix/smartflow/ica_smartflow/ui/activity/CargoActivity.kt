/*
 * Hosts navigation-graph screens; the toolbar and the bottom navigation bar both follow the
 * NavHostFragment's controller. The toolbar becomes the support action bar and is then bound to
 * the controller, and the bottom bar switches destinations directly. Callers can hide the bottom
 * bar through toggleBottomNavigation.
 */
package com.valsanix.smartflow.ica_smartflow.ui.activity

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.valsanix.smartflow.ica_smartflow.databinding.ActivityCargoBinding
import com.idemia.eac.R

class CargoActivity : BaseActivity() {

    private val binding: ActivityCargoBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityCargoBinding.inflate(layoutInflater)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setSupportActionBar(binding.appbarTop)

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container_view) as NavHostFragment
        val navController = navHostFragment.navController

        // Setup toolbar with NavController
        val appBarConfiguration = AppBarConfiguration(
            topLevelDestinationIds = setOf(),
            fallbackOnNavigateUpListener = { onSupportNavigateUp() },
            drawerLayout = null
        )
        // With an empty top-level set every destination shows the up arrow; when the controller
        // has nothing to pop, the fallback calls onSupportNavigateUp.
        binding.appbarTop.setupWithNavController(navController, appBarConfiguration)

        // Setup BottomNavigationView with NavController
        binding.bottomNavigation.setupWithNavController(navController)
    }

    /**
     * Uses GONE rather than INVISIBLE, so the layout reclaims the bar's space while it is hidden.
     */
    fun toggleBottomNavigation(visible: Boolean) {
        if (visible) {
            binding.bottomNavigation.visibility = View.VISIBLE
        } else {
            binding.bottomNavigation.visibility = View.GONE
        }
    }
}
