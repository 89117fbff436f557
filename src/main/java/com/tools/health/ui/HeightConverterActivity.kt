/*
 * Takes a height in centimetres or inches, checks that it lies between 50 and 250 cm, and shows a
 * set of standard body figures derived from it. The unit label tv_height_unit is the shared state:
 * the unit dialog and the reset button write it, while the range check and showResult read it to
 * pick the conversion factor. Calculation runs through ActionHelper.runCalculation only after
 * validation passes, so showResult can assume et_height holds a number. Reset hides the result
 * panel and returns the input and both unit labels to their centimetre defaults.
 */
package com.tools.health.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.mh.battery.app.R
import com.tools.app.base.BaseActivity

import core.common.util.AdManager
import core.common.util.SpHelper
import core.common.util.ViewClickBinder
import app.common.helper.ActionHelper
import common.text.util.check.NumberChecker
import common.ui.widget.component.UnitPickerDialog

class HeightConverterActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_height_converter
    }

    override fun initAdContainer() {
        val flContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        ActionHelper.loadAd(this, flContainer)
    }

    override fun initView(savedInstanceState: Bundle?) {
        AdManager.fitTopBar(this,findViewById<RelativeLayout>(R.id.rl_top))
        AdManager.setLightStatusBar(this,true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The unit picker opens inside ActionHelper.runAction, and the chosen index follows the
        // order of unitList, so 0 is the first entry and 1 the second.
        ViewClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_select_unit),object :ViewClickBinder.ClickCallback{
            override fun onClick() {
                //初始化对话框并显示
                ActionHelper.runAction(this@HeightConverterActivity){
                    val unitList = arrayListOf("厘米", "英寸")
                    val dialog = UnitPickerDialog(this@HeightConverterActivity, unitList, "选择单位")
                    dialog.setListener(object : UnitPickerDialog.Listener {
                        override fun onUnitChosen(unitId: Int) {
                            // tv_height_unit gets the short code that cmPerUnit and showResult
                            // compare against, while tv_select_unit gets the label shown on the
                            // picker row; any other index leaves both labels unchanged.
                            when (unitId) {
                                0 -> {//厘米
                                    (findViewById<TextView>(R.id.tv_height_unit)).text = "cm"
                                    (findViewById<TextView>(R.id.tv_select_unit)).text = "厘米"
                                }
                                1 -> {//英寸
                                    (findViewById<TextView>(R.id.tv_height_unit)).text = "in"
                                    (findViewById<TextView>(R.id.tv_select_unit)).text = "英寸"
                                }
                            }
                        }
                    })
                    dialog.show()
                }
            }
        })

        //计算点击
        (findViewById<Button>(R.id.bt_js)).setOnClickListener {
            if ((findViewById<EditText>(R.id.et_height)).text.toString().isNullOrEmpty()) {
                Toast.makeText(this, "条件不足！", Toast.LENGTH_SHORT).show()
            } else if (!NumberChecker.isNumber((findViewById<EditText>(R.id.et_height)).text.toString())) {
                Toast.makeText(this, "输入的数字不合法！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else if ((findViewById<EditText>(R.id.et_height)).text.toString().toDouble() * cmPerUnit() < 50 || (findViewById<EditText>(R.id.et_height)).text.toString().toDouble() * cmPerUnit() > 250) {
                Toast.makeText(this, "请输入正常的身高！", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else {
                hideKeyboard()
                // Only a valid height reaches here, and showResult is handed to
                // ActionHelper.runCalculation as a callback rather than called directly.
                ActionHelper.runCalculation(this){showResult()}
            }
        }

        //清空重置
        findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // Reset sets the same labels as choosing the first unit, so cmPerUnit returns 1.0
            // afterwards.
            ActionHelper.runAction(this){
                (findViewById<ConstraintLayout>(R.id.ll_result)).visibility = View.GONE
                (findViewById<EditText>(R.id.et_height)).setText("")
                (findViewById<TextView>(R.id.tv_height_unit)).text = "cm"
                (findViewById<TextView>(R.id.tv_select_unit)).text = "厘米"
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // The isFirst2 flag is written as true on every pause, not only the first one.
        SpHelper.put("isFirst2",true)
    }

    // Centimetres in one unit of the entered height, so the 50..250 cm range holds for inches too.
    private fun cmPerUnit() = if (findViewById<TextView>(R.id.tv_height_unit).text.toString() == "in") 2.54 else 1.0

    //隐藏键盘
    fun hideKeyboard() {
        // Uses the window token of the decor view, so the keyboard is hidden without knowing which
        // field holds focus.
        val view: View = this.window.peekDecorView()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken,0)
    }

    //展示结果
    fun showResult(){
        (findViewById<ConstraintLayout>(R.id.ll_result)).visibility = View.VISIBLE
        // Every figure is computed from centimetres; for inches the height is first multiplied by
        // 2.54. Outputs are always labelled kg and cm, whatever unit was entered.
        val unit = findViewById<TextView>(R.id.tv_height_unit).text
        var bz_tw = ""
        var bz_xt = ""
        var bz_yw = ""
        var bz_weight = ""
        var bz_dt = ""
        var bz_xw = ""
        if (unit == "cm"){
            // Worked example for 170 cm: weight (170-100)*0.9 = 63.00, then 62.90, 90.10, 91.80,
            // 52.00 and 30.60 for the next five figures. String.format uses the default locale, so
            // the decimal separator follows the device.
            bz_weight = String.format("%.2f",((findViewById<EditText>(R.id.et_height)).text.toString().toDouble()-100)*0.9)
            bz_yw = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*0.37)
            bz_xw = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*0.53)
            bz_tw = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*0.54)
            bz_dt = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*0.26+7.80)
            bz_xt = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*0.18)
        }else if (unit == "in"){
            // For 67 in the height becomes 170.18 cm, so weight is 70.18*0.9 = 63.162, shown as
            // 63.16.
            bz_weight = String.format("%.2f",((findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*2.54-100)*0.9)
            bz_yw = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*2.54*0.37)
            bz_xw = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*2.54*0.53)
            bz_tw = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*2.54*0.54)
            // The 7.80 offset is added after scaling, so it is in centimetres in both branches.
            bz_dt = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*2.54*0.26+7.80)
            bz_xt = String.format("%.2f",(findViewById<EditText>(R.id.et_height)).text.toString().toDouble()*2.54*0.18)
        }
        (findViewById<TextView>(R.id.tv_bz_weight)).text = bz_weight+"kg"
        (findViewById<TextView>(R.id.tv_bz_yw)).text = bz_yw+"cm"
        (findViewById<TextView>(R.id.tv_bz_xw)).text = bz_xw+"cm"
        (findViewById<TextView>(R.id.tv_bz_tw)).text = bz_tw+"cm"
        (findViewById<TextView>(R.id.tv_bz_dt)).text = bz_dt+"cm"
        (findViewById<TextView>(R.id.tv_bz_xt)).text = bz_xt+"cm"

    }

}
