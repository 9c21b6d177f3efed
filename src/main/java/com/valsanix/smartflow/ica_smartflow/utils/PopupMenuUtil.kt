package com.valsanix.smartflow.ica_smartflow.utils

import android.annotation.SuppressLint
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu

/**
 * Makes the popup menu show the icons of its items.
 */
@SuppressLint("RestrictedApi")
fun PopupMenu.enableIcons() {
  // The cast is guarded because setOptionalIconsVisible exists only on MenuBuilder. Other menus
  // still show no icons.
  if (menu is MenuBuilder) {
    (menu as MenuBuilder).setOptionalIconsVisible(true)
  }
}
