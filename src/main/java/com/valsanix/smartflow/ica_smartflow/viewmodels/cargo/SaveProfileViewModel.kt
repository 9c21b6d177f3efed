/*
 * Backs a profile form with a vehicle number plus either an NRIC/FIN or a passport number. The
 * changed handlers validate each field and post a tri-state error: null when blank, true when
 * invalid, false when valid. Observers registered in observeErrors combine these errors with
 * passportMode into saveEnabled. saveProfile inserts a new profile, or updates the one passed to
 * setProfile, using the identity field that matches the current mode.
 */
package com.valsanix.smartflow.ica_smartflow.viewmodels.cargo

import android.app.Application
import android.text.Editable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.valsanix.smartflow.ica_smartflow.database.cargo.CargoDatabase
import com.valsanix.smartflow.ica_smartflow.datamodels.cargo.entity.Profile
import com.valsanix.smartflow.ica_smartflow.utils.NricFinValidator
import io.reactivex.rxjava3.core.Completable
import torreTor.ValidateRegistrationNo

class SaveProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val database = CargoDatabase.getInstance(application)
    private val profileDao = database.profileDao()

    /**
     * When set, saveProfile updates this profile's row. When null, it inserts a new row.
     */
    private var profile: Profile? = null

    /**
     * Private and written only by the observers in observeErrors, so it changes only after
     * observeSaveEnabled has been called.
     */
    private val saveEnabled = MutableLiveData(false)

    val vehicleNoError = MutableLiveData<Boolean?>(null)
    val nricFinError = MutableLiveData<Boolean?>(null)
    val passportError = MutableLiveData<Boolean?>(null)
    /**
     * When true, the passport number is the identity field. When false, the NRIC/FIN is. Observers
     * and saveProfile read it to choose which error and value apply.
     */
    val passportMode = MutableLiveData(false)

    fun setProfile(profile: Profile?) {
        this.profile = profile
    }

    /**
     * Call this once per owner: it attaches the error observers as well as the caller's. LiveData
     * replays current values on start, so with all errors null and passportMode false, saveEnabled
     * is posted false at once.
     */
    fun observeSaveEnabled(owner: LifecycleOwner, observer: Observer<Boolean>) {
        observeErrors(owner)

        saveEnabled.observe(owner, observer)
    }

    private fun observeErrors(owner: LifecycleOwner) {
        // A blank or invalid vehicle number blocks save.
        vehicleNoError.observe(owner) { error ->
            when (error) {
                null, true -> {
                    saveEnabled.postValue(false)
                }

                else -> {
                    // The vehicle number is valid here, so the result depends on the error for the
                    // mode's identity field, and a null error there keeps save off.
                    if (passportMode.value == true) {
                        saveEnabled.postValue(passportError.value == false)
                    } else {
                        saveEnabled.postValue(nricFinError.value == false)
                    }
                }
            }
        }

        nricFinError.observe(owner) { error ->
            when (error) {
                false -> {
                    // Save turns on only if the NRIC/FIN mode is active and the vehicle number is
                    // valid. A valid NRIC/FIN in passport mode leaves saveEnabled unchanged.
                    if (passportMode.value == false && vehicleNoError.value == false) {
                        saveEnabled.postValue(true)
                    }
                }

                else -> {
                    // A blank or invalid NRIC/FIN disables save only in NRIC/FIN mode. In passport
                    // mode it is ignored.
                    if (passportMode.value == false) {
                        saveEnabled.postValue(false)
                    }
                }
            }
        }

        passportError.observe(owner) { error ->
            when (error) {
                false -> {
                    // This mirrors the NRIC/FIN observer for passport mode. The values are read
                    // with .value, which reflects posts already applied on the main thread.
                    if (passportMode.value == true && vehicleNoError.value == false) {
                        saveEnabled.postValue(true)
                    }
                }

                else -> {
                    if (passportMode.value == true) {
                        saveEnabled.postValue(false)
                    }
                }
            }
        }

        // Switching modes re-evaluates save from scratch using the newly relevant identity error.
        // For example, with vehicleNoError false and passportError null, switching to passport
        // mode posts false.
        passportMode.observe(owner) { isPassportMode ->
            when (isPassportMode) {
                true ->
                    saveEnabled.postValue(
                        passportError.value == false && vehicleNoError.value == false
                    )

                false ->
                    saveEnabled.postValue(
                        nricFinError.value == false && vehicleNoError.value == false
                    )
            }
        }
    }

    fun vehicleNoChanged(editable: Editable?) {
        val valid = validateRegistrationNo(editable?.toString())

        // Turns validity into an error flag: true (valid) becomes false, false becomes true, and
        // null (blank) stays null.
        vehicleNoError.postValue(valid?.let { !it })
    }

    private fun validateRegistrationNo(registrationNo: String?): Boolean? =
        when {
            // Blank input yields null, so an empty field is kept apart from an invalid one.
            registrationNo.isNullOrBlank() -> null

            else ->
                // A validator failure counts as an invalid number
                try {
                    // ValidateRegistrationNo.validate's Boolean result is passed through
                    // unchanged.
                    ValidateRegistrationNo.validate(
                        registrationNo
                    )
                } catch (e: RuntimeException) {
                    false
                }
        }

    fun nricFinChanged(editable: Editable?) {
        val valid = validateNricFin(editable?.toString())

        nricFinError.postValue(valid?.let { !it })
    }

    private fun validateNricFin(nricFin: String?): Boolean? =
        when {
            nricFin.isNullOrBlank() -> null

            else ->
                NricFinValidator.validate(nricFin)
        }

    fun passportNoChanged(editable: Editable?) {
        val valid = validatePassportNo(editable?.toString())

        passportError.postValue(valid?.let { !it })
    }

    private fun validatePassportNo(passportNo: String?): Boolean? =
        when {
            // Any non-blank passport number counts as valid, so passportError is only ever null or
            // false.
            passportNo.isNullOrBlank() -> null

            else -> true
        }

    /**
     * saveProfile re-checks blanks and mode itself rather than relying on saveEnabled, and
     * completes without writing when a required field is blank or no mode is set.
     */
    fun saveProfile(
        vehicleNo: Editable?,
        nricFin: Editable?,
        passportNo: Editable?
    ): Completable {
        if (vehicleNo.isNullOrBlank()) {
            return Completable.complete()
        }

        return when {
            // A blank identity field blocks saving only for the current mode. The unused field may
            // be blank.
            passportMode.value == false && nricFin.isNullOrBlank() ->
                Completable.complete()

            passportMode.value == true && passportNo.isNullOrBlank() ->
                Completable.complete()

            passportMode.value == null ->
                Completable.complete()

            // The ID 0 passed to a new Profile is the only place an insert differs from an update
            // in its constructor arguments.
            profile == null ->
                when (passportMode.value) {
                    true ->
                        profileDao.insert(
                            Profile(
                                0,
                                vehicleNo.toString(),
                                passportNo.toString(),
                                Profile.Type.PASSPORT
                            )
                        )

                    else ->
                        profileDao.insert(
                            Profile(
                                0,
                                vehicleNo.toString(),
                                nricFin.toString(),
                                Profile.Type.NRIC_FIN
                            )
                        )
                }

            else ->
                when (passportMode.value) {
                    // Reusing the loaded profile's id makes the update replace that row. The
                    // vehicle number, identity value and type all come from the current form.
                    true ->
                        profileDao.update(
                            Profile(
                                profile!!.id,
                                vehicleNo.toString(),
                                passportNo.toString(),
                                Profile.Type.PASSPORT
                            )
                        )

                    else ->
                        profileDao.update(
                            Profile(
                                profile!!.id,
                                vehicleNo.toString(),
                                nricFin.toString(),
                                Profile.Type.NRIC_FIN
                            )
                        )
                }
        }
    }
}
