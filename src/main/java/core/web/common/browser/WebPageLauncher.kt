/*
 * Shows a URL in an in-app WebView screen. open packs the url and title into intent extras, and
 * the activity reads them back: the title goes into its header and the url is loaded with a plain
 * WebViewClient, so links open inside the view.
 */
package core.web.common.browser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.home.main.base.BaseActivity
import com.mh.battery.qjnxsc.R

/**
 * Opens a web page inside the app, under the given title.
 */
object WebPageLauncher {
    fun open(activity: Activity, url: String, title: String) {
        activity.startActivity(
            Intent(activity, WebPageActivity::class.java).putExtra("url", url).putExtra("title", title)
        )
    }
}

class WebPageActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_web

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
    }

    override fun initData(savedInstanceState: Bundle?) {
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        // If the url extra is missing, an empty string is loaded.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
