// Stand-in for the Sand cashier library com.pay.paytypelibrary, which no registry serves: it only
// reads and logs the cashier JSON and never opens a payment, so nothing is ever paid.
package com.pay.paytypelibrary

import android.app.Activity
import android.util.Log
import org.json.JSONObject

object PayUtil {
    @JvmStatic
    fun CashierPay(activity: Activity?, content: String) {
        Log.d("PayUtil", JSONObject(content).toString())
    }
}
