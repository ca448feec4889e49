/*
 * Binds one recorded video per row, showing its thumbnail, title, duration and size and setting up
 * its click actions. The two optional listeners are stored by their setters, and convert only
 * wires them to the publish and delete views if they are already set when a row binds, so callers
 * should register them before data is shown. The isPublish constructor flag decides, once per
 * adapter, whether the function layout is visible. Tapping the row itself opens PlayVideoActivity
 * with the video's long_link as the "url" extra.
 */
package com.obdanix.caomei.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.wudao.supersend.top.click
import com.obdanix.caomei.PlayVideoActivity
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.VideoListResponse
import com.obdanix.caomei.utils.isNotNull

class PublicRecordAdapter(val isPublish: Boolean) :
    BaseQuickAdapter<VideoListResponse.DataBean.ListBean, BaseViewHolder>(R.layout.item_rv_recoder_public),
    LoadMoreModule {
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null
    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataBean.ListBean) {
        // When image_long_link fails the isNotNull check, a bundled drawable is loaded instead, so
        // every row gets an image.
        if (isNotNull(item.image_long_link)) {
            Glide.with(context).load(item.image_long_link)
                .into(holder.getView<ImageView>(R.id.imageView))
        } else {
            Glide.with(context).load(R.drawable.img_material2)
                .into(holder.getView<ImageView>(R.id.imageView))
        }
        // A missing title falls back to a fixed placeholder text rather than leaving the view
        // empty.
        if (isNotNull(item.title)) {
            holder.setText(R.id.tvTitle, item.title)
        } else {
            holder.setText(R.id.tvTitle, "标题")
        }
        //时间
        var time = ""
        // item.time is split into whole minutes and leftover seconds. For example, 125 gives
        // minute 2 and second 5, built below into "02:05", while 3725 gives "62:05" because
        // minutes are never folded into hours.
        val minute = item.time / 60
        val second = item.time % 60
        if (minute != 0L) {
            time += String.format("%02d:", minute)
        } else {
            time += "00:"
        }

        // Seconds are zero-padded by hand to two digits: 7 becomes "07", 0 becomes "00", and 42
        // stays "42".
        if (second != 0L) {
            if (second >= 10) {
                time += second
            } else {
                time += "0"
                time += second
            }
        } else {
            time += "00"
        }
        holder.setText(R.id.tvTime, time)
        //大小
        if (isNotNull(item.size)) {
            // The size value is shown as is with an "M" suffix appended, and a missing size shows
            // "0M".
            holder.setText(R.id.tvSize, item.size + "M")
        } else {
            holder.setText(R.id.tvSize, "0M")
        }
        if (mOnItemClickListener != null) {
            (holder.getView<TextView>(R.id.tvPublish)).click {
                // The position is read when the click happens, not at bind time, so it matches
                // where the row sits after any later list changes.
                val position = holder.layoutPosition
                mOnItemClickListener?.onItemClick(position, holder.getView(R.id.tvPublish))
            }
        }
        if (mOnLayoutListener != null) {
            (holder.getView<TextView>(R.id.tvDelete)).click {
                val position = holder.layoutPosition
                mOnLayoutListener?.onItemClick(position, holder.getView(R.id.tvDelete))
            }
        }
        if (isPublish) {
            holder.getView<LinearLayout>(R.id.functionLayout).visibility = View.VISIBLE
        } else {
            holder.getView<LinearLayout>(R.id.functionLayout).visibility = View.GONE
        }
        (holder.getView<LinearLayout>(R.id.llItem)).click {
            // The adapter's context starts the player, and only long_link is passed along; image
            // and title are not.
            val intent = Intent(context, PlayVideoActivity::class.java)
            intent.putExtra("url", item.long_link)
            context.startActivity(intent)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View)
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }
}
