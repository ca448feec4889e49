/*
 * Lists the logged-in user's recordings of one type and lets rows be published or deleted. Each
 * action posts the row id with the token, and on success the whole list is reloaded from the
 * server.
 */
package com.obdanix.caomei.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.VideoListResponse
import com.obdanix.caomei.constant.ApiConfig
import com.obdanix.caomei.ui.adapter.VideoListAdapter
import com.obdanix.caomei.utils.OkHttpUtils
import com.obdanix.caomei.utils.SaveUtil
import com.wudao.supersend.utils.Logger
import kotlinx.android.synthetic.main.activity_video_list.*
import org.json.JSONObject

/** 登录用户某一类型（intent 的 type）的录屏，按日期分组 */
class VideoListActivity : Activity() {

    private val adapter = VideoListAdapter()
    /**
     * Null when the intent has no type extra.
     */
    private var type: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)
        type = intent.getStringExtra("type")
        // Only the user's own recordings (no release) can be published or deleted.
        adapter.setPublish(intent.getStringExtra("release") == null)
        adapter.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, pos: Int, view: View) {
                // An item click publishes, and the layout listener below deletes; position is the
                // date group and pos is the item inside it.
                change(ApiConfig.requestVideoPublish, position, pos)
            }
        })
        adapter.setOnLayoutListener(object : VideoListAdapter.OnLayoutListener {
            override fun onItemClick(position: Int, pos: Int, view: View) {
                change(ApiConfig.requestVideoDelete, position, pos)
            }
        })
        rvVideo.layoutManager = LinearLayoutManager(this)
        rvVideo.adapter = adapter
        load()
    }

    private fun load() {
        val json = JSONObject()
        // org.json drops a key that is put with a null value, so a missing token or type is left
        // out of the body rather than sent as null.
        json.put("token", SaveUtil.token)
        json.put("type", type)
        OkHttpUtils.instance.postJson(ApiConfig.requestVideoList, json.toString(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {
                // Each load replaces the adapter's groups with the newly parsed ones.
                adapter.setList(Gson().fromJson(data.toString(), VideoListResponse::class.java).data)
            }

            override fun onError(meg: String) {
                Logger.d("test", "录屏列表 meg:$meg")
            }
        })
    }

    private fun change(url: String, position: Int, pos: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // The indexes are read when the click arrives, so they must still match the list on
        // screen; for example, position 1 and pos 0 is the first recording of the second date
        // group.
        json.put("id", adapter.data[position].list[pos].id)
        OkHttpUtils.instance.postJson(url, json.toString(), object : OkHttpUtils.HttpCallBack() {
            override fun onSuccess(data: JSONObject) {
                load()
            }

            override fun onError(meg: String) {
                Logger.d("test", "录屏操作 meg:$meg")
            }
        })
    }
}
