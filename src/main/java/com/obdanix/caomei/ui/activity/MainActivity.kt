/*
 * Hosts two fragments in one container and switches between them by hiding one and showing the
 * other, so each keeps its state while the other tab is up.
 */
package com.obdanix.caomei.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obdanix.caomei.R
import com.obdanix.caomei.ui.activity.home.Home2Fragment
import com.obdanix.caomei.ui.activity.home.Home4Fragment
import kotlinx.android.synthetic.main.activity_main.*

/** 两个页签：会员、我的 */
class MainActivity : FragmentActivity() {

    private lateinit var fragments: List<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val manager = supportFragmentManager
        // After recreation the fragment manager has already restored both fragments under their
        // tags, so they are reused instead of being built again.
        fragments = listOf(
            manager.findFragmentByTag("vip") ?: Home2Fragment.newInstance(),
            manager.findFragmentByTag("mine") ?: Home4Fragment.newInstance()
        )
        // Adding them only on a fresh start avoids a second copy of each restored fragment;
        // commitNow attaches them before showTab runs.
        if (savedInstanceState == null) {
            manager.beginTransaction()
                .add(R.id.mainContent, fragments[0], "vip")
                .add(R.id.mainContent, fragments[1], "mine")
                .commitNow()
        }
        tabVip.setOnClickListener { showTab(0) }
        tabMine.setOnClickListener { showTab(1) }
        // Every create, including a recreation, opens on the VIP tab.
        showTab(0)
    }

    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i == index) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
        tabVip.isSelected = index == 0
        tabMine.isSelected = index == 1
    }
}
