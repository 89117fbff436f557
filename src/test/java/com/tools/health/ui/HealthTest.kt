/*
 * Robolectric tests for BmiActivity and HeightConverterActivity. They drive each screen like a
 * user: they type into the height and weight fields, click the calculate button and read the
 * result views or the latest toast. Valid input must show the result block with fixed numbers. Bad
 * input must leave the block hidden and show a specific toast. Reset must clear the screen.
 */
package com.tools.health.ui

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mh.battery.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HealthTest {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * A null weight leaves the weight field untouched. The converter tests pass only a height.
     */
    private fun Activity.calculate(height: String, weight: String? = null) {
        findViewById<EditText>(R.id.et_height).setText(height)
        weight?.let { findViewById<EditText>(R.id.et_weight).setText(it) }
        // Moves Robolectric's clock on one second before each click, so repeated clicks within a
        // test are at least a second apart on the system clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<View>(R.id.bt_js).performClick()
    }

    @Test
    fun bmiOfHeightAndWeight() {
        val bmi = Robolectric.buildActivity(BmiActivity::class.java).setup().get()
        bmi.calculate("170", "65")
        assertEquals(View.VISIBLE, bmi.findViewById<View>(R.id.con_result).visibility)
        // 22.49 is 65 / 1.70² = 65 / 2.89 = 22.491, shown to two places.
        assertEquals("22.49", bmi.text(R.id.tv_bmi_value))
        assertEquals("63.00", bmi.text(R.id.tv_bz_weight))
        assertEquals("正常", bmi.text(R.id.tv_zk))
        assertEquals("低", bmi.text(R.id.tv_jb))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        bmi.findViewById<View>(R.id.tv_reset).performClick()
        assertEquals(View.GONE, bmi.findViewById<View>(R.id.con_result).visibility)
        assertEquals("", bmi.text(R.id.et_height) + bmi.text(R.id.et_weight))
    }

    @Test
    fun bmiBandsMeetAtTheirEdges() {
        val bmi = Robolectric.buildActivity(BmiActivity::class.java).setup().get()
        // With a height of 100 cm the BMI equals the weight, so each pair of weights brackets a
        // band edge 0.05 apart: 18.40/18.45, 22.90/22.95 and 29.90/29.95.
        mapOf(
            "18.40" to "偏瘦", "18.45" to "正常", "22.90" to "正常", "22.95" to "过重",
            "29.90" to "过重", "29.95" to "肥胖"
        ).forEach { (weight, status) ->
            bmi.calculate("100", weight)
            // The weight is the assertion message, so a failure names the input that broke.
            assertEquals(weight, status, bmi.text(R.id.tv_zk))
        }
    }

    @Test
    fun bmiRefusesBadInput() {
        val bmi = Robolectric.buildActivity(BmiActivity::class.java).setup().get()
        // Empty height, a malformed number, a height of 40 and a weight of 301 each expect their
        // own toast. Because the texts differ, a case that shows no new toast fails rather than
        // matching the previous one.
        listOf(
            Triple("", "65", "条件不足！"), Triple("1.7.0", "65", "输入的数字不合法！"),
            Triple("40", "65", "请输入正常的身高！"), Triple("170", "301", "请输入正常的体重！")
        ).forEach { (height, weight, toast) ->
            bmi.calculate(height, weight)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            assertEquals(View.GONE, bmi.findViewById<View>(R.id.con_result).visibility)
        }
    }

    @Test
    fun heightConverterInCentimetresAndInches() {
        val converter = Robolectric.buildActivity(HeightConverterActivity::class.java).setup().get()
        converter.calculate("170")
        val results = listOf(R.id.tv_bz_weight, R.id.tv_bz_yw, R.id.tv_bz_xw, R.id.tv_bz_tw, R.id.tv_bz_dt, R.id.tv_bz_xt)
        assertEquals(
            listOf("63.00kg", "62.90cm", "90.10cm", "91.80cm", "52.00cm", "30.60cm"),
            results.map { converter.text(it) }
        )
        converter.findViewById<View>(R.id.rl_select_unit).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        assertEquals("in", converter.text(R.id.tv_height_unit))
        assertEquals("英寸", converter.text(R.id.tv_select_unit))
        converter.calculate("50")
        // 50 in is 127 cm. Both 63.00 at 170 cm and 24.30 at 127 cm fit (cm − 100) × 0.9, and
        // 46.99 is 127 × 0.37, the same ratio as 62.90 / 170.
        assertEquals("24.30kg", converter.text(R.id.tv_bz_weight))
        assertEquals("46.99cm", converter.text(R.id.tv_bz_yw))
        converter.findViewById<View>(R.id.tv_reset).performClick()
        assertEquals("cm", converter.text(R.id.tv_height_unit))
        assertEquals(View.GONE, converter.findViewById<View>(R.id.ll_result).visibility)
    }

    @Test
    fun heightConverterRefusesBadInput() {
        val converter = Robolectric.buildActivity(HeightConverterActivity::class.java).setup().get()
        mapOf("" to "条件不足！", "abc" to "输入的数字不合法！", "251" to "请输入正常的身高！").forEach { (height, toast) ->
            converter.calculate(height)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // Checked once after all three cases, since none of them may ever show the result.
        assertEquals(View.GONE, converter.findViewById<View>(R.id.ll_result).visibility)
    }
}
