package com.valsanix.smartflow.ica_smartflow.utils.locale

import android.content.Context
import android.content.res.Configuration
import com.valsanix.smartflow.ica_smartflow.core.ApplicationStartPoint
import java.util.Locale

/**
 * The app's own language, independent of the device's. The choice is kept in the "account_data"
 * preferences; EDE code types carry a language tag ("_MS", "_ZH") for every language but the
 * default one.
 */
object LocaleUtils {

    private const val PREFS_NAME = "account_data"
    private const val PREFS_KEY = "APP_LOCALE"

    @JvmField
    val DEFAULT_LOCALE: Locale = Locale.ENGLISH

    /**
     * Malay has no Locale constant, so it is built from its language code.
     */
    val SUPPORTED_LOCALES: Collection<Locale> = listOf(DEFAULT_LOCALE, Locale("ms"), Locale.CHINESE)

    @Volatile
    private var appLocale: Locale? = null

    val currentAppLocale: Locale
        get() {
            // Cached after the first read. The field is volatile, so a value set on one thread is
            // seen by the others.
            appLocale?.let { return it }
            // Before appContext is set this falls back to the default, and that default is cached.
            // The stored choice is then not read again until setAppLocale.
            val stored = ApplicationStartPoint.appContext
                ?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                ?.getString(PREFS_KEY, null)
            // Matched by language code only; a missing or unknown value gives English.
            return (SUPPORTED_LOCALES.firstOrNull { it.language == stored } ?: DEFAULT_LOCALE)
                .also { appLocale = it }
        }

    /**
     * Used by the language screen: stores the picked language. Activities created afterwards are
     * wrapped with it (getLocaleWrappedContext) and EDE codes are read with its tag.
     */
    fun setAppLocale(context: Context, locale: Locale) {
        // Only the language code is stored, so any region is lost on restart. apply() writes in
        // the background; the field set below is what readers see at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit().putString(PREFS_KEY, locale.language).apply()
        appLocale = locale
    }

    /**
     * Compares language only, so a region variant of English also counts as the default.
     */
    @JvmStatic
    fun isCurrentDefaultLanguage(): Boolean = currentAppLocale.language == DEFAULT_LOCALE.language

    /**
     * Adds the language tag of the locale to an EDE code type, e.g. LABEL -> LABEL_MS. A null or
     * default locale adds nothing.
     */
    @JvmStatic
    fun appendLanguageTag(codeType: String, locale: Locale?): String =
        if (locale == null || locale.language == DEFAULT_LOCALE.language) codeType
        else codeType + "_" + locale.language.uppercase(Locale.ROOT)

    /** The language's name in that language, e.g. "Melayu". */
    fun getDisplayLanguage(locale: Locale): String = locale.getDisplayLanguage(locale)

    fun getLocaleWrappedContext(context: Context): Context {
        // A copy, so the passed context's own configuration is left unchanged.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(currentAppLocale)
        return context.createConfigurationContext(configuration)
    }
}
