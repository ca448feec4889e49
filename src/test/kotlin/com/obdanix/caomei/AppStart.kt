/*
 * Drives the login screen and then the main screen, pausing about four seconds after each click.
 * The pause lets the answers arrive before the visible texts are walked and printed.
 */
package com.obdanix.caomei

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obdanix.caomei.ui.activity.LoginActivity
import com.obdanix.caomei.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Starts the app as a user would, against the server at ApiConfig.BASE_URL (stubs/server.js): logs in
 * with the number in -Dmobile (13800000000 by default), opens the launcher activity and prints what
 * each tab shows on a phone-sized screen. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {

    @Test
    fun start() {
        // The token that login stores stays in SharedPreferences, so the main activity built next
        // can read it.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPhone).setText(System.getProperty("mobile", "13800000000"))
        login.findViewById<View>(R.id.btnLogin).performClick()
        settle(40)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicking a tab hides the other fragment, so the walk below prints only the chosen tab.
        for ((tab, name) in listOf(R.id.tabVip to "会员", R.id.tabMine to "我的")) {
            main.findViewById<View>(tab).performClick()
            settle(40)
            println("==== $name ====")
            texts(main.window.decorView).forEach { println(it) }
        }
    }

    /**
     * Walks the visible views depth-first. EditText and Button are TextViews too, so their texts
     * are printed as well, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
