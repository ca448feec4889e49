/*
 * Builder-style dialog: the setters record the title, the button texts and the listener, and
 * show() builds the dialog and displays it.
 */
package com.wudao.supersend.viewcustom

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText

/** 标题、一个输入框、确定和取消；确定把输入框交给监听并关闭 */
class ActionConfirmEditTextDialog(private val context: Context) {

    private var title = ""
    private var confirmText = "确定"
    private var cancelText = "取消"
    /**
     * Without a listener, confirm only closes the dialog.
     */
    private var listener: OnClickListener? = null

    fun setTitle(title: String) = apply { this.title = title }

    fun setConfirmText(text: String) = apply { confirmText = text }

    fun setCancelText(text: String) = apply { cancelText = text }

    fun setOnClickListener(listener: OnClickListener) = apply { this.listener = listener }

    fun show(): AlertDialog {
        // A new EditText is made on each show, so text never carries over from one dialog to the
        // next.
        val editText = EditText(context)
        // Returns the dialog already shown; the cancel button only dismisses it.
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(editText)
            .setPositiveButton(confirmText) { _, _ -> listener?.onClick(editText) }
            .setNegativeButton(cancelText, null)
            .show()
    }

    interface OnClickListener {
        fun onClick(editext: EditText)
    }
}
