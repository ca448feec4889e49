/*
 * Builds an AlertDialog without showing it. The dialog has a title, an optional message and two
 * buttons whose callbacks may be null.
 */
package com.obdanix.caomei.ui.view

import android.app.AlertDialog
import android.content.Context

object BaseDialog {

    fun create(
        context: Context?,
        title: String,
        message: String,
        confirmText: String,
        confirm: (() -> Unit)?,
        cancelText: String,
        cancel: (() -> Unit)?,
        cancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        showMessage: Boolean
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setCancelable(cancelable)
            .setPositiveButton(confirmText) { _, _ -> confirm?.invoke() }
            .setNegativeButton(cancelText) { _, _ -> cancel?.invoke() }
        // When showMessage is false, the message argument is ignored.
        if (showMessage) builder.setMessage(message)
        // Cancelling on an outside touch is set on the built dialog, because the builder offers
        // only setCancelable.
        return builder.create().apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }
}
