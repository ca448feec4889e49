/*
 * Copies a map into key order; for example, the keys b, A and a come out as A, a, b.
 */
package com.obdanix.caomei.utils

import java.util.TreeMap

object MD5Utils {
    /** 按键升序排列 */
    fun sortMap(map: Map<String, String>): Map<String, String> = TreeMap(map)
}
