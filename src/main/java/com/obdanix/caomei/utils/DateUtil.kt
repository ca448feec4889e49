/*
 * Formats an epoch-millisecond string in the device's locale and time zone; a string that is not a
 * number throws NumberFormatException.
 */
package com.obdanix.caomei.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** 毫秒数转为 yyyy-MM-dd HH:mm */
    fun TimeYMDHM(time: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(time.toLong()))
}
