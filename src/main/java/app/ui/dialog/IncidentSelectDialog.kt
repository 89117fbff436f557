/*
 * Lets the user pick one label from a fixed list of five shown on a wheel. The wheel starts at the
 * entry equal to the constructor's incident, and selectedIncident also starts as that value, so
 * confirming without scrolling returns the incident unchanged. Each wheel selection overwrites
 * selectedIncident. Confirm passes it to incidentListener and dismisses, while cancel only
 * dismisses.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.mh.battery.qjnxsc.R
import com.ui.widgets.event.wheel.WheelView
import app.common.helper.ActionHelper
import app.base.dialog.BaseDialog

class IncidentSelectDialog(private val activity: Activity, private val incident: String) : BaseDialog(activity) {

    override fun getLayoutResId() = R.layout.dialog_incident_select

    override fun getTitleView() = null

    override fun getAnimStyle() = null

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    fun interface IncidentListener {
        fun onIncidentSelected(incident: String)
    }

    /**
     * This property is publicly settable, so callers assign it directly; it must be set before
     * confirm or the choice is dropped.
     */
    var incidentListener: IncidentListener? = null

    private var incidentItems = listOf("事件", "生日", "纪念日", "节日", "工作")

    private var selectedIncident: String = incident

    override fun setupViews() {
        // 初始化滚轮选择器
        ActionHelper.showInContainer(activity,findViewById<FrameLayout>(R.id.fl_container),1)
        findViewById<WheelView>(R.id.scroll_incident_select).items = incidentItems
        // The loop checks every item. If incident matches none of them, the wheel keeps its
        // default position while selectedIncident still holds the unmatched string until the user
        // scrolls.
        for (i in 0..<incidentItems.size) {
            if (incidentItems[i] == incident) {
                findViewById<WheelView>(R.id.scroll_incident_select).selection = i
            }
        }
        findViewById<WheelView>(R.id.scroll_incident_select).also { wheelView ->
            wheelView.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
                override fun onItemSelected(index: Int, item: String) {
                    selectedIncident = item
                }
            })
        }

        findViewById<TextView>(R.id.tv_select_sure).setOnClickListener {
            incidentListener?.onIncidentSelected(selectedIncident)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_select_cancel).setOnClickListener {
            dismiss()
        }
    }
}
