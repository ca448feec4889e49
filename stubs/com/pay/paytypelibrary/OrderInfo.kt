// Stand-in for the Sand cashier library's order result (see PayUtil.kt).
package com.pay.paytypelibrary

import java.io.Serializable

class OrderInfo : Serializable {
    var tokenId: String = ""
    var tradeNo: String = ""
    var sandTn: String = ""
    var tradeUrl: String = ""
    var wxAppId: String = ""
    var ghOriId: String = ""
    var pathUrl: String = ""
    var miniProgramType: String = ""
}
