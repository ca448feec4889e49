/*
 * Reads the app's version name and its distribution flavor string.
 */
package com.obdanix.caomei.utils

import android.content.Context
import com.obdanix.caomei.R
import com.obdanix.caomei.base.BaseApplication

object APKVersionCodeUtils {

    /**
     * A null context, a missing package or a null version name all give an empty string.
     */
    fun getVerName(context: Context?): String = try {
        context!!.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** 分发渠道，即 strings.xml 的 flavor */
    fun getFlavor(): String = BaseApplication.mContext.getString(R.string.flavor)
}
