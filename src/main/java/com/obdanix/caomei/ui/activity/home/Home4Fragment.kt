/*
 * Builds the account page: a menu of labelled icons, a header with avatar, name, ID and membership
 * time, and shortcuts to video lists picked by intent extras. initData fills mList, which initView
 * hands to MineAdapter, and taps on the list are routed by the tapped entry's label text. Each
 * onResume calls start, which posts the stored token to the user-detail endpoint and writes the
 * answer into the header views. Logout and account deletion clear SaveUtil.token, reset the header
 * to placeholders and open login. Renaming posts to the edit endpoint and updates only the name
 * label.
 */
package com.obdanix.caomei.ui.activity.home

import android.content.Intent
import android.util.Log
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import com.wudao.supersend.viewcustom.ActionConfirmEditTextDialog
import com.obdanix.caomei.R
import com.obdanix.caomei.base.BaseApplication
import com.obdanix.caomei.base.BaseViewModelFragment
import com.obdanix.caomei.bean.PublicBean
import com.obdanix.caomei.bean.UserDetailBean
import com.obdanix.caomei.bean.UserEdit
import com.obdanix.caomei.constant.ApiConfig
import com.obdanix.caomei.mvvm.view_model.TestViewModel
import com.obdanix.caomei.ui.activity.ClauseActivity
import com.obdanix.caomei.ui.activity.CustomerServiceActivity
import com.obdanix.caomei.ui.activity.HelpShowActivity
import com.obdanix.caomei.ui.activity.LoginActivity
import com.obdanix.caomei.ui.activity.PrivateActivity
import com.obdanix.caomei.ui.activity.SettingActivity
import com.obdanix.caomei.ui.activity.VideoListActivity
import com.obdanix.caomei.ui.activity.VipActivity
import com.obdanix.caomei.ui.adapter.MineAdapter
import com.obdanix.caomei.ui.view.BaseDialog
import com.obdanix.caomei.utils.APKVersionCodeUtils
import com.obdanix.caomei.utils.DateUtil
import com.obdanix.caomei.utils.OkHttpUtils
import com.obdanix.caomei.utils.SaveUtil
import com.obdanix.caomei.utils.isNotNull
import com.obdanix.caomei.utils.toast
import kotlinx.android.synthetic.main.layout_home_4.*
import org.json.JSONObject

/**
 * 我的页面
 */
class Home4Fragment : BaseViewModelFragment<TestViewModel>() {

    override fun layoutId(): Int = R.layout.layout_home_4
    companion object {
        fun newInstance(): Home4Fragment {
            return Home4Fragment()
        }
    }

    /**
     * Menu entries in display order. The click handler reads mList[i] with the adapter position,
     * so the adapter must show this same list in this same order.
     */
    private val mList : MutableList<PublicBean> = mutableListOf()


    /**
     * Adds eight entries. Each label string is also a case in the item-click when in initView, so
     * changing a text here without changing it there leaves that entry doing nothing. The list is
     * never cleared first, so a second call would append duplicates.
     */
    override fun initData() {
        mList.add(PublicBean(R.drawable.img_mine_vip,"会员专属权益"))
        mList.add(PublicBean(R.drawable.img_mine_setting,"设置"))
        mList.add(PublicBean(R.drawable.img_mine_private,"隐私协议"))
        mList.add(PublicBean(R.drawable.img_mine_register,"注册协议"))
        mList.add(PublicBean(R.drawable.img_mine_phone,"客服"))
        mList.add(PublicBean(R.drawable.img_mine_selete,"删除账户"))
        mList.add(PublicBean(R.drawable.img_mine_exit,"退出账户"))
        mList.add(PublicBean(R.drawable.img_mine_new,"新手指南"))
    }

    /**
     * Refreshes the header on every resume, so coming back from login or another screen re-reads
     * the user detail.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun initView() {
        rvMine.layoutManager = LinearLayoutManager(context)
        val adapter = MineAdapter()
        adapter.setList(mList)
        rvMine.adapter = adapter
        edition.text = "版本" + APKVersionCodeUtils.getVerName(activity)
        // Four views open VideoListActivity and differ only in extras. This one sends type "3"
        // with no release extra, while the three below send type "2", "1" or "-1" together with
        // release "1".
        tvPublish.click {
            val intent: Intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "3")
            startActivity(intent)
        }

        publishLayout.click {
            val intent: Intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "2");
            intent.putExtra("release", "1");
            startActivity(intent)
        }
        auditLayout.click {
            val intent: Intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "1");
            intent.putExtra("release", "1");
            startActivity(intent)
        }
        deleteLayout.click {
            val intent: Intent = Intent(activity, VideoListActivity::class.java)
            intent.putExtra("type", "-1");
            intent.putExtra("release", "1");
            startActivity(intent)
        }

        // A logged-out user is sent to login instead of the rename dialog. The entered text is
        // trimmed, so an all-blank entry is posted as an empty name.
        tvName_layout.click {
            if (SaveUtil.token == null){
                startActivity(Intent(activity, LoginActivity::class.java))
            }else{
                ActionConfirmEditTextDialog(context!!)
                    .setTitle("修改用户名称")
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setOnClickListener(object : ActionConfirmEditTextDialog.OnClickListener{
                        override fun onClick(editext: EditText) {
                            val name:String = editext.text.toString()
                            editName(name.trim())
                        }
                    })
                    .show()
            }
        }

        home_go_vip.click {
            startActivity(Intent(activity, VipActivity::class.java))
        }

        // Entries are chosen by label text rather than by position, so reordering mList needs no
        // change here. A label that matches no case is simply ignored.
        adapter.setOnItemClickListener { adapter, view, i ->
            run {
                Log.d("test","click position" + i)
                when(mList[i].content){
                    "会员专属权益" ->{
                        startActivity(Intent(activity,VipActivity::class.java))
                    }
                    "设置" ->{
                        startActivity(Intent(activity,SettingActivity::class.java))
                    }
                    "隐私协议" ->{
                        startActivity(Intent(activity,PrivateActivity::class.java))
                    }
                    "注册协议" ->{
                        startActivity(Intent(activity,ClauseActivity::class.java))
                    }
                    "客服" ->{
                        startActivity(Intent(activity,CustomerServiceActivity::class.java))
                    }
                    "删除账户" ->{
                        // Both account actions show their dialog only when a token exists. With no
                        // token the tap does nothing.
                        if (SaveUtil.token != null){
                            BaseDialog.create(activity , "是否注销当前帐户", "", "确定", {
                                // The delete request takes the token before it is cleared. The
                                // header is then reset to the logged-out placeholders, so the
                                // page already shows the logged-out state when the user comes
                                // back from login.
                                deleteUser()
                                SaveUtil.token = null
                                Glide.with(BaseApplication.mContext)
                                    .load(R.drawable.img_headview_default)
                                    .into(head_view)
                                tvID?.text = "用户ID：暂未登录"
                                tvName?.text = "用户名称：暂未登录"
                                tvTime?.text = "会员有效期：暂无开通会员"
                                // FLAG_ACTIVITY_CLEAR_TOP makes an existing LoginActivity in the
                                // task come to the front and removes the activities above it.
                                startActivity(Intent(activity,LoginActivity::class.java).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP))

                            },"取消",null,true,true,false).show()
                        }
                    }

                    "退出账户" ->{
                        // The same rule applies here: with no token stored, tapping logout does
                        // nothing.
                        if (SaveUtil.token != null){
                            // Same sequence as account deletion, without the delete request:
                            // clear the token, reset the header, then open login.
                            BaseDialog.create(activity , "是否退出当前帐户", "", "确定", {
                                SaveUtil.token = null
                                Glide.with(BaseApplication.mContext)
                                    .load(R.drawable.img_headview_default)
                                    .into(head_view)
                                tvID?.text = "用户ID：暂未登录"
                                tvName?.text = "用户名称：暂未登录"
                                tvTime?.text = "会员有效期：暂无开通会员"
                                startActivity(Intent(activity,LoginActivity::class.java).addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            },"取消",null,true,true,false).show()
                        }
                    }

                    "新手指南" ->{
                        startActivity(Intent(activity,HelpShowActivity::class.java))
                    }
                }


            }

        }


    }


    /**
     * Posts the token and the new name to the edit endpoint. The label is filled from content, not
     * from the response, so it shows exactly what the user typed after trimming.
     */
    fun editName(content : String){


        val jsonObject = JSONObject()
        jsonObject.put("token" , SaveUtil.token)
        jsonObject.put("name" , content)
        // org.json's put with a null value removes the key, so the request carries no avatar field
        // at all; likewise a null token sends no token key.
        jsonObject.put("avatar" , null)

        Logger.d("test", "用户详情 json:${jsonObject}")

        OkHttpUtils.instance.postJson(ApiConfig.requestUserEdit, jsonObject.toString(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {

                Logger.d("test", "用户详情 data:${data}")

                val detailData = Gson().fromJson(data.toString() ,UserEdit::class.java)

                // Any status other than 1 returns quietly. The user gets no message and the name
                // label keeps its old text.
                if (detailData.status != 1) return

                // The token is checked again because the user may have logged out while the
                // request was running. In that case the placeholder name is not overwritten.
                if (isNotNull(SaveUtil.token)){
                    tvName?.text = "用户名称：$content"
                }
            }

            override fun onError(meg: String) {
                Logger.d("test", "用户详情 meg:${meg}")
            }
        })
    }


    /**
     * Failure is reported only by a toast, either for a status other than 1 or from onError. By
     * then the caller has already cleared the token and opened login, so nothing is undone.
     */
    fun deleteUser(){
        val jsonObject = JSONObject()
        jsonObject.put("token" , SaveUtil.token)

        OkHttpUtils.instance.postJson(ApiConfig.requestUserDelete, jsonObject.toString(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "注销账户 data:${data}")
                if (Gson().fromJson(data.toString(), UserEdit::class.java).status != 1) toast(this@Home4Fragment, "注销失败")
            }

            override fun onError(meg: String) {
                Logger.d("test", "注销账户 meg:${meg}")
                toast(this@Home4Fragment, "注销失败")
            }
        })
    }


    /**
     * Runs on every resume. The answer is parsed into UserDetailBean, and only its data part is
     * used to fill the header views.
     */
    override fun start() {
        val jsonObject = JSONObject()
        jsonObject.put("token" , SaveUtil.token)

        Logger.d("test", "用户详情 json:${jsonObject}")

        OkHttpUtils.instance.postJson(ApiConfig.requestUserDetail, jsonObject.toString(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {

                Logger.d("test", "用户详情 data:${data}")

                val detailData = Gson().fromJson(data.toString() , UserDetailBean::class.java)

                // A response without data returns here and leaves the header untouched. For
                // example, the logged-out placeholders stay in place.
                detailData.data ?:return

                // The page may have been left before the answer came; then there is no view.
                head_view?.let {
                    Glide.with(BaseApplication.mContext)
                        .load(detailData.data?.avatar)
                        .into(it)
                }

                tvName?.text = "用户名称：${detailData.data?.name}"

                // The ID line shows the mobile value as it arrives, without the "用户ID：" prefix
                // that the placeholder text uses.
                tvID?.text = detailData.data?.mobile

                // member_time is converted with toInt() and multiplied by 1000L. Int times Long
                // gives a Long, so the product cannot overflow an Int: 1500 becomes 1500000, which
                // is passed as a string to DateUtil.TimeYMDHM. A null member_time shows the
                // upgrade prompt instead.
                if (detailData.data?.member_time != null){
                    tvTime?.text = "会员有效期：${DateUtil.TimeYMDHM((detailData.data?.member_time!!.toInt() * 1000L).toString())}"
                }else{
                    tvTime?.text = "升级VIP，享受更多专属特权"
                }

            }

            override fun onError(meg: String) {
                Logger.d("test", "用户详情 meg:${meg}")
            }
        })
    }


    /**
     * Tells BaseViewModelFragment to use TestViewModel as this fragment's view model class.
     */
    override fun providerVMClass(): Class<TestViewModel>  = TestViewModel::class.java




}
