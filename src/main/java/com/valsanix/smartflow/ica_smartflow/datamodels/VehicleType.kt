/*
 * Caches display descriptions of vehicle-type codes read from the content provider, holding
 * default-language text in fallback and current-locale text in current. initialise reloads
 * fallback and, once that stream finishes, calls refresh, which rebuilds current. Records whose
 * code matches no Code are skipped, and a null description is replaced by the enum name. get reads
 * current first, then fallback, then the caller's default.
 */
package com.valsanix.smartflow.ica_smartflow.datamodels

import android.content.Context

import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCode
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.LoggingProvider
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils

import io.reactivex.rxjava3.disposables.Disposable

/**
 * Singleton for [EdeCode] static data that is used by [EdeCodeType.VEH_TYP].
 */
object VehicleType {

    private val logger: Logger by LoggingProvider(VehicleType::class)
    /**
     * The code type sent with every query in this object.
     */
    private val defaultLabelType = EdeCodeType.VEH_TYP

    enum class Code(val value: String) {

        BUS("B"),

        CAR("C"),

        COMMERCIAL("CA"),

        COMMERCIAL_VESSEL("CV"),

        CRUISE("CR"),

        FERRY("F"),

        LORRY("L"),

        MOTORCYCLE("M"),

        PRIVATE_CRAFT("PC"),

        PRIVATE_CARGO_AIRLINE("PA"),

        RAIL("R"),

        VAN("V");

        companion object {
            /**
             * Returns null for null or unknown input, e.g. "CA" gives COMMERCIAL, "X" gives null.
             */
            @JvmStatic
            fun from(value: String?) = values().find { it.value == value }
        }
    }

    /**
     * Descriptions for the app's current locale, rebuilt by refresh.
     */
    private val current = mutableMapOf<Code, String>()
    /**
     * Default-language descriptions, rebuilt by initialise and copied into current by refresh when
     * the default language is active.
     */
    val fallback = mutableMapOf<Code, String>()

    fun initialise(context: Context) {
        val startTime = System.currentTimeMillis()
        // Cleared first so codes no longer returned do not linger.
        fallback.clear()
        // doFinally runs refresh after the fallback query ends or is disposed, so current is built
        // from a finished fallback.
        ContentProviderManager.getInstance()
                .getEdeCodes(context, defaultLabelType)
                .doAfterTerminate {
                    val endTime = System.currentTimeMillis()
                    logger.v("Static Data for Vehicle Type retrieved from database in ${endTime - startTime} ms")
                }
                .doFinally { refresh(context) }
                .forEach { edeCode ->
                    Code.from(edeCode.code)?.let { code ->
                        fallback[code] = edeCode.codeDescription ?: code.name
                    }
                }
    }

    fun refresh(context: Context): Disposable {
        // For the default language no query is needed: current becomes a copy of fallback and an
        // already-disposed Disposable is returned.
        return if (LocaleUtils.isCurrentDefaultLanguage()) {
            current.apply {
                clear()
                putAll(fallback)
            }
            Disposable.disposed()
        } else {
            val startTime = System.currentTimeMillis()
            // Clearing on subscribe drops the previous locale's entries; the returned Disposable
            // lets the caller cancel the load.
            ContentProviderManager.getInstance()
                    .getEdeCodes(context, defaultLabelType, LocaleUtils.currentAppLocale)
                    .doOnSubscribe { current.clear() }
                    .doAfterTerminate {
                        val endTime = System.currentTimeMillis()
                        logger.v("Static Data for Vehicle Type retrieved from database in ${endTime - startTime} ms")
                    }
                    .forEach { edeCode ->
                        Code.from(edeCode.code)?.let { code ->
                            current[code] = edeCode.codeDescription ?: code.name
                        }
                    }
        }
    }

    /**
     * Get description of [Code] that is loaded from DB according to language selected if not
     * available, return [fallback] description else return [defaultValue].
     */
    fun get(code: Code, defaultValue: String): String = current[code] ?: fallback[code]
        ?: defaultValue
}
