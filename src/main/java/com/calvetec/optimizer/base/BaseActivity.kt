/*
 * Activity base whose onCreate sets the subclass's layout, then calls initView with the saved
 * state, then setupViews.
 */
package com.calvetec.optimizer.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView(bundle: Bundle?)

    abstract fun setupViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        setupViews()
    }
}
