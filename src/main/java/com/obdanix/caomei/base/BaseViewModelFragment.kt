/*
 * Base class for fragments that own a view model. The subclass names its layout and its view model
 * class, and this class builds both and then hands control to the subclass hooks. It also keeps at
 * most one loading dialog on screen.
 */
package com.obdanix.caomei.base

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Inflates layoutId(); once the view exists, makes the view model and calls initData(), initView()
 * and start() in that order.
 */
abstract class BaseViewModelFragment<VM : ViewModel> : Fragment() {

    protected val TAG: String = javaClass.simpleName
    /**
     * Set in onViewCreated, so reading it earlier throws.
     */
    protected lateinit var viewModel: VM
    private var loading: ProgressDialog? = null

    abstract fun layoutId(): Int
    abstract fun providerVMClass(): Class<VM>
    abstract fun initData()
    abstract fun initView()
    abstract fun start()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so it outlives a view that is rebuilt on a configuration
        // change.
        viewModel = ViewModelProvider(this).get(providerVMClass())
        initData()
        initView()
        start()
    }

    fun showLoading(activity: Activity?) {
        // Dismisses any dialog already showing first, so repeated calls never stack dialogs.
        hideLoading()
        loading = ProgressDialog.show(activity, null, "加载中…")
    }

    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }
}
