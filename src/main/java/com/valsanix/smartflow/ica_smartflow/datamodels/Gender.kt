package com.valsanix.smartflow.ica_smartflow.datamodels

import android.content.Context
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.LoggingProvider
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Provides access to gender strings used within the app.
 * This maintains a list of strings for the current app locale and a fall back list in the
 * default language.
 */
object Gender {

    private val logger : Logger by LoggingProvider(Gender::class)

    /**
     * Representation of EDE Gender values.
     */
    enum class Code(val value: String) {
        MALE("M"),
        FEMALE("F");

        companion object {
            @JvmStatic
            fun from(value: String?): Code? = values().find { it.value == value }
        }
    }

    private val defaultLabelType = EdeCodeType.GENDER

    /**
     * Maintained map of current loaded gender strings. This is updated with the appropriate set
     * when refreshed for the current locale.
     */
    private val current : MutableMap<Code, String> = mutableMapOf()

    /**
     * Fall back gender strings in the default language. Enumeration names are used if no
     * description is found.
     */
    private val fallback : MutableMap<Code, String> = mutableMapOf()

    /**
     * Initialises the Gender static utility.
     */
    fun initialise(context: Context) : Disposable {
        val startTime = System.currentTimeMillis()
        // fallback is cleared on subscribe, not on call, so lookups before subscription still see
        // the old values.
        return ContentProviderManager.getInstance().getEdeCodes(context, defaultLabelType)
            .doOnSubscribe { fallback.clear() }
            .doAfterTerminate {
                val finishTime = System.currentTimeMillis()
                logger.v("Static Data for Gender Map retrieved from database in ${finishTime - startTime} ms")
            }
            .doFinally { refresh(context) }
            .forEach { edeCode -> Code.from(edeCode.code)?.let { code -> fallback[code] = edeCode.codeDescription ?: code.name } }
    }

    /**
     * Refreshes the current set of gender strings stored given the current locale. If the
     * default language is in use then the fall back will be utilised.
     */
    fun refresh(context: Context) : Disposable {
        // In the default language current becomes a copy of fallback, and nothing needs disposing,
        // so an already disposed handle is returned.
        if (LocaleUtils.isCurrentDefaultLanguage()) {
            current.clear()
            current.putAll(fallback)
            return Disposable.disposed()
        }

        val startTime = System.currentTimeMillis()
        // current is cleared on subscribe, so until rows arrive get falls back to the
        // default-language strings.
        return ContentProviderManager.getInstance().getEdeCodes(context, defaultLabelType, LocaleUtils.currentAppLocale)
            .doOnSubscribe { current.clear() }
            .doAfterTerminate {
                val finishTime = System.currentTimeMillis()
                logger.v("Static Data for Gender Map retrieved from database in ${finishTime - startTime} ms")
            }
            .forEach { edeCode -> Code.from(edeCode.code)?.let { code -> current[code] = edeCode.codeDescription ?: code.name } }
    }

    /**
     * Retrieves the gender string for the given code, or the default value if none is found.
     */
    fun get(code: Code, defaultValue: String) : String =
        current[code] ?: fallback[code] ?: defaultValue
}
