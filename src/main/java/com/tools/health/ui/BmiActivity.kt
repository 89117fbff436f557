/*
 * Implements a BMI calculator screen where two fields take height in centimetres and weight, and
 * the calculate button runs a chain of checks before handing showResult to runCalc. showResult
 * reads both fields again, computes BMI with BigDecimal to two decimals, shows a reference weight,
 * and picks one of four bands whose three labels it writes into the result panel. The reset button
 * hides that panel and clears both fields inside the block given to runReset. initView sets up the
 * banner and ad container, and initData binds the back, reset and calculate listeners.
 */
package com.tools.health.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.mh.battery.app.R
import com.home.main.base.BaseActivity

import java.math.BigDecimal

import core.common.util.ViewClickBinder
import common.view.util.ScreenHelper
import common.ad.util.loadAd
import common.ad.util.runCalc
import common.ad.util.runReset
import common.text.util.check.NumberChecker

class BmiActivity : BaseActivity() {

    override fun initView() {
        ScreenHelper.loadBanner(this, findViewById<RelativeLayout>(R.id.rl_top))
        ScreenHelper.setup(this, true)
        loadAd(this, findViewById<FrameLayout>(R.id.fl_a_container))
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Uses the token of the decor view's window, so the soft keyboard is hidden whichever field
     * has focus.
     */
    private fun hideKeyboard() {
        val v: View = window.peekDecorView()
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Assumes both fields passed the checks in initData, with height of at least 50, so the
     * squared height is never zero; for example 170 and 65 give 1.7 squared, 65 divided by that
     * rounds half-up to 22.49 (the normal band), and the reference weight is (170 - 100) * 0.9 =
     * 63.00.
     */
    private fun showResult() {
        findViewById<ConstraintLayout>(R.id.con_result).setVisibility(View.VISIBLE)
        // BMI = weight / (height in metres)^2
        val heightSquared: BigDecimal = BigDecimal(findViewById<EditText>(R.id.et_height).getText().toString().toDouble() / 100).multiply(
            BigDecimal(findViewById<EditText>(R.id.et_height).getText().toString().toDouble() / 100)
        )
        // Weight goes through the String constructor, while height goes through
        // BigDecimal(Double), which keeps the binary expansion of the double; the scale of 2 in
        // divide fixes the digits shown.
        val bmi: BigDecimal =
            BigDecimal(findViewById<EditText>(R.id.et_weight).getText().toString()).divide(heightSquared, 2, BigDecimal.ROUND_HALF_UP)
        findViewById<TextView>(R.id.tv_bmi_value).setText(bmi.toString())
        // standard weight = (height - 100) * 0.9
        findViewById<TextView>(R.id.tv_bz_weight).setText(java.lang.String.format("%.2f", (findViewById<EditText>(R.id.et_height).getText().toString().toDouble() - 100) * 0.9))
        // The bands meet at 18.4, 22.9 and 29.9, so every two-decimal BMI falls in one band.
        if (bmi.toDouble() <= 18.4) {
            findViewById<TextView>(R.id.tv_zk).setText("偏瘦")
            findViewById<TextView>(R.id.tv_jb).setText("低")
            findViewById<TextView>(R.id.tv_hs).setText("你的体型适合当模特")
        } else if (bmi.toDouble() > 18.4 && bmi.toDouble() <= 22.9) {
            findViewById<TextView>(R.id.tv_zk).setText("正常")
            findViewById<TextView>(R.id.tv_jb).setText("低")
            findViewById<TextView>(R.id.tv_hs).setText("哇，你的体型好标准")
        } else if (bmi.toDouble() > 22.9 && bmi.toDouble() <= 29.9) {
            findViewById<TextView>(R.id.tv_zk).setText("过重")
            findViewById<TextView>(R.id.tv_jb).setText("略高")
            findViewById<TextView>(R.id.tv_hs).setText("您的体型在大唐是标准身材哦")
        } else {
            findViewById<TextView>(R.id.tv_zk).setText("肥胖")
            findViewById<TextView>(R.id.tv_jb).setText("高")
            findViewById<TextView>(R.id.tv_hs).setText("额～自己开心就好！o(π--π)o")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_reset), object : ViewClickBinder.ClickCallback {
            override fun onClick() {
                runReset(this@BmiActivity) {
                    findViewById<ConstraintLayout>(R.id.con_result).visibility = View.GONE
                    findViewById<EditText>(R.id.et_height).setText("")
                    findViewById<EditText>(R.id.et_weight).setText("")
                }
            }
        })

        ViewClickBinder.bind(findViewById<TextView>(R.id.bt_js), object : ViewClickBinder.ClickCallback {
            override fun onClick() {
                if (findViewById<EditText>(R.id.et_height).getText().toString().length == 0 || findViewById<EditText>(R.id.et_weight).getText()
                        .toString().length == 0
                ) {
                    Toast.makeText(this@BmiActivity, "条件不足！", Toast.LENGTH_SHORT).show()
                } else if (!NumberChecker.isNumber(findViewById<EditText>(R.id.et_height).getText().toString()) || !NumberChecker.isNumber(
                        findViewById<EditText>(R.id.et_weight).getText().toString()
                    )
                ) {
                    Toast.makeText(this@BmiActivity, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                } else if (findViewById<EditText>(R.id.et_height).getText().toString().toDouble() < 50 || findViewById<EditText>(R.id.et_height).getText().toString()
                        .toDouble() > 300
                ) {
                    Toast.makeText(this@BmiActivity, "请输入正常的身高！", Toast.LENGTH_SHORT).show()
                } else if (findViewById<EditText>(R.id.et_weight).getText().toString()
                        .toDouble() < 0 || findViewById<EditText>(R.id.et_weight).getText().toString().toDouble() > 300
                ) {
                    Toast.makeText(this@BmiActivity, "请输入正常的体重！", Toast.LENGTH_SHORT).show()
                } else {
                    // The keyboard is hidden before runCalc is called.
                    hideKeyboard()
                    runCalc(this@BmiActivity) {
                        showResult()
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_bmi
}
