package com.obdanix.caomei

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obdanix.caomei.ui.activity.MainActivity
import com.obdanix.caomei.ui.activity.home.Home2Fragment
import com.pay.paytypelibrary.OrderInfo
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The VIP page's prices, tiles, payment channels and payment results. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VipTest {
    private val api = ApiServer().apply {
        // Level ids are 1, 2 and 5, so level_id carries the id and not the position; the tile test
        // relies on 5.
        answers["vip/list"] = """{"data":[{"id":1,"money":"30.00","originalMoney":"60.00","day_time":"90"},
            {"id":2,"money":"58.00","originalMoney":"118.00","day_time":"180"},
            {"id":5,"money":"98.00","originalMoney":"198.00","day_time":"365"}]}"""
        answers["config"] = """{"wx_app_id":"wx1","gh_ori_id":"gh_1","mer_app_id":"m1","accsplit_flag":"NO","signKey":"k"}"""
        answers["service"] = """{"data":[{"email":"kefu@caomei.example"}]}"""
        answers["pay/type"] = """{"data":[{"code":"alipay"},{"code":"reapal"},{"code":"sxy"},{"code":"sand"}]}"""
    }
    private lateinit var activity: MainActivity
    private lateinit var page: Home2Fragment

    @After
    fun tearDown() = api.shutdown()

    private fun open(channel: String? = null) {
        // With a null channel, no pay/channel reply is set.
        channel?.let { api.answers["pay/channel"] = """{"data":[{"pay_status":"$it"}]}""" }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        page = activity.supportFragmentManager.fragments.filterIsInstance<Home2Fragment>().single()
        // A filled tvPrice3 means all three levels are bound; the config wait means the config
        // request has gone out.
        waitUntil { text(R.id.tvPrice3).isNotEmpty() && api.sent("config").isNotEmpty() }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun vipListFillsTilesAndLists() {
        open()
        assertEquals(listOf("￥30", "￥58", "￥98"), listOf(R.id.tvPrice1, R.id.tvPrice2, R.id.tvPrice3).map(::text))
        assertEquals(listOf("90天", "180天", "365天"), listOf(R.id.tvRemark1, R.id.tvRemark2, R.id.tvRemark3).map(::text))
        assertEquals(listOf("￥60", "￥118", "￥198"), listOf(R.id.original1, R.id.original2, R.id.original3).map(::text))
        // Prices drop the .00 and take a yen sign; the saving is original minus price, so 60 minus
        // 30 gives 30 and 198 minus 98 gives 100.
        assertEquals(listOf("立省30元", "立省60元", "立省100元"), listOf(R.id.tvContent1, R.id.tvContent2, R.id.tvContent3).map(::text))
        val counts = listOf(R.id.rvPrice, R.id.rvRights, R.id.rvRemark).map { activity.findViewById<RecyclerView>(it).adapter!!.itemCount }
        // rvPrice holds one item per level; rvRights and rvRemark hold 9 and 5.
        assertEquals(listOf(3, 9, 5), counts)
        assertEquals("sand", api.sent("config").single().getString("type"))
        assertEquals(1, api.sent("service").size)
    }

    @Test
    fun tileTapMovesSelectionAndTheLevelBought() {
        open("alipay")
        // The first tile starts selected; tapping the third moves the selection and also selects
        // its top label.
        assertTrue(activity.findViewById<View>(R.id.lin_price1).isSelected)
        click(R.id.lin_price3)
        assertTrue(activity.findViewById<View>(R.id.lin_price3).isSelected)
        assertFalse(activity.findViewById<View>(R.id.lin_price1).isSelected)
        assertTrue(activity.findViewById<View>(R.id.tvPrice3Top).isSelected)

        api.answers["pay/order"] = """{"data":"app_id=1&biz_content=x"}"""
        click(R.id.btn_purchase)
        waitUntil { api.sent("pay/order").isNotEmpty() }
        // The order is sent with level 5, the id of the third tile.
        assertEquals(5, api.sent("pay/order").single().getInt("level_id"))
        // With the alipay status, the channel request's code is official.
        assertEquals("official", api.sent("pay/channel").single().getString("code"))
    }

    @Test
    fun pausedChannelToastsAndASecondTapSendsNothing() {
        open("false")
        // With pay_status false, the first tap shows the toast and the second sends no channel
        // request, so only one is counted.
        click(R.id.btn_purchase)
        click(R.id.btn_purchase)
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂停会员充值业务！" }
        assertEquals(1, api.sent("pay/channel").size)

        // A null data array gives the same toast, and this tap does send a new channel request,
        // which makes two.
        api.answers["pay/channel"] = """{"data":null}"""
        ShadowToast.reset()
        click(R.id.btn_purchase)
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂停会员充值业务！" }
        assertEquals(2, api.sent("pay/channel").size)
    }

    /** Taps purchase, picks the pay method in the popup and taps pay; returns the browser intent. */
    private fun payInPopup(aliPay: Boolean): Intent {
        click(R.id.btn_purchase)
        waitUntil { shadowOf(activity.application).latestPopupWindow?.isShowing == true }
        val popup = shadowOf(activity.application).latestPopupWindow.contentView
        if (aliPay) popup.findViewById<View>(R.id.op_aliPay).performClick()
        val pay = popup.findViewById<Button>(R.id.op_button)
        // WeChat is the default method, and the label uses the first level's money string as sent,
        // so 30.00 keeps its decimals.
        assertEquals((if (aliPay) "支付宝：" else "微信：") + "30.00元", pay.text.toString())
        pay.performClick()
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the queue when read, so it is saved inside
        // the wait.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun reapalOpensCodeUrlInABrowser() {
        open("reapal")
        api.answers["pay/item"] = """{"data":{"code_url":"http://pay.example/reapal?order=7"}}"""
        val intent = payInPopup(aliPay = false)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://pay.example/reapal?order=7", intent.dataString)
        val sent = api.sent("pay/item").single()
        // With WeChat, pay_type is 1; level_id 1 is the default first tile.
        assertEquals(listOf("reapal", 1, 1), listOf(sent.getString("merchant_type"), sent.getInt("pay_type"), sent.getInt("level_id")))
    }

    @Test
    fun sxyWithAlipayOpensRedirectUrl() {
        open("sxy")
        api.answers["pay/item"] = """{"data":{"redirectUrl":"http://pay.example/sxy?order=8"}}"""
        assertEquals("http://pay.example/sxy?order=8", payInPopup(aliPay = true).dataString)
        // Choosing Alipay sends pay_type 2, and the browser opens the reply's redirectUrl.
        assertEquals(2, api.sent("pay/item").single().getInt("pay_type"))
    }

    /**
     * A sand pay/item reply whose fields, including the server sign, pass into the cashier JSON.
     */
    private val sandItem = """{"data":{"version":"10","mer_no":"6888","mer_key":"mk","mer_order_no":"CM1",
        "create_time":"20261216","order_amt":"30.00","notify_url":"http://n","create_ip":"1_2_3_4","store_id":"0",
        "pay_extra":"{}","sign":"server-sign","redirectUrl":""}}"""

    @Test
    fun sandHandsTheSignedCashierJsonToPayUtil() {
        open("sand")
        api.answers["pay/item"] = sandItem
        click(R.id.btn_purchase)
        waitUntil { ShadowLog.getLogsForTag("PayUtil").isNotEmpty() }
        val cashier = JSONObject(ShadowLog.getLogsForTag("PayUtil").single().msg)
        assertEquals("server-sign", cashier.getString("sign"))
        assertEquals("CM1", cashier.getString("mer_order_no"))
        assertEquals("NO", cashier.getString("accsplit_flag"))
        assertEquals(0, api.sent("pay/item").single().getInt("pay_type"))
    }

    @Test
    fun payStopsWithAToastWithoutTheConfig() {
        // Without a config reply, both the sxy popup path and the sand path stop at the toast, and
        // the cashier is never called.
        api.answers.remove("config")
        open("sxy")
        api.answers["pay/item"] = """{"data":{"redirectUrl":"http://pay.example/sxy?order=8"}}"""
        click(R.id.btn_purchase)
        waitUntil { shadowOf(activity.application).latestPopupWindow?.isShowing == true }
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.op_button).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂停会员充值业务！" }

        api.answers["pay/channel"] = """{"data":[{"pay_status":"sand"}]}"""
        api.answers["pay/item"] = sandItem
        ShadowToast.reset()
        click(R.id.btn_purchase)
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂停会员充值业务！" }
        assertTrue(ShadowLog.getLogsForTag("PayUtil").isEmpty())
    }

    @Test
    fun payResultsShowTheirTips() {
        open()
        // With request code 10, each pay_result maps to its dialog message; a value that matches
        // none of the others gets the last tip.
        for ((result, tip) in listOf("success" to "支付成功", "FAIL" to "支付失败", "cancel" to "用户取消支付", "other" to "支付异常")) {
            page.onActivityResult(10, Activity.RESULT_OK, Intent().putExtra("pay_result", result))
            assertEquals(tip, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        }
        val order = OrderInfo().apply {
            tokenId = "tk"
            wxAppId = "wx1"
            ghOriId = "gh_1"
            pathUrl = "pages/zf/index?"
            miniProgramType = "0"
        }
        ShadowLog.clear()
        // Request code 100 with an OrderInfo takes the WeChat mini program path with its wxAppId.
        page.onActivityResult(100, Activity.RESULT_OK, Intent().putExtra("orderInfo", order))
        // No WeChat is installed, so the SDK refuses the mini program request that startWxpay sends.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.PaySdk.WXFactory").any { "appId = wx1" in it.msg })
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") })
    }
}
