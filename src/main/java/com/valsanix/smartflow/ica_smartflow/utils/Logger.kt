package com.valsanix.smartflow.ica_smartflow.utils

/**
 * Every level returns null and discards both the message and the throwable.
 */
class Logger private constructor(tag: String) {

  companion object {
    @JvmStatic
    fun <T> getLogger(tag: Class<T>): Logger {
      return Logger(tag.simpleName)
    }
  }

  // Logging Levels; every call is currently a no-op returning null
  fun v(msg: String): Int? = null
  fun d(msg: String): Int? = null
  fun i(msg: String): Int? = null
  fun i(msg: String, throwable: Throwable): Int? = null
  fun w(msg: String): Int? = null

  // Default logging level for errors
  fun e(msg: String): Int? = null

  fun e(msg: String, throwable: Throwable): Int? = null

}
