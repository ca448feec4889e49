/*
 * Pairs a drawable resource id with a label, as MineAdapter and the rights grid display it.
 */
package com.obdanix.caomei.bean

class PublicBean(val id: Int, val content: String)
