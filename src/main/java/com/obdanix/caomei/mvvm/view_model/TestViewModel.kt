/*
 * An empty view model with no state of its own.
 */
package com.obdanix.caomei.mvvm.view_model

import androidx.lifecycle.ViewModel

class TestViewModel : ViewModel()
