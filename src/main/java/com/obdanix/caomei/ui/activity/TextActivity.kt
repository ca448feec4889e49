/*
 * Shows one block of text under a title, and each subclass supplies only the text.
 * CustomerServiceActivity later replaces its placeholder text with the email that comes back from
 * the server.
 */
package com.obdanix.caomei.ui.activity

import android.app.Activity
import android.os.Bundle
import com.google.gson.Gson
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.ServiceBean
import com.obdanix.caomei.constant.ApiConfig
import com.obdanix.caomei.utils.APKVersionCodeUtils
import com.obdanix.caomei.utils.OkHttpUtils
import kotlinx.android.synthetic.main.activity_text.*
import org.json.JSONObject

/** 标题取自清单的 label，正文是 text() */
abstract class TextActivity : Activity() {

    abstract fun text(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        tvContent.text = text()
    }
}

class SettingActivity : TextActivity() {
    /**
     * Formats the version name into the setting text; the name is empty when it cannot be read.
     */
    override fun text() = getString(R.string.setting_text, APKVersionCodeUtils.getVerName(this))
}

class PrivateActivity : TextActivity() {
    override fun text() = getString(R.string.private_text)
}

class ClauseActivity : TextActivity() {
    override fun text() = getString(R.string.clause_text)
}

class HelpShowActivity : TextActivity() {
    override fun text() = getString(R.string.help_text)
}

class CustomerServiceActivity : TextActivity() {

    /**
     * This placeholder, with an empty email, shows until the service answer arrives, and it stays
     * if the request fails.
     */
    override fun text() = getString(R.string.customer_service_text, "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so tvContent already holds the placeholder when the answer
        // replaces it.
        OkHttpUtils.instance.getJson(ApiConfig.requestService, HashMap(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {
                val bean: ServiceBean = Gson().fromJson(data.toString(), ServiceBean::class.java)
                // A missing data list leaves the placeholder in place; otherwise the first entry's
                // email fills the same format string.
                if (bean.data != null) {
                    tvContent.text = getString(R.string.customer_service_text, bean.data[0].email)
                }
            }

            override fun onError(meg: String) {
            }
        })
    }
}
