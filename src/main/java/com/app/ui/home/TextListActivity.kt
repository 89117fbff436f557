/*
 * Screen base for a back button, a title and a list of strings: initView wires the views to the
 * shared adapter, then the base activity's initData fills it from rows.
 */
package com.app.ui.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.home.main.base.BaseActivity
import com.mh.battery.qjnxsc.R
import com.tools.health.ui.TextItemAdapter

/**
 * A screen of a title and a list of text rows.
 */
abstract class TextListActivity : BaseActivity() {
    /**
     * Protected so subclasses can add click handling to the same rows.
     */
    protected val adapter = TextItemAdapter()

    abstract val screenTitle: String

    abstract fun rows(): List<String>

    override fun getLayoutId() = R.layout.activity_list

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = screenTitle
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    override fun initData(savedInstanceState: Bundle?) = adapter.setNewData(rows().toMutableList())
}
