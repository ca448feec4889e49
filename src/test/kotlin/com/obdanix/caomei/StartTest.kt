/*
 * Robolectric tests of MainActivity's home tabs. The first checks which of Home2Fragment and
 * Home4Fragment is visible at launch and after tapping tabMine. The second destroys the activity
 * while both page requests are still held and checks that the replies are handled anyway. Each
 * test gets its own ApiServer, which tearDown shuts down.
 */
package com.obdanix.caomei

import android.widget.TextView
import com.obdanix.caomei.ui.activity.MainActivity
import com.obdanix.caomei.ui.activity.home.Home2Fragment
import com.obdanix.caomei.ui.activity.home.Home4Fragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val api = ApiServer()

    @After
    fun tearDown() = api.shutdown()

    @Test
    fun launcherShowsVipTabThenMineTab() {
        // setup() runs the activity through create, start and resume, so both pages are attached;
        // single() fails if a page is missing or was added twice.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager.fragments
        val vip = fragments.filterIsInstance<Home2Fragment>().single()
        val mine = fragments.filterIsInstance<Home4Fragment>().single()
        assertTrue(vip.isVisible)
        assertFalse(mine.isVisible)

        activity.findViewById<TextView>(R.id.tabMine).performClick()
        waitUntil { mine.isVisible }
        assertFalse(vip.isVisible)
    }

    @Test
    fun leavingWhileThePagesLoad() {
        api.answers["vip/list"] = """{"data":[{"id":1,"money":"30","originalMoney":"60","day_time":"90"}]}"""
        api.answers["user/detail"] = """{"data":{"avatar":"","name":"小明","mobile":"13800000000"}}"""
        // Both paths are held before launch, and held is cleared only after both requests were
        // seen and the activity was destroyed, so the replies arrive after destroy. The last wait
        // needs a log under tag test that contains each key.
        api.held += listOf("vip/list", "user/detail")
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        waitUntil { api.sent("vip/list").isNotEmpty() && api.sent("user/detail").isNotEmpty() }
        api.held.clear()
        waitUntil { listOf("会员列表 data", "用户详情 data").all { key -> ShadowLog.getLogsForTag("test").any { key in it.msg } } }
    }
}
