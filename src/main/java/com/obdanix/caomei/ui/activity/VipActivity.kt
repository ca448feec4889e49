/*
 * Shows the nine VIP rights in a three-column grid and embeds Home2Fragment below them.
 */
package com.obdanix.caomei.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.obdanix.caomei.R
import com.obdanix.caomei.bean.PublicBean
import com.obdanix.caomei.ui.activity.home.Home2Fragment
import com.obdanix.caomei.ui.adapter.VipRightsAdapter
import kotlinx.android.synthetic.main.activity_vip.*

/** 会员专属权益，下面是购买页 */
class VipActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        // Nine rights in three columns give three full rows.
        rvVipRights.layoutManager = GridLayoutManager(this, 3)
        rvVipRights.adapter = VipRightsAdapter().apply {
            // Each PublicBean pairs a drawable id with the label shown under it.
            setList(listOf(
                PublicBean(R.drawable.img_rights1, "高清动画"),
                PublicBean(R.drawable.img_rights2, "会员标识 "),
                PublicBean(R.drawable.img_rights3, "视频发布"),
                PublicBean(R.drawable.img_rights4, "免除广告"),
                PublicBean(R.drawable.img_rights5, "专属客服"),
                PublicBean(R.drawable.img_rights6, "无限录屏"),
                PublicBean(R.drawable.img_rights7, "无限录屏"),
                PublicBean(R.drawable.img_rights8, "自由设置"),
                PublicBean(R.drawable.img_rights9, "无限下载")
            ))
        }
        // On recreation the fragment manager restores the embedded fragment itself, so adding it
        // again would show two copies.
        if (savedInstanceState == null) {
            // Uses commit, so the fragment is attached after onCreate returns.
            supportFragmentManager.beginTransaction().add(R.id.vipContent, Home2Fragment.newInstance()).commit()
        }
    }
}
