/*
 * User profile answer; the data wrapper and each of its fields may be null when absent.
 */
package com.obdanix.caomei.bean

class UserDetailBean(val data: Data?) {
    class Data(val avatar: String?, val name: String?, val mobile: String?, val member_time: String?)
}
