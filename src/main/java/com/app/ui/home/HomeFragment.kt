/*
 * Builds the home screen. It marks a one-time flag, follows connection and battery updates from a
 * fragment-scoped view model, and wires tap targets that open other screens or a web page. All
 * taps go through ActionHelper.runAction, which receives the navigation as a lambda. The fields
 * percent and connected keep the last values seen, so observers react only to changes. initViews
 * sets "isFirst1" and onResume reads and clears it, so the ad container is filled only on the
 * first resume after that write.
 */
package com.app.ui.home

import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.app.ui.base.BaseFragment
import com.tools.health.ui.BmiActivity
import com.tools.health.ui.HeightConverterActivity
import com.app.ui.settings.SettingsActivity
import com.calvetec.optimizer.screens.AppScanActivity
import com.calvetec.optimizer.screens.CoolingActivity
import com.mh.battery.app.R
import com.monitor.viewmodel.HomeViewModel
import app.common.helper.ActionHelper
import core.util.common.ChargeRecorder
import core.util.common.LayoutHelper
import core.common.util.SpHelper
import core.common.util.ViewClickBinder
import core.common.util.ViewClickBinder.ClickCallback
import core.web.common.browser.WebPageLauncher

class HomeFragment : BaseFragment() {

    /**
     * Last battery level seen from batteryState. It starts at -1, so the first emission with any
     * other level is stored as a change.
     */
    private var percent = -1

    /**
     * Last connection state seen. It starts false, so a first emission that is already connected
     * counts as a transition and records a charge start.
     */
    private var connected = false

    override fun initViews() {
        // onResume checks and clears this flag. Writing it here arms the one-time container fill
        // for the next resume.
        SpHelper.put("isFirst1", true)

        LayoutHelper
            .fitTopLayout(
                requireActivity(),
                requireView().findViewById(R.id.rl_top)
            )

        // ViewModelProviders.of(this) scopes the view model to this fragment, so both observers
        // below read from the same instance.
        val viewModel = ViewModelProviders.of(this)[HomeViewModel::class.java]

        // Passing the fragment as lifecycle owner means updates are only delivered while the
        // fragment is at least started.
        viewModel.connectionState.observe(this, Observer { state ->
            if (connected != state.isConnected) {
                connected = state.isConnected
                if (connected) {
                    // The start is stamped with wall-clock milliseconds and the level from the
                    // connection state itself, not from the percent field.
                    ChargeRecorder
                        .recordChargeStart(System.currentTimeMillis(), state.percent)
                }
            }
        })

        viewModel.batteryState.observe(this, Observer { state ->
            if (percent != state.percent) {
                percent = state.percent
            }
        })

        // Each handler hands its navigation to runAction as a lambda together with the activity,
        // so whether and when the screen opens depends on that helper.
        ViewClickBinder
            .bind(requireView().findViewById(R.id.iv_home_set), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) { startActivity(Intent(requireActivity(), SettingsActivity::class.java)) }
                }
            })
        requireView().findViewById<ImageView>(R.id.iv_home_pro).visibility = View.GONE
        ViewClickBinder
            .bind(requireView().findViewById(R.id.iv_home_pro), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) { }
                }
            })
        // This and the following bindings each open one screen through an explicit Intent built
        // from the hosting activity.
        ViewClickBinder
            .bind(requireView().findViewById(R.id.iv_hdjc), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) { startActivity(Intent(requireActivity(), AppScanActivity::class.java)) }
                }
            })
        ViewClickBinder
            .bind(requireView().findViewById(R.id.rl_wdgj), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) { startActivity(Intent(requireActivity(), CoolingActivity::class.java)) }
                }
            })
        ViewClickBinder
            .bind(requireView().findViewById(R.id.rl_cdjl), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                ChargeHistoryActivity::class.java
                            )
                        )
                    }
                }
            })
        ViewClickBinder
            .bind(requireView().findViewById(R.id.rl_sjxx), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                DataInfoActivity::class.java
                            )
                        )
                    }
                }
            })
        ViewClickBinder
            .bind(requireView().findViewById(R.id.rl_bmi), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                BmiActivity::class.java
                            )
                        )
                    }
                }
            })
        ViewClickBinder
            .bind(requireView().findViewById(R.id.rl_scjsq), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) {
                        startActivity(
                            Intent(
                                requireActivity(),
                                HeightConverterActivity::class.java
                            )
                        )
                    }
                }
            })
        // This text view gets an underline below, and its tap opens a web page.
        val textView = requireView().findViewById<TextView>(R.id.tv_home_bah)
        // Underline is added to the flags the paint already has, such as anti-aliasing.
        textView.paint.flags = textView.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        ViewClickBinder
            .bind(requireView().findViewById(R.id.tv_home_bah), object : ClickCallback {
                override fun onClick() {
                    ActionHelper.runAction(
                        requireActivity()
                    ) {
                        // The launcher is given the activity, the page address and a title string
                        // to show with the page.
                        WebPageLauncher
                            .open(
                                requireActivity(),
                                "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                                "ICP/IP\u5730\u5740/\u57df\u540d\u4fe1\u606f\u5907\u6848\u7ba1\u7406\u7cfb\u7edf"
                            )
                    }
                }
            })
    }

    override fun onPostInit() {
    }

    override fun onResume() {
        super.onResume()
        // Fill the container only on the first resume after the views were set up
        if (SpHelper.getBoolean("isFirst1")) {
            // The flag is cleared before the container is filled, so later resumes skip the fill
            // even if showInContainer fails.
            SpHelper.put("isFirst1", false)
            // The container is looked up from this fragment's view, so this requires the view to
            // exist at resume time.
            ActionHelper.showInContainer(requireActivity(),
                requireView().findViewById(R.id.fl_a_container)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Layout resource for this fragment. Every id that initViews looks up must exist in it, or
     * findViewById returns null and the bind or cast fails.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }
}
