/*
 * Activity base whose onCreate sets the subclass's layout, then calls initView, then initData with
 * the saved state, so data lands in views already found.
 */
package com.home.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData(savedInstanceState)
    }
}
