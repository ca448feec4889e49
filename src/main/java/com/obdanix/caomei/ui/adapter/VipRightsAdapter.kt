/*
 * Binds each PublicBean to a row in the VIP rights layout, showing its content as the name and an
 * icon that Glide loads from item.id. This means id must be something Glide can load, such as a
 * drawable resource id.
 */
package com.obdanix.caomei.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.PublicBean

class VipRightsAdapter :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rv_rights_vip),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvName, item.content)
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
    }
}
