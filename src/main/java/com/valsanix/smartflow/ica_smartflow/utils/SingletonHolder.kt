package com.valsanix.smartflow.ica_smartflow.utils

/**
 * The first getInstance call builds the instance under a lock; later calls return it, ignoring
 * their argument.
 */
open class SingletonHolder<out T : Any, in A>(private val constructor: (A) -> T) {
  @Volatile private var instance: T? = null

  fun getInstance(arg: A): T = instance ?: synchronized(this) {
    instance ?: constructor(arg).also { instance = it }
  }
}
