/*
 * Activity base whose onCreate sets the layout from layoutId, then calls onInit with the saved
 * state, then initView.
 */
package com.notebook.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract val layoutId: Int

    abstract fun onInit(savedInstanceState: Bundle?)

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        onInit(savedInstanceState)
        initView()
    }
}
