/*
 * Drives the Mine tab of MainActivity against ApiServer. Each test sets a token, opens the tab and
 * waits for the profile request and the menu. It then clicks rows or fields and checks the
 * requests, texts, dialogs, toasts and started activities.
 */
package com.obdanix.caomei

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdanix.caomei.ui.activity.ClauseActivity
import com.obdanix.caomei.ui.activity.CustomerServiceActivity
import com.obdanix.caomei.ui.activity.HelpShowActivity
import com.obdanix.caomei.ui.activity.LoginActivity
import com.obdanix.caomei.ui.activity.MainActivity
import com.obdanix.caomei.ui.activity.PrivateActivity
import com.obdanix.caomei.ui.activity.SettingActivity
import com.obdanix.caomei.ui.activity.VideoListActivity
import com.obdanix.caomei.ui.activity.VipActivity
import com.obdanix.caomei.ui.activity.home.Home2Fragment
import com.obdanix.caomei.ui.activity.home.Home4Fragment
import com.obdanix.caomei.utils.SaveUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The Mine page, name edit, login, log out and the screens that its rows open. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MineTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server with this
     * profile answer.
     */
    private val api = ApiServer().apply {
        answers["user/detail"] = """{"data":{"avatar":"","name":"小明","mobile":"13800000000","member_time":"1830254400"}}"""
    }
    /**
     * Built but not yet created; open() or the test calls setup once the token is in place.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var activity: MainActivity
    private lateinit var page: View

    @After
    fun tearDown() = api.shutdown()

    /**
     * The token is written before setup, so the first profile request already carries it, or
     * carries none when it is null.
     */
    private fun open(token: String?) {
        SaveUtil.token = token
        activity = controller.setup().get()
        activity.findViewById<View>(R.id.tabMine).performClick()
        // single() fails unless exactly one Home4Fragment is attached.
        page = activity.supportFragmentManager.fragments.filterIsInstance<Home4Fragment>().single().requireView()
        // The tab is ready once the profile request has gone out and all eight menu rows are laid
        // out.
        waitUntil { api.sent("user/detail").isNotEmpty() && page.findViewById<RecyclerView>(R.id.rvMine).childCount == 8 }
    }

    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = page.findViewById<View>(id).performClick()

    /**
     * Needs the row to be laid out, which the wait in open for eight children ensures.
     */
    private fun clickRow(position: Int) =
        page.findViewById<RecyclerView>(R.id.rvMine).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /**
     * Each call takes the next started intent, so checks made one after another see the launches
     * in order.
     */
    private fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun profileShowsTheServedUser() {
        open("t1")
        waitUntil { text(R.id.tvName) == "用户名称：小明" }
        assertEquals("13800000000", text(R.id.tvID))
        // Checks only the date part, because the formatted time depends on the time zone the test
        // runs in.
        assertTrue(text(R.id.tvTime).startsWith("会员有效期：2027-12-31 "))
        assertEquals("版本1.0", text(R.id.edition))
        assertEquals("t1", api.sent("user/detail").last().getString("token"))

        // A null member_time must switch the line to the upgrade prompt.
        api.answers["user/detail"] = """{"data":{"avatar":"","name":"小明","mobile":"13800000000","member_time":null}}"""
        // The test relies on resume sending a new profile request that picks up the new answer.
        controller.pause().resume()
        waitUntil { text(R.id.tvTime) == "升级VIP，享受更多专属特权" }
    }

    @Test
    fun nameEditShowsTheNewNameOnlyOnStatusOne() {
        open("t1")
        waitUntil { text(R.id.tvName) == "用户名称：小明" }
        // Two rounds: status 1 with a padded name, then status 0. The first value in each triple
        // is how many edits should have been sent by the end of that round.
        for ((sent, status, name) in listOf(Triple(1, 1, " 小红 "), Triple(2, 0, "小刚"))) {
            api.answers["user/edit"] = """{"status":$status}"""
            click(R.id.tvName_layout)
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialog).view as EditText).setText(name)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitUntil { api.sent("user/edit").size == sent }
            // Lets the edit answer run before the checks, so round two shows that status 0 leaves
            // the old name in place.
            settle()
            // The name is sent with its surrounding spaces trimmed.
            assertEquals(name.trim(), api.sent("user/edit").last().getString("name"))
            waitUntil { text(R.id.tvName) == "用户名称：小红" }
        }
    }

    @Test
    fun nameRowOpensLoginWithoutAToken() {
        // With no token, the name row opens login instead of the edit dialog.
        open(null)
        click(R.id.tvName_layout)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun loginKeepsTheServerToken() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        assertTrue(api.requests.isEmpty())

        api.answers["user/login"] = """{"data":{"token":"new-token"}}"""
        login.findViewById<EditText>(R.id.etPhone).setText("13900000000")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Login finishes only after a non-empty token arrives, so this waits for the answer.
        waitUntil { login.isFinishing }
        assertEquals("new-token", SaveUtil.token)
        assertEquals("13900000000", api.sent("user/login").single().getString("mobile"))
    }

    @Test
    fun logOutClearsTheTokenAndShowsTheLoggedOutTexts() {
        open("t1")
        waitUntil { text(R.id.tvName) == "用户名称：小明" }
        // Row 6 is log out; its confirm button clears the token and opens login.
        clickRow(6)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { SaveUtil.token == null }
        assertEquals(listOf("用户名称：暂未登录", "用户ID：暂未登录", "会员有效期：暂无开通会员"), listOf(R.id.tvName, R.id.tvID, R.id.tvTime).map(::text))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun deleteAccountAsksTheServerToDeleteIt() {
        // Status 0 brings the failure toast, yet the token is still cleared and login is still
        // opened.
        api.answers["user/delete"] = """{"status":0}"""
        open("t1")
        clickRow(5)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "注销失败" }
        assertNull(SaveUtil.token)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("t1", api.sent("user/delete").single().getString("token"))
    }

    @Test
    fun deleteAccountDoesNothingWithoutAToken() {
        open(null)
        // Without a token, row 5 shows no confirm dialog and starts nothing.
        clickRow(5)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(nextStarted())
    }

    @Test
    fun screensShowTheirTexts() {
        api.answers["service"] = """{"data":[{"email":"kefu@caomei.example"}]}"""
        val service = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        // Waits, because the email comes from the service answer after the activity is created.
        waitUntil { "客服邮箱：kefu@caomei.example" in service.findViewById<TextView>(R.id.tvContent).text }
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals("当前版本：1.0", setting.findViewById<TextView>(R.id.tvContent).text.toString())
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        // Expects nine rights and exactly one embedded Home2Fragment.
        assertEquals(9, vip.findViewById<RecyclerView>(R.id.rvVipRights).adapter!!.itemCount)
        vip.supportFragmentManager.fragments.filterIsInstance<Home2Fragment>().single()
    }

    @Test
    fun menuRowsAndLinksOpenTheirScreens() {
        open(null)
        // Rows 5 and 6 are left out because they open dialogs rather than screens.
        val rows = mapOf(0 to VipActivity::class.java, 1 to SettingActivity::class.java, 2 to PrivateActivity::class.java,
            3 to ClauseActivity::class.java, 4 to CustomerServiceActivity::class.java, 7 to HelpShowActivity::class.java)
        for ((position, screen) in rows) {
            clickRow(position)
            assertEquals(screen.name, nextStarted()!!.component!!.className)
        }
        click(R.id.home_go_vip)
        assertEquals(VipActivity::class.java.name, nextStarted()!!.component!!.className)
        // tvPublish sends type 3 and no release extra, so that list keeps publishing turned on;
        // the other three links add release 1, which turns it off.
        for ((id, type) in listOf(R.id.tvPublish to "3", R.id.publishLayout to "2", R.id.auditLayout to "1", R.id.deleteLayout to "-1")) {
            click(id)
            val intent = nextStarted()!!
            assertEquals(VideoListActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getStringExtra("type"))
            assertEquals(if (type == "3") null else "1", intent.getStringExtra("release"))
        }
    }
}
