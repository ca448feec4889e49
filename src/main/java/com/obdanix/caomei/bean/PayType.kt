/*
 * Parsed pay type list, in which each entry carries only its code.
 */
package com.obdanix.caomei.bean

class PayType(val data: List<Data>?) {
    class Data(val code: String)
}
