/*
 * Sends the typed phone number to the login endpoint. If the answer carries a non-empty token, the
 * activity stores it and closes; any other outcome shows a failure toast.
 */
package com.obdanix.caomei.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.obdanix.caomei.R
import com.obdanix.caomei.constant.ApiConfig
import com.obdanix.caomei.utils.OkHttpUtils
import com.obdanix.caomei.utils.SaveUtil
import com.obdanix.caomei.utils.isNotNull
import com.wudao.supersend.top.click
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

/** 手机号登录，服务器给的令牌存进 SaveUtil 后关闭 */
class LoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        btnLogin.click {
            val mobile = etPhone.text.toString().trim()
            // Checked after trimming, so a number made only of spaces also stops here, and no
            // request is sent.
            if (mobile.isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@click
            }
            val json = JSONObject()
            json.put("mobile", mobile)
            OkHttpUtils.instance.postJson(ApiConfig.requestLogin, json.toString(), object : OkHttpUtils.HttpCallBack() {
                override fun onSuccess(data: JSONObject) {
                    // optString gives an empty string for a missing key, and a missing data object
                    // gives null; isNotNull rejects both, so an answer of {"data":{}} ends in
                    // onError.
                    val token = data.optJSONObject("data")?.optString("token")
                    if (isNotNull(token)) {
                        SaveUtil.token = token
                        finish()
                    } else {
                        // Reuses the failure path, so a bad answer and a network error show the
                        // same toast.
                        onError(data.toString())
                    }
                }

                override fun onError(meg: String) {
                    Toast.makeText(this@LoginActivity, "登录失败", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }
}
