/*
 * Builds every API endpoint by appending a path to BASE_URL.
 */
package com.obdanix.caomei.constant

object ApiConfig {
    /** 服务器地址，默认是本机的 stubs/server.js */
    var BASE_URL = "http://127.0.0.1:8866/api/"

    /**
     * Each endpoint is a getter, so it rereads BASE_URL on every access and follows any change
     * made after startup.
     */
    val requestService: String get() = BASE_URL + "service"
    val requestConfig: String get() = BASE_URL + "config"
    val requestVipList: String get() = BASE_URL + "vip/list"
    val requestChannel: String get() = BASE_URL + "pay/channel"
    val requestPayType: String get() = BASE_URL + "pay/type"
    val requestOrder: String get() = BASE_URL + "pay/order"
    val requestPayItem: String get() = BASE_URL + "pay/item"
    val requestLogin: String get() = BASE_URL + "user/login"
    val requestUserDetail: String get() = BASE_URL + "user/detail"
    val requestUserEdit: String get() = BASE_URL + "user/edit"
    val requestUserDelete: String get() = BASE_URL + "user/delete"
    val requestVideoList: String get() = BASE_URL + "video/list"
    val requestVideoPublish: String get() = BASE_URL + "video/publish"
    val requestVideoDelete: String get() = BASE_URL + "video/delete"
}
