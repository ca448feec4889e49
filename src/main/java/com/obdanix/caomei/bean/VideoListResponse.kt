/*
 * Recording list grouped by date. Each group has a time label and its items, and VideoListActivity
 * addresses an item by group index and then item index.
 */
package com.obdanix.caomei.bean

class VideoListResponse(val data: List<DataBean>?) {
    class DataBean(val time: String, val list: List<ListBean>) {
        class ListBean(
            val id: Int,
            val title: String?,
            val time: Long,
            val size: String?,
            val image_long_link: String?,
            val long_link: String?
        )
    }
}
