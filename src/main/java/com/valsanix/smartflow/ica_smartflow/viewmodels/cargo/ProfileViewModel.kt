/*
 * Exposes every stored profile from the profile DAO and deletes the given profiles through it,
 * returning the DAO's Completable.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels.cargo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import io.reactivex.rxjava3.core.Completable

class ProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val database = CargoDatabase.getInstance(application)
    private val profileDao = database.profileDao()

    val profiles = profileDao.getAll()

    fun deleteProfiles(vararg profiles: Profile): Completable {
        // The vararg array is spread back into the DAO call, so one call can delete any number of
        // profiles.
        return profileDao.delete(*profiles)
    }
}
