/*
 * Pay item answer parsed from JSON. The data wrapper may be null, and redirectUrl is the only
 * field declared non-null; all the others may be absent.
 */
package com.obdanix.caomei.bean

class PayItem(val data: Data?) {
    class Data(
        val version: String?,
        val mer_no: String?,
        val mer_key: String?,
        val mer_order_no: String?,
        val create_time: String?,
        val expire_time: String?,
        val order_amt: String?,
        val notify_url: String?,
        val return_url: String?,
        val create_ip: String?,
        val goods_name: String?,
        val store_id: String?,
        val product_code: String?,
        val clear_cycle: String?,
        val pay_extra: String?,
        val sign: String?,
        val redirectUrl: String,
        val code_url: String?
    )
}
