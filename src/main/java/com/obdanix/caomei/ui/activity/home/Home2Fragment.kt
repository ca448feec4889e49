/*
 * Runs a membership purchase page with three price tiles filled from a fetched VIP list, fixed
 * rights and remark lists, and a purchase button that starts a chain of network calls. A tap leads
 * to requestChannel, which picks a channel from the first pay_status. requestOrderList then checks
 * that the channel is enabled and routes it: alipay goes to requestOrder and executePay, reapal
 * and sxy go to a popup for WeChat or Alipay and then payItem, and sand goes straight to payItem,
 * whose reply feeds paymentInformation and the cashier. mId and money carry the chosen tier down
 * the chain, config holds fetched payment settings, and canPay keeps a second tap from starting
 * another chain.
 */
package com.obdanix.caomei.ui.activity.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import com.obdanix.caomei.R
import com.obdanix.caomei.base.BaseViewModelFragment
import com.obdanix.caomei.bean.ChannelBean
import com.obdanix.caomei.bean.ConfigBean
import com.obdanix.caomei.bean.OrderResponse
import com.obdanix.caomei.bean.PayItem
import com.obdanix.caomei.bean.PayType
import com.obdanix.caomei.bean.PublicBean
import com.obdanix.caomei.bean.ServiceBean
import com.obdanix.caomei.bean.VipListResponse
import com.obdanix.caomei.constant.ApiConfig
import com.obdanix.caomei.mvvm.view_model.TestViewModel
import com.obdanix.caomei.ui.adapter.RightsAdapter
import com.obdanix.caomei.ui.adapter.VipPriceAdapter
import com.obdanix.caomei.ui.adapter.VipRemarkAdapter
import com.obdanix.caomei.ui.view.CustomPopWindow
import com.obdanix.caomei.utils.APKVersionCodeUtils
import com.obdanix.caomei.utils.MD5Utils
import com.obdanix.caomei.utils.MacUtil
import com.obdanix.caomei.utils.OkHttpUtils
import com.obdanix.caomei.utils.SaveUtil
import com.obdanix.caomei.utils.StringUtil
import com.obdanix.caomei.utils.toast
import kotlinx.android.synthetic.main.layout_home_2.*
import org.json.JSONException
import org.json.JSONObject

/**
 * A fragment bound to TestViewModel that shows layout_home_2; the framework's lifecycle methods
 * drive the request chain through initData, initView and start.
 */
class Home2Fragment : BaseViewModelFragment<TestViewModel>() {

    companion object{
        /**
         * Returns a fresh fragment with no arguments, so all state comes from the requests it
         * makes itself.
         */
        fun newInstance():Home2Fragment{
            return Home2Fragment()
        }
    }
    /**
     * Used as the what value of the Message that executePay sends to mHandler; nothing here
     * changes it from 0.
     */
    private var SDK_PAY_FLAG =0
    /**
     * Read by payItem for the sxy mini-program launch (wx_app_id, gh_ori_id) and by
     * paymentInformation for the sand fields and signKey.
     */
    private lateinit var config: ConfigBean
    override fun layoutId(): Int {
        return R.layout.layout_home_2
    }

    override fun providerVMClass(): Class<TestViewModel> {
        return TestViewModel::class.java
    }

    /**
     * Receives the whole VIP list on every load and backs rvPrice, separately from the three fixed
     * tiles that read entries 0 to 2.
     */
    private val priceAdapter = VipPriceAdapter()

    /**
     * Empty until requestVipList succeeds; selectPrice copies tier values from it only when it is
     * non-empty.
     */
    private var memberList: List<VipListResponse.DataBean> = arrayListOf()
    private var rightsList: MutableList<PublicBean> = arrayListOf()
    private var remarkList: MutableList<PublicBean> = arrayListOf()

    /**
     * Level id and amount sent down the purchase chain; these defaults are used if the button is
     * tapped before the VIP list arrives.
     */
    private var mId: Int = 10
    private var money: String = "30"
    private var firstLoad: Boolean = true

    /**
     * Request codes matched in onActivityResult: PAY_CODE expects an OrderInfo extra and
     * UNION_CODE a pay_result string.
     */
    private val UNION_CODE = 10
    private val PAY_CODE = 100


    private var canPay = true;
    /**
     * Issues the service request first and then fills both lists. The reply writes remarkList[4],
     * so the five remark entries added below must be in place by the time it is handled.
     */
    override fun initData() {
        requestService()
        // Clearing first keeps a repeated initData from doubling the entries; the nine rights fill
        // three rows of the three-column grid set up in initView.
        rightsList.clear()
        rightsList.add(PublicBean(R.drawable.img_rights1, "高清动画"))
        rightsList.add(PublicBean(R.drawable.img_rights2, "会员标识 "))
        rightsList.add(PublicBean(R.drawable.img_rights3, "视频发布"))
        rightsList.add(PublicBean(R.drawable.img_rights4, "免除广告"))
        rightsList.add(PublicBean(R.drawable.img_rights5, "专属客服"))
        rightsList.add(PublicBean(R.drawable.img_rights6, "无限录屏"))
        rightsList.add(PublicBean(R.drawable.img_rights7, "无限录屏"))
        rightsList.add(PublicBean(R.drawable.img_rights8, "自由设置"))
        rightsList.add(PublicBean(R.drawable.img_rights9, "无限下载"))

        // Five remark entries are added; entry index 4 is the one requestService later replaces
        // with the fetched email.
        remarkList.clear()
        remarkList.add(PublicBean(1, "1.购买会员需先查看会员专属权益；"))
        remarkList.add(PublicBean(2, "2.软件为录屏工具，如有问题联系客服；"))
        remarkList.add(PublicBean(3, "3.客服工作时间9：00-18：00；"))
        remarkList.add(PublicBean(4, "4.活动最终解释权归公司所有；"))
        // $email is read when this line runs. requestService's reply puts the fetched address into
        // this entry.
        remarkList.add(PublicBean(5, "5.客服邮箱：$email"))

    }


    /**
     * Attaches the three lists, highlights the first tile and wires the tile and purchase taps;
     * the views come from the synthetic layout import, so this must run after the layout is
     * inflated.
     */
    override fun initView() {
        rvPrice.layoutManager = LinearLayoutManager(activity)
        rvPrice.adapter = priceAdapter
        rvRights.layoutManager = GridLayoutManager(activity, 3)
        rvRights.adapter = RightsAdapter().apply { setList(rightsList) }
        rvRemark.layoutManager = LinearLayoutManager(activity)
        rvRemark.adapter = VipRemarkAdapter().apply { setList(remarkList) }
        // At this point memberList is normally still empty, so only the styling changes and mId
        // and money keep their defaults.
        selectPrice(0)
        lin_price1.setOnClickListener {
            selectPrice(0)
        }
        lin_price2.setOnClickListener {
            selectPrice(1)
        }
        lin_price3.setOnClickListener {
            selectPrice(2)
        }
        btn_purchase.setOnClickListener {
            // canPay blocks a second tap while a purchase chain is running. The callbacks
            // below set it back to true when the chain stops or hands off to a payment step.
            if (canPay){
            showLoading(activity)
            requestChannel()
            canPay = false;}
        }
    }

    /**
     * Marks one tile selected and repaints the rest: the chosen tile's price and saving text turn
     * white, the others get black prices and price_bottom saving text. Index is expected to be 0,
     * 1 or 2; another value leaves the styling untouched.
     */
    fun selectPrice(index: Int) {
        if (index == 0) {
            tvPrice1Bottom.isSelected = true
            tvPrice2Bottom.isSelected = false
            tvPrice3Bottom.isSelected = false
            tvPrice1Top.isSelected = true
            lin_price1.isSelected = true
            tvPrice2Top.isSelected = false
            tvPrice3Top.isSelected = false
            lin_price2.isSelected = false
            lin_price3.isSelected = false
            tvPrice1.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            tvPrice2.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            tvPrice3.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            tvContent1.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            tvContent2.setTextColor(ContextCompat.getColor(activity!!, R.color.price_bottom))
            tvContent3.setTextColor(ContextCompat.getColor(activity!!, R.color.price_bottom))
        } else if (index == 1) {
            tvPrice1Bottom.isSelected = false
            tvPrice2Bottom.isSelected = true
            tvPrice3Bottom.isSelected = false
            lin_price1.isSelected=false
            lin_price2.isSelected=true
            lin_price3.isSelected=false
            tvPrice3Top.isSelected = false
            tvPrice2Top.isSelected = true
            tvPrice1Top.isSelected = false
            tvPrice2.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            tvPrice1.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            tvPrice3.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            tvContent1.setTextColor(ContextCompat.getColor(activity!!, R.color.price_bottom))
            tvContent2.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            tvContent3.setTextColor(ContextCompat.getColor(activity!!, R.color.price_bottom))
        } else if (index == 2) {
            tvPrice1Bottom.isSelected = false
            tvPrice2Bottom.isSelected = false
            tvPrice3Bottom.isSelected = true
            lin_price1.isSelected=false
            lin_price2.isSelected=false
            lin_price3.isSelected=true
            tvPrice3Top.isSelected = true
            tvPrice2Top.isSelected = false
            tvPrice1Top.isSelected = false
            tvPrice3.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            tvPrice1.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            tvPrice2.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            tvContent1.setTextColor(ContextCompat.getColor(activity!!, R.color.price_bottom))
            tvContent2.setTextColor(ContextCompat.getColor(activity!!, R.color.price_bottom))
            tvContent3.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        }

        // The chosen tier's id and amount become the values the purchase uses; for example,
        // tapping lin_price2 copies memberList[1].id and memberList[1].money. Index must stay
        // below the list size.
        if (memberList.size != 0) {
            mId = memberList[index].id
            money = memberList[index].money
        }
    }

    /**
     * Shown in remark entry 5 until the service reply replaces it; if the request fails this value
     * stays.
     */
    private var email = "service@support.example"
    /**
     * Sends a GET with no parameters, maps the reply to ServiceBean and takes the email of its
     * first entry; errors are ignored.
     */
    private fun requestService() {
        val map = HashMap<String, String>()
        OkHttpUtils.instance.getJson(
                ApiConfig.requestService,
                map,
                object : OkHttpUtils.HttpCallBack() {

                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "判断会员+++++ data:$data")

                        val bean: ServiceBean = Gson().fromJson(data.toString(), ServiceBean::class.java)
                        if (bean.data != null) {
                           // Only the first data entry is read, so the reply needs at least one
                           // entry when data is not null.
                           email= bean.data[0].email
                           // The entry is replaced in the list and then only row 4 is refreshed
                           // through setData. The safe call and as? skip the refresh when the view
                           // or adapter is not there.
                           remarkList[4] = PublicBean(5, "5.客服邮箱：$email")
                           (rvRemark?.adapter as? VipRemarkAdapter)?.setData(4, remarkList[4])
                        }
                    }

                    override fun onError(meg: String) {

                    }
                }
        )
    }

    /**
     * Both requests go out together with no order between them, so config may still be unset when
     * the user taps purchase.
     */
    override fun start() {
        requestVipList()
        requestConfig()
    }

    /**
     * Posts the token with type "sand" and keeps the parsed ConfigBean; a failed request only
     * leaves config unset.
     */
    private fun requestConfig() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("type", "sand")
        Logger.d("test", "配置信息 json:$json")
        OkHttpUtils.instance.postJson(ApiConfig.requestConfig, json.toString(), object : OkHttpUtils.HttpCallBack() {

            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:$data")
                val bean: ConfigBean? = Gson().fromJson(data.toString(), ConfigBean::class.java)
                // config is lateinit and is only set here. If this request fails, payItem (sxy with
                // WeChat) and paymentInformation stop with the 暂停会员充值业务！ toast.
                bean?.let {
                    config = it
                }
            }

            override fun onError(meg: String) {
            }
        })
    }

    /**
     * Posts the token with app_id 69. The tile code reads data[0], data[1] and data[2], so a
     * non-null list must hold at least three entries.
     */
    private fun requestVipList() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 69)
        OkHttpUtils.instance.postJson(
                ApiConfig.requestVipList,
                json.toString(),
                object : OkHttpUtils.HttpCallBack() {

                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "会员列表 data:$data")
                        // The page may have been left before the answer came; then there is no view.
                        view ?: return
                        val response: VipListResponse = Gson().fromJson(data.toString(), VipListResponse::class.java)
                        if (response.data != null) {
                            memberList = response.data
                            // firstLoad lets only the first successful load copy entry 0 into mId and
                            // money. selectPrice(0) just below resets the selection to the first tile
                            // on every load.
                            if (firstLoad) {
                                mId = response.data[0].id
                                money = response.data[0].money
                                firstLoad = false
                            }
                            selectPrice(0)
                            Log.d(TAG, "onSuccess: ++++++++++++++++${ response.data[0].originalMoney}")
                            // Each amount goes through StringUtil.ifMoney before display and again
                            // before the saving is computed.
                            tvPrice1.text = "￥" + StringUtil.ifMoney(response.data[0].money)
                            tvPrice2.text = "￥" + StringUtil.ifMoney(response.data[1].money)
                            tvPrice3.text = "￥" + StringUtil.ifMoney(response.data[2].money)
                            //时长
                            tvRemark1.text = response.data[0].day_time + "天"
                            tvRemark2.text = response.data[1].day_time + "天"
                            tvRemark3.text = response.data[2].day_time + "天"

                            //原价
                            original1.text =  "￥" +StringUtil.ifMoney(response.data[0].originalMoney)
                            original2.text =  "￥" +StringUtil.ifMoney(response.data[1].originalMoney)
                            original3.text =  "￥" +StringUtil.ifMoney(response.data[2].originalMoney)
                            //折扣
                            val min1=StringUtil.ifMoney(response.data[0].originalMoney).toBigDecimal()-StringUtil.ifMoney(response.data[0].money).toBigDecimal()
                            val min2=StringUtil.ifMoney(response.data[1].originalMoney).toBigDecimal()-StringUtil.ifMoney(response.data[1].money).toBigDecimal()
                            val min3=StringUtil.ifMoney(response.data[2].originalMoney).toBigDecimal()-StringUtil.ifMoney(response.data[2].money).toBigDecimal()
                            tvContent1.text = "立省${min1.stripTrailingZeros().toPlainString()}元"
                            tvContent2.text = "立省${min2.stripTrailingZeros().toPlainString()}元"
                            tvContent3.text = "立省${min3.stripTrailingZeros().toPlainString()}元"
                        }
                        // This runs whether or not data was null, so the adapter always gets the
                        // latest reply's list.
                        priceAdapter.setList(response.data)
                        priceAdapter.notifyDataSetChanged()
                    }

                    override fun onError(meg: String) {
                        Logger.d("test", "会员列表 meg:$meg")
                    }
                }
        )
    }

    /**
     * Coming back from the browser, WeChat or the cashier resumes the fragment, and this closes
     * any loading view still shown.
     */
    override fun onResume() {
        super.onResume()
        hideLoading()
    }

    /**
     * Posts the token, app_id 69 and the build flavor code, then lets the first entry's pay_status
     * choose the channel. A value outside the five listed takes no branch and leaves the loading
     * view and canPay as they are.
     */
    private fun requestChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("app_id", 69)
        json.put("code", APKVersionCodeUtils.getFlavor())
        OkHttpUtils.instance.postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack() {

            @Throws(JSONException::class)
            override fun onSuccess(data: JSONObject) {
                val bean: ChannelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                if (bean.data != null) {
                    when (bean.data[0].pay_status) {
                        "alipay" -> requestOrderList(mId, money, "alipay")
                        "reapal" -> requestOrderList(mId, money, "reapal")
                        "sxy" -> requestOrderList(mId, money, "sxy")
                        "sand" -> requestOrderList(mId, money, "sand")
                        "false" -> {
                            toast(this@Home2Fragment,"暂停会员充值业务！")
                            hideLoading()
                            canPay = true;
                        }
                    }
                } else {
                    toast(this@Home2Fragment,"暂停会员充值业务！")
                    hideLoading()
                    canPay = true;
                }
            }

            override fun onError(meg: String) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
                canPay = true;
            }
        })
    }

    /**
     * Posts only the token to get the enabled pay types; levelId and money are passed through
     * unchanged to the chosen next step.
     */
    @Throws(JSONException::class)
    private fun requestOrderList(levelId: Int, money: String, payType: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        Logger.d("test", "获取支付信息 json:$json")
        OkHttpUtils.instance.postJson(ApiConfig.requestPayType, json.toString(), object : OkHttpUtils.HttpCallBack() {

            @Throws(JSONException::class)
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息+++++ data:$data")
                val type: PayType = Gson().fromJson(data.toString(), PayType::class.java)
                if (type.data != null) {
                    // The entries are scanned for the code matching the chosen channel, and the
                    // loop stops at the first match. Only when the last entry does not match either
                    // are the loading view hidden and the guard cleared.
                    for (i in type.data.indices) {
                        if (type.data[i].code == payType) {
                            when (payType) {
                                "alipay" -> requestOrder(levelId)
                                "reapal" -> showPopListView(levelId, money, type.data[i].code)
                                "sxy" -> showPopListView(levelId, money, type.data[i].code)
                                "sand" -> payItem(levelId, type.data[i].code, 0)
                            }
                            break
                        } else if (i == type.data.lastIndex) {
                            hideLoading()
                            canPay = true;
                        }
                    }
                } else {
                    toast(this@Home2Fragment,"暂停会员充值业务！")
                    hideLoading()
                    canPay = true;
                }
            }

            override fun onError(meg: String) {
                Logger.d("test", "获取支付信息 meg:$meg")
                hideLoading()
                canPay = true;
            }
        })
    }

    /**
     * Posts the token and level_id; the reply's data string is the order parameter handed to the
     * Alipay task.
     */
    @Throws(JSONException::class)
    private fun requestOrder(levelId: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("level_id", levelId)
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.instance.postJson(ApiConfig.requestOrder, json.toString(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取订单信息 data:$data")
                val response: OrderResponse = Gson().fromJson(data.toString(), OrderResponse::class.java)
                val param: String = response.data
                // The guard is released once the background payment thread has started, not when
                // the payment ends.
                executePay(param)
                hideLoading()
                canPay = true;
            }

            override fun onError(meg: String) {
                Logger.d("test", "获取订单信息 meg:$meg")
                hideLoading()
                canPay = true;
            }
        })
    }


    /**
     * Releases the loading view and the guard on entry, so its own failures need no reset. It then
     * posts the tier, the merchant code, the pay type and a device string to requestPayItem.
     * payType is 0 from the sand route and 1 (WeChat) or 2 (Alipay) from the popup.
     */
    private fun payItem(levelId: Int, code: String, payType: Int) {
        hideLoading()
        canPay = true;
        val json = JSONObject()
        json.put("token", SaveUtil.getToken())
        json.put("merchant_type", code)
        json.put("pay_type", payType)
        // terminal_info joins IMEI and MAC with an underscore, then a slash, then the serial
        // number and the pseudo id with another underscore.
        json.put("terminal_info", "${MacUtil.getIMEI(activity)}_${MacUtil.getMac(activity)}/${MacUtil.getSerialNumber()}_${MacUtil.getUniquePsuedoID()}")
        json.put("level_id", levelId)
        json.put("ip", MacUtil.getlocalIp())
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.instance.postJson(ApiConfig.requestPayItem, json.toString(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息 data:$data")
                val item: PayItem = Gson().fromJson(data.toString(), PayItem::class.java)
                if (item.data != null) {
                    // Routing by code: sand goes to the cashier; sxy with payType 1 opens a WeChat
                    // mini program; reapal opens code_url in a browser; anything else, such as sxy
                    // with payType 2, opens redirectUrl in a browser.
                    if (code == "sand") {
                        paymentInformation(item.data)
                    } else if (code == "sxy" && 1 == payType) {
                        // Without config there is no WeChat app id or mini-program id, so the
                        // toast is shown and the launch is skipped.
                        if (!::config.isInitialized) return toast(this@Home2Fragment,"暂停会员充值业务！")
                        Log.d(TAG, "onSuccess: ++++++++++++++++$config")
                        Log.d(TAG, "onSuccess: ++++++++++++++++${config.wx_app_id}")
                        val wxAppId = config.wx_app_id //应用ID
                        val api: IWXAPI = WXAPIFactory.createWXAPI(activity, wxAppId)
                        val req = WXLaunchMiniProgram.Req()
                        // The redirect URL is Base64-encoded and carried as the payUrl query value
                        // in the mini-program path.
                        val encodeToString: String = Base64.encodeToString(item.data.redirectUrl.toByteArray(), Base64.DEFAULT)
                        req.userName = config.gh_ori_id //小程序ID
                        req.path = "pages/directPay/directPay?action=epPay&payUrl=$encodeToString" //拉起的小程序的路径
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 拉起小程序的类型
                        api.sendReq(req)
                    } else if (code == "reapal") {
                        // startActivity throws when no app can handle the VIEW intent, and the
                        // catch turns that into a toast.
                        try { // 跳转浏览器
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(item.data.code_url)
                            startActivity(intent)
                        } catch (e: Exception) {
                            toast(this@Home2Fragment,"当前手机未安装浏览器")
                        }
                    } else {
                        try { // 跳转浏览器
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(item.data.redirectUrl)
                            startActivity(intent)
                        } catch (e: Exception) {
                            toast(this@Home2Fragment,"当前手机未安装浏览器")
                        }
                    }
                } else {
                    toast(this@Home2Fragment,"暂停会员充值业务！")
                }
            }

            // The guard was already released on entry, so an error here is only logged.
            override fun onError(meg: String) {
                Logger.d("test", "获取支付信息 meg:$meg")
            }
        })
    }

    //支付方式
    private fun showPopListView(levelId: Int, money: String, code: String) {
        // The guard is released before the popup appears, so closing it without paying leaves the
        // button usable; the window is dimmed to half opacity while it is open.
        hideLoading()
        canPay = true;
        bgAlpha(0.5f)
        val view: View = LayoutInflater.from(activity).inflate(R.layout.template_order_payment_method, null)
        // This view is only passed as the anchor for showAtLocation and is never shown itself.
        val content: View = LayoutInflater.from(activity).inflate(R.layout.activity_vip, null)
        // Starts at 1 to match the WeChat option checked below; the radio listener switches it
        // between 1 and 2.
        var payType = 1
        val window = CustomPopWindow.PopupWindowBuilder(activity)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, 1500)
                .setOnDissmissListener {
                    bgAlpha(1f)
                }
                .setAnimationStyle(R.style.PopAnimation)
                .create()
                .showAtLocation(content, Gravity.BOTTOM, 0, 0)

        view.findViewById<RadioGroup>(R.id.op_RadioGroup).check(R.id.op_weChat_payment)
        view.findViewById<Button>(R.id.op_button).text = "微信：" + money + "元"
        view.findViewById<TextView>(R.id.op_price).text = money
        view.findViewById<RadioGroup>(R.id.op_RadioGroup)?.setOnCheckedChangeListener { _, optionId ->
            when (optionId) {
                R.id.op_weChat_payment -> {
                    view.findViewById<Button>(R.id.op_button).text = "微信：" + money + "元"
                    payType = 1
                }
                R.id.op_aliPay -> {
                    view.findViewById<Button>(R.id.op_button).text = "支付宝：" + money + "元"
                    payType = 2
                }
            }
        }

        // Confirm closes the popup, restores full opacity and pays with the current payType. For
        // example, picking 支付宝 gives payType 2, which sends sxy into the browser branch of
        // payItem.
        view.findViewById<Button>(R.id.op_button)?.click {
            window.dissmiss()
            bgAlpha(1f)
            payItem(levelId, code, payType)
        }
    }


    /**
     * 传入对象获取支付信息
     */
    private fun paymentInformation(data: PayItem.Data) {
        // Copies the order fields from the reply and the extra fields from config into one JSON
        // object. It then builds the signing parameter map, sets the server's sign, and hands the
        // JSON text to the cashier. Any exception along the way shows a toast and returns before
        // the cashier is called.
        val json = JSONObject()
        try {
            json.put("version", data.version)
            json.put("sign_type", "MD5")
            json.put("mer_no", data.mer_no)
            json.put("mer_key", data.mer_key)
            json.put("mer_order_no", data.mer_order_no)
            json.put("create_time", data.create_time)
            json.put("expire_time", data.expire_time)
            json.put("order_amt", data.order_amt)
            json.put("notify_url", data.notify_url)
            json.put("return_url", data.return_url)
            json.put("create_ip", data.create_ip)
            json.put("goods_name", data.goods_name)
            json.put("store_id", data.store_id)
            json.put("product_code", data.product_code)
            json.put("clear_cycle", data.clear_cycle)
            val payExtra = JSONObject()
            json.put("pay_extra", data.pay_extra)
            payExtra.put("mer_app_id", config.mer_app_id)
            payExtra.put("openid", config.openid)
            payExtra.put("buyer_id", config.buyer_id)
            payExtra.put("wx_app_id", config.wx_app_id)
            payExtra.put("gh_ori_id", config.gh_ori_id)
            payExtra.put("path_url", config.path_url)
            payExtra.put("miniProgramType", config.miniProgramType)
            json.put("accsplit_flag", config.accsplit_flag)
            json.put("jump_scheme", config.jump_scheme)
            json.put("activity_no", config.activity_no)
            json.put("benefit_amount", config.benefit_amount)
            val key = config.signKey

            // 签名参数
            val paramsMap: MutableMap<String, String> = HashMap()

            // getString throws JSONException for a missing or null field. The catch then shows
            // the 暂停会员充值业务！ toast, and CashierPay is not called.
            paramsMap["version"] = json.getString("version")
            paramsMap["mer_no"] = json.getString("mer_no")
            paramsMap["mer_key"] = json.getString("mer_key")
            paramsMap["mer_order_no"] = json.getString("mer_order_no")
            paramsMap["create_time"] = json.getString("create_time")
            paramsMap["order_amt"] = json.getString("order_amt")
            paramsMap["notify_url"] = json.getString("notify_url")
            paramsMap["create_ip"] = json.getString("create_ip")
            paramsMap["store_id"] = json.getString("store_id")
            paramsMap["pay_extra"] = json.getString("pay_extra")
            paramsMap["accsplit_flag"] = json.getString("accsplit_flag")
            paramsMap["sign_type"] = json.getString("sign_type")
            // optString returns an empty string for a missing key, so these two enter the map only
            // when they hold text.
            if (!TextUtils.isEmpty(json.optString("activity_no"))) {
                paramsMap["activity_no"] = json.getString("activity_no")
            }
            if (!TextUtils.isEmpty(json.optString("benefit_amount"))) {
                paramsMap["benefit_amount"] = json.getString("benefit_amount")
            }

            // 2、排序Map
            val newMap = MD5Utils.sortMap(paramsMap)
            val sb = StringBuilder()
            for (entry in newMap) {
                sb.append(entry.key).append("=").append(entry.value).append("&")
            }
            sb.append("key").append("=").append(key)
            // 使用服务端返回的签名
            json.put("sign", data.sign);
            Log.d("test", json.toString())
        } catch (e: Exception) {
            toast(this@Home2Fragment,"暂停会员充值业务！")
            return
        }
        //支付参数（待加密的数据和扩展域）
        val content = json.toString()
        //3、调用接口界面
        PayUtil.CashierPay(activity, content)
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // 支付结果未处理
        }
    }



    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * wrapped in a Message with what set to SDK_PAY_FLAG and sent to mHandler.
     */
    private fun executePay(param: String) {
        val payRunnable = Runnable {
            val alipay: PayTask = PayTask(activity)
            val result: Map<String, String> = alipay.payV2(param, true)
            val msg: Message = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        Thread(payRunnable).start()
    }

    /**
     * 微信支付
     * @param context          activity
     * @param orderInfo        orderInfo
     */
    fun startWxpay(context: Context?, orderInfo: OrderInfo) {
        val wxAppId = orderInfo.wxAppId //应用ID
        val api = WXAPIFactory.createWXAPI(context, wxAppId)
        api.registerApp(wxAppId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId //小程序ID
        req.path = orderInfo.pathUrl + "token_id=" + orderInfo.tokenId //拉起的小程序的路径
        // miniProgramType comes as text and toInt throws NumberFormatException when it is not a
        // number.
        req.miniprogramType = orderInfo.miniProgramType.toInt() // 拉起小程序的类型
        api.sendReq(req)
    }

    /**
     * Ignores a result with no data and handles only RESULT_OK. PAY_CODE launches WeChat when the
     * returned OrderInfo has a tokenId; UNION_CODE turns pay_result into a dialog message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("test", "requestCode:$requestCode")
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PAY_CODE) {
                // The cast requires the orderInfo extra to be present; a missing extra throws
                // here.
                val orderInfo: OrderInfo = data.getSerializableExtra("orderInfo") as OrderInfo
                if (!TextUtils.isEmpty(orderInfo.tokenId)) {
                    startWxpay(activity, orderInfo)
                } else if (!TextUtils.isEmpty(orderInfo.tradeNo) || !TextUtils.isEmpty(orderInfo.sandTn)) {
                } else if (!TextUtils.isEmpty(orderInfo.tradeUrl)) {
                }
            } else if (requestCode == UNION_CODE) {
                val bundle = data.extras ?: return
                val str = bundle.getString("pay_result")
                Log.i("test", "result:$str")
                var tip = "支付异常"
                if (str != null) {
                    // The match ignores case, so SUCCESS and success both give 支付成功; any other
                    // text, or no pay_result at all, gives 支付异常.
                    tip = if (str.equals("success", ignoreCase = true)) {
                        "支付成功"
                    } else if (str.equals("fail", ignoreCase = true)) {
                        "支付失败"
                    } else if (str.equals("cancel", ignoreCase = true)) {
                        "用户取消支付"
                    } else {
                        "支付异常"
                    }
                }
                val alertDialog = android.app.AlertDialog.Builder(activity)
                alertDialog.setMessage(tip)
                alertDialog.setInverseBackgroundForced(true)
                alertDialog.setNegativeButton("确定") { dialog, which -> dialog.dismiss() }
                alertDialog.create().show()
            }
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 透明度
     */
    fun bgAlpha(bgAlpha: Float) {
        // Sets the host window's alpha: 0.5 dims it while the payment popup is open and 1 restores
        // it. Both !! need the fragment to be attached to an activity.
        val lp: WindowManager.LayoutParams = activity?.window!!.attributes
        lp.alpha = bgAlpha
        activity!!.window.attributes = lp
    }
}
