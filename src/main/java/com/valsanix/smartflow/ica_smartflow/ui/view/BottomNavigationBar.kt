/*
 * A bottom bar that maps four buttons to activities and opens the matching activity on tap. At
 * construction it inflates its layout and tags each button with its MenuItem. The button whose
 * destinations include the hosting context's class is marked selected and unclickable, and every
 * other button sends clicks to onClick. onClick first lets an optional listener consume the click.
 * Otherwise it starts the item's first destination with its InfoHolder under the "infoobject"
 * extra and, unless the host is the landing page, finishes the current activity without animation.
 */
package com.valsanix.smartflow.ica_smartflow.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.valsanix.smartflow.ica_smartflow.datamodels.InfoHolder
import com.valsanix.smartflow.ica_smartflow.ui.activity.BarCodeDisplayActivity
import com.valsanix.smartflow.ica_smartflow.ui.activity.BaseActivity
import com.valsanix.smartflow.ica_smartflow.ui.activity.HelpMainActivity
import com.valsanix.smartflow.ica_smartflow.ui.activity.LandingPageActivity
import com.valsanix.smartflow.ica_smartflow.ui.activity.LanguageActivity
import com.valsanix.smartflow.ica_smartflow.ui.activity.ProfileDeclarationListActivity
import com.valsanix.smartflow.ica_smartflow.utils.Enums.EnumMaps
import com.idemia.eac.R

class BottomNavigationBar(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val menuItems = setOf(
        MenuItem(R.id.btn_home, InfoHolder(-1, EnumMaps.PROFILE_LIST),  LandingPageActivity::class.java),
        MenuItem(R.id.btn_barcode, InfoHolder(-1, EnumMaps.BARCODE_LIST), ProfileDeclarationListActivity::class.java, BarCodeDisplayActivity::class.java),
        MenuItem(R.id.btn_language, InfoHolder(-1, EnumMaps.PROFILE_LIST), LanguageActivity::class.java),
        MenuItem(R.id.btn_help, InfoHolder(-1, EnumMaps.HELP_MAIN), HelpMainActivity::class.java)
    )

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        inflate(context, R.layout.view_bottom_navigation, this).apply {
            menuItems.forEach {
                findViewById<View>(it.viewId).apply {
                    tag = it
                    // Matches the exact runtime class of the inflating context; for example,
                    // inside LanguageActivity the language button is selected and gets no
                    // listener.
                    if (it.destinations.any { it == context::class.java }) {
                        isSelected = true
                        isClickable = false
                    } else {
                        setOnClickListener(this@BottomNavigationBar)
                    }
                }
            }
        }
    }

    var onNavigationItemSelectedListener: OnNavigationItemSelectedListener? = null

    override fun onClick(view: View?) {
        val menuItem = view?.tag as MenuItem<out BaseActivity>
        // A listener returning true consumes the click and nothing is started; a null listener or
        // false falls through to the default navigation.
        if (onNavigationItemSelectedListener?.onNavigationItemSelected(menuItem) == true) return
        Intent(context, menuItem.destinations.first()).apply {
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            menuItem.infoHolder?.run { putExtra("infoobject", this) }
        }.also { intent ->
            context.startActivity(intent)
            // The landing page stays beneath the new screen, while any other host is finished so
            // screens are swapped rather than stacked; the zero transition matches
            // FLAG_ACTIVITY_NO_ANIMATION on entry.
            if (context !is LandingPageActivity) {
                (context as Activity).finish()
                (context as Activity).overridePendingTransition(0, 0)
            }
        }
    }

    interface OnNavigationItemSelectedListener {
        fun onNavigationItemSelected(menuItem: MenuItem<out BaseActivity>): Boolean
    }

    /**
     * Because destinations is vararg, one item can count as current on several screens, while
     * viewId ties the item to its button.
     */
    class MenuItem<T: BaseActivity>(val viewId: Int, val infoHolder: InfoHolder?, vararg val destinations: Class<out T>)
}
