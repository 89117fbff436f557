/*
 * Settings screen listing agreement pages; tapping one opens the address stored under its key in a
 * web page titled with its label.
 */
package com.app.ui.settings

import android.os.Bundle
import com.app.ui.home.TextListActivity
import core.common.util.SpHelper
import core.web.common.browser.WebPageLauncher

/**
 * Lists the four agreement pages; each opens its stored address in the in-app web page.
 */
class SettingsActivity : TextListActivity() {
    private val pages = listOf(
        "用户协议" to "user_agreement",
        "隐私政策" to "privacy_agreement",
        "第三方SDK列表" to "sdk_list_agreement",
        "个人信息收集清单" to "detailed_list_agreement"
    )

    override val screenTitle = "设置"

    override fun rows() = pages.map { it.first }

    /**
     * Calls the parent first so the rows exist; the tapped position indexes pages, the list the
     * rows came from. An address never stored is passed as empty text.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        adapter.setOnItemClickListener { _, _, position ->
            WebPageLauncher.open(this, SpHelper.getString(pages[position].second) ?: "", pages[position].first)
        }
    }
}
