/*
 * VIP plan list parsed from JSON, with a current price string and an original price string for
 * each plan.
 */
package com.obdanix.caomei.bean

class VipListResponse(val data: List<DataBean>?) {
    class DataBean(val id: Int, val money: String, val originalMoney: String, val day_time: String, val isCheck: Boolean)
}
