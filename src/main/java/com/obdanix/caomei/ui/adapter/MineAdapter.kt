/*
 * Binds each PublicBean to a menu row: its id is set as the image resource and its content as the
 * label.
 */
package com.obdanix.caomei.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.PublicBean

class MineAdapter : BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_mine) {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setImageResource(R.id.imageView, item.id)
        holder.setText(R.id.tvName, item.content)
    }
}
