package com.valsanix.smartflow.ica_smartflow.datamodels

import android.content.Context
import com.valsanix.smartflow.ica_smartflow.database.ContentProviderManager
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType
import com.valsanix.smartflow.ica_smartflow.utils.Logger
import com.valsanix.smartflow.ica_smartflow.utils.LoggingProvider
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Provides access to transport mode strings used within the app.
 * This maintains a list of strings for the current app locale and a fall back list in the
 * default language.
 */
object TransportMode {

    private val logger : Logger by LoggingProvider(TransportMode::class)

    /**
     * Representation of EDE Transport Mode values.
     */
    enum class Code(val value: String) {
        AIR("A"),
        LAND("L"),
        SEA("S");

        companion object {
            @JvmStatic
            fun from(value: String?): Code? = values().find { it.value == value }
        }
    }

    private val defaultLabelType = EdeCodeType.TPT_TYP

    /**
     * Maintained map of current loaded transport mode strings. This is updated with the
     * appropriate set when refreshed for the current locale.
     */
    private val current : MutableMap<Code, String> = mutableMapOf()

    /**
     * Fall back transport mode strings in the default language. Enumeration names are used if no
     * description is found.
     */
    val fallback : MutableMap<Code, String> = mutableMapOf()

    /**
     * Initialises the TransportMode static utility.
     */
    fun initialise(context: Context) : Disposable {
        val startTime = System.currentTimeMillis()
        // fallback is public and mutable, so other code can alter it between this load and
        // refresh.
        return ContentProviderManager.getInstance().getEdeCodes(context, defaultLabelType)
            .doOnSubscribe { fallback.clear() }
            .doAfterTerminate {
                val finishTime = System.currentTimeMillis()
                logger.v("Static Data for Transport Mode retrieved from database in ${finishTime - startTime} ms")
            }
            .doFinally { refresh(context) }
            .forEach { edeCode -> Code.from(edeCode.code)?.let { code -> fallback[code] = edeCode.codeDescription ?: code.name } }
    }

    /**
     * Refreshes the current set of transport mode strings stored given the current locale. If the
     * default language is in use then the fall back will be utilised.
     */
    fun refresh(context: Context) : Disposable {
        // The default language reuses fallback without a query and returns an already disposed
        // handle.
        if (LocaleUtils.isCurrentDefaultLanguage()) {
            current.clear()
            current.putAll(fallback)
            return Disposable.disposed()
        }

        val startTime = System.currentTimeMillis()
        // Cleared on subscribe, so get serves fallback strings until locale rows arrive.
        return ContentProviderManager.getInstance().getEdeCodes(context, defaultLabelType, LocaleUtils.currentAppLocale)
            .doOnSubscribe { current.clear() }
            .doAfterTerminate {
                val finishTime = System.currentTimeMillis()
                logger.v("Static Data for Transport Mode retrieved from database in ${finishTime - startTime} ms")
            }
            .forEach { edeCode -> Code.from(edeCode.code)?.let { code -> current[code] = edeCode.codeDescription ?: code.name } }
    }

    /**
     * Retrieves the transport mode string for the given code, or the default value if none is
     * found.
     */
    fun get(code: Code, defaultValue: String) : String =
        current[code] ?: fallback[code] ?: defaultValue
}
