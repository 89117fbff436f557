/*
 * Runs the app's start screen: it stores agreement page URLs in SpHelper, asks for privacy consent
 * if needed, then plays a Lottie animation and opens MainActivity. initData calls
 * loadAgreementUrls and then checkUserConsent. Consent leads to showSplash, then
 * playSplashAnimation, which posts goMainTask on the handler. That task calls launchMain, which
 * canJump limits to one launch.
 */
package com.mh.battery.qjnxsc.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.mh.battery.qjnxsc.R
import com.home.main.MainActivity
import com.home.main.base.BaseActivity
import com.response.bean.AgreementResponse
import com.host.app.AppHost
import core.common.util.ChannelUtil
import core.common.util.LogUtil
import core.common.util.SpHelper
import core.network.api.ApiClient
import core.privacy.data.local.PrivacyManager
import core.ui.dialog.privacy.agreement.view.PrivacyCallback
import core.ui.dialog.privacy.agreement.view.PrivacyDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * goMainTask is posted on this handler, and onDestroy clears it so the delayed launch cannot
     * fire after the activity is gone.
     */
    private val handler = Handler()
    /**
     * Set from the incoming intent's "index" extra (default 0) and passed on unchanged to
     * MainActivity.
     */
    private var launchIndex = 0
    /**
     * Becomes false on the first launchMain call, so any later call does nothing.
     */
    private var canJump = true
    private val goMainTask = Runnable {
        LogUtil.d("splash", "goMain")
        launchMain(launchIndex)

    }



    fun loadAgreementUrls() {
        val channel = ChannelUtil.getChannel(this)

        // The baidu channel uses fixed agreement pages instead of asking the server
        if (channel.contains("baidu")) {
            SpHelper.put("privacy_agreement","https://h5.example/protocol-config/qjnxsc/c3eb4b67fca34f58a0207b3affcd4b79.html")
            SpHelper.put("user_agreement","https://h5.example/protocol-config/qjnxsc/771a75d117a14818b08dc16daacfa614.html")
            SpHelper.put("sdk_list_agreement","https://h5.example/protocol-config/qjnxsc/422d7ea39afe448898c771c2d5652ef5.html")
            SpHelper.put("detailed_list_agreement","https://h5.example/protocol-config/qjnxsc/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // The fetch is launched without waiting, so checkUserConsent runs at once, possibly before
        // any URL is stored.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response: AgreementResponse = ApiClient(2).getService().getAgreementList()
                // Other codes or null data write nothing, and the empty catch swallows failures,
                // so earlier stored values stay.
                if (response.code == 200 && response.data != null) {
                    for (item in response.data) {
                        item?.let {
                            // Each item is stored under the key matching its protocolType; for
                            // example, type 7 goes to sdk_list_agreement. Unlisted types are
                            // skipped.
                            when (it.protocolType) {
                                1 -> SpHelper.put("privacy_agreement", it.protocolUrl)
                                2 -> SpHelper.put("user_agreement", it.protocolUrl)
                                7 -> SpHelper.put("sdk_list_agreement", it.protocolUrl)
                                8 -> SpHelper.put("detailed_list_agreement", it.protocolUrl)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun initView() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including goMainTask.
        handler.removeCallbacksAndMessages(null)
    }

    @SuppressLint("CheckResult")
    fun showSplash() {
        playSplashAnimation()
    }


    fun launchMain(index:Int) {
        if (canJump) {
            canJump = false
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("index", index)
            intent.putExtra("fromTag", 1)
            // CLEAR_TOP reuses an existing MainActivity in the task and drops the activities above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    fun checkUserConsent() {
        if (PrivacyManager.isAgreed()) {
            showSplash()
        } else {
            PrivacyDialog.show(
                this,
                object : PrivacyCallback {
                    override fun onAgree() {
                        PrivacyManager.setAgreed(true)
                        // SDKs are initialized only after the user accepted the privacy policy
                        (AppHost.getContext() as AppHost).initSdk()
                        showSplash()
                    }

                    override fun onDisagree() {
                        // Refusing consent closes the splash without ever opening MainActivity.
                        finish()
                    }
                }
            )
        }
    }

    fun playSplashAnimation(){
        findViewById<LottieAnimationView>(R.id.ll_ani).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.ll_ani).playAnimation()

        launchIndex = intent.getIntExtra("index", 0)
        // MainActivity opens 3000 ms after the animation starts.
        handler.postDelayed(goMainTask, 3000)
    }
    override fun initData(savedInstanceState: Bundle?) {
        loadAgreementUrls()
        checkUserConsent()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }
}
