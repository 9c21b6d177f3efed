/*
 * Delegate provider giving each delegated property a Logger, created lazily and tagged by the
 * given class.
 */
package com.valsanix.smartflow.ica_smartflow.utils

import kotlin.reflect.KClass
import kotlin.reflect.KProperty

class LoggingProvider<T : Any>(private val tagClass: KClass<T>) {

  operator fun provideDelegate(thisRef: Any?, prop: KProperty<*>): Lazy<Logger> {
    return lazy { Logger.getLogger(tagClass.java) }
  }
}
