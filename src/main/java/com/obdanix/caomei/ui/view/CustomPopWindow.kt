/*
 * Wraps a PopupWindow that is built through PopupWindowBuilder. The builder collects the content,
 * size, dismiss callback and animation, and create() applies them once; the wrapper then shows or
 * dismisses that one window.
 */
package com.obdanix.caomei.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

class CustomPopWindow private constructor(private val popupWindow: PopupWindow) {

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        popupWindow.showAtLocation(parent, gravity, x, y)
        // Returns itself, so showing can be chained after create().
        return this
    }

    fun dissmiss() {
        popupWindow.dismiss()
    }

    class PopupWindowBuilder(private val context: Context?) {
        private var view: View? = null
        /**
         * Both sides stay at wrap content until size() is called.
         */
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var onDismiss: (() -> Unit)? = null
        /**
         * -1 means no style was set, so the window keeps its default animation.
         */
        private var animationStyle = -1

        fun setView(view: View) = apply { this.view = view }

        fun size(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        fun setOnDissmissListener(listener: () -> Unit) = apply { onDismiss = listener }

        fun setAnimationStyle(style: Int) = apply { animationStyle = style }

        fun create(): CustomPopWindow {
            val window = PopupWindow(context)
            window.contentView = view
            window.width = width
            window.height = height
            // The window is focusable and accepts outside touches, so a touch outside it or the
            // back key dismisses it; the transparent background leaves the content's own look
            // unchanged.
            window.isFocusable = true
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (animationStyle != -1) window.animationStyle = animationStyle
            window.setOnDismissListener { onDismiss?.invoke() }
            return CustomPopWindow(window)
        }
    }
}
