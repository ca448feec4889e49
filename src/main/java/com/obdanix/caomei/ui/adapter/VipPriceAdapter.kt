/*
 * Renders one membership price option per row, with its price, duration, a promotional remark and
 * a checked or unchecked look. The selected state comes only from each item's isCheck, because the
 * radio button itself is made non-clickable. To change the selection, update isCheck and rebind
 * the rows.
 */
package com.obdanix.caomei.ui.adapter

import android.widget.RadioButton
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdanix.caomei.R
import com.obdanix.caomei.base.BaseApplication
import com.obdanix.caomei.bean.VipListResponse

class VipPriceAdapter :
    BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.item_rv_vip_price),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        holder.setText(R.id.tvPrice, item.money + "元")
        // day_time is wrapped as a per-duration label, so 90 becomes "/90天".
        holder.setText(R.id.tvName, "/" + item.day_time + "天")
        // Only ids 1, 2 and 5 get their own remark; any other id, such as 3, falls back to the
        // same text as id 1.
        when (item.id) {
            1 -> {
                holder.setText(R.id.tvRemark, "限时特惠季度会员")
            }
            2 -> {
                holder.setText(R.id.tvRemark, "限时特惠半年度会员")
            }
            5 -> {
                holder.setText(R.id.tvRemark, "限时特惠年度会员")
            }
            else -> {
                holder.setText(R.id.tvRemark, "限时特惠季度会员")
            }
        }
        val checkbox = holder.getView<RadioButton>(R.id.checkbox)
        val itemLayout = holder.getView<RelativeLayout>(R.id.item)
        // mContext throws if the application has not set it yet.
        if (item.isCheck) {
            checkbox.isChecked = true
            // The background switches between two drawables so the selected option stands out from
            // the rest.
            itemLayout.background =
                BaseApplication.mContext.resources.getDrawable(R.drawable.shape_vip_price)
        } else {
            checkbox.isChecked = false
            itemLayout.background =
                BaseApplication.mContext.resources.getDrawable(R.drawable.shape_vip_price_no)
        }
        checkbox.isClickable = false
    }
}
