/*
 * Small helpers: a check for null or empty strings, and a toast that does nothing once the
 * fragment has no context.
 */
package com.obdanix.caomei.utils

import android.widget.Toast
import androidx.fragment.app.Fragment

fun isNotNull(value: String?): Boolean = !value.isNullOrEmpty()

fun toast(fragment: Fragment, text: String) {
    fragment.context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
}
