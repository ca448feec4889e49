/*
 * Thin wrapper that sends debug messages to Log.d.
 */
package com.wudao.supersend.utils

import android.util.Log

object Logger {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
