/*
 * Parsed pay channel list, in which each entry carries only its pay status.
 */
package com.obdanix.caomei.bean

class ChannelBean(val data: List<Data>?) {
    class Data(val pay_status: String)
}
