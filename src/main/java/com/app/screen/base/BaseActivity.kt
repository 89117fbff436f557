/*
 * Activity base whose onCreate sets the subclass's layout, then calls setupViews, then
 * initListeners with the saved state, so listeners attach to views already set up.
 */
package com.app.screen.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResId(): Int

    abstract fun setupViews()

    abstract fun initListeners(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setupViews()
        initListeners(savedInstanceState)
    }
}
