/*
 * Binds each PublicBean to a plain text row that shows its content, with no image or click
 * handling.
 */
package com.obdanix.caomei.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.PublicBean

class VipRemarkAdapter :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_vip_remark),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvName, item.content)
    }
}
