/*
 * Keeps the application context in a static field, so code that has no context of its own can
 * still reach one.
 */
package com.obdanix.caomei.base

import android.app.Application
import android.content.Context

class BaseApplication : Application() {

    companion object {
        lateinit var mContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
    }
}
