/*
 * Reads and writes the token in SharedPreferences on every access; setting it to null removes the
 * key.
 */
package com.obdanix.caomei.utils

import android.content.Context
import com.obdanix.caomei.base.BaseApplication

/** 登录令牌，存在 SharedPreferences 里，重启后仍在 */
object SaveUtil {

    private val preferences
        get() = BaseApplication.mContext.getSharedPreferences("caomei", Context.MODE_PRIVATE)

    /**
     * Renames the getter on the JVM so that it does not clash with getToken below.
     */
    @get:JvmName("token")
    var token: String?
        get() = preferences.getString("token", null)
        set(value) = preferences.edit().putString("token", value).apply()

    fun getToken(): String? = token
}
