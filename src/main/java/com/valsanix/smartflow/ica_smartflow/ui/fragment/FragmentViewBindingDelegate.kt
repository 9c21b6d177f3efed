package com.valsanix.smartflow.ica_smartflow.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's current view on first read and binds again when the view is recreated.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val bind: (View) -> T
) : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // requireView throws IllegalStateException when read before the view exists or after it is
        // destroyed.
        val view = fragment.requireView()
        // The cached binding is reused only while its root is the current view. A recreated view
        // gets a new binding.
        return binding?.takeIf { it.root === view } ?: bind(view).also { binding = it }
    }
}
