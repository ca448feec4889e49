/*
 * Shows a list of groups, each with a time label and a nested list of records drawn by
 * PublicRecordAdapter. Every time a group binds, a fresh inner adapter and layout manager are
 * created and filled with that group's list. Inner publish and delete clicks are passed on to this
 * adapter's listeners along with both the group's position and the record's position inside the
 * group.
 */
package com.obdanix.caomei.ui.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.VideoListResponse

class VideoListAdapter :
    BaseQuickAdapter<VideoListResponse.DataBean, BaseViewHolder>(R.layout.item_rv_video_list),
    LoadMoreModule {
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null
    private var isPublish = false
    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataBean) {
        holder.setText(R.id.tvTime, item.time)
        val recycleView = holder.getView<RecyclerView>(R.id.recycleView)
        recycleView.layoutManager = LinearLayoutManager(context)
        // The isPublish flag is copied into the inner adapter on every bind, so setPublish only
        // affects groups bound after it is called.
        val mAdapter = PublicRecordAdapter(isPublish)
        mAdapter.setList(item.list)
        recycleView.adapter = mAdapter
        // Inner listeners are always registered, so inner rows always get their click views wired,
        // even when no outer listener is set.
        mAdapter.setOnItemClickListener(object : PublicRecordAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                // The outer listener is looked up at click time with a safe call, so it can be set
                // after binding, and a missing one makes the click do nothing.
                mOnItemClickListener?.onItemClick(holder.layoutPosition, pos, view)
            }
        })

        mAdapter.setOnLayoutListener(object : PublicRecordAdapter.OnLayoutListener {
            override fun onItemClick(pos: Int, view: View) {
                mOnLayoutListener?.onItemClick(holder.layoutPosition, pos, view)
            }
        })
    }

    fun isPublish(): Boolean {
        return isPublish
    }

    fun setPublish(publish: Boolean) {
        isPublish = publish
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, pos: Int, view: View)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(position: Int, pos: Int, view: View)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }
}
