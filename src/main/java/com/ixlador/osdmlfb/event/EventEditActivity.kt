/*
 * Creates or edits a countdown event. A caller passes the item to Launcher.start, which stores it
 * in a companion field before starting the activity. setupViews reads that field and treats an id
 * of 0 as a new event and any other id as an existing one. The date and incident dialogs write
 * into the year, month, day and incident fields, and the title watcher and the date callback
 * recompute whether the save control is enabled. saveEvent checks the input, advances the stored
 * id counter, copies the fields onto the shared item and hands it to CountdownRepository.
 */
package com.ixlador.osdmlfb.event

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mh.battery.main.R
import com.app.screen.base.BaseActivity

import core.common.util.SpHelper
import core.common.util.ViewClickBinder
import core.common.util.ToastUtil
import core.common.util.AdManager
import app.common.helper.ActionHelper
import app.ui.dialog.DatePickerDialog
import app.ui.dialog.IncidentSelectDialog
import com.data.local.countdown.model.CountdownItem
import com.data.local.countdown.repository.CountdownRepository

class EventEditActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Carries the item from start to setupViews. setupViews and saveEvent read and change this
         * same object, so start must run before the activity is created.
         */
        private var countdown:CountdownItem ?=null
        fun start(activity: Activity, countdownBean: CountdownItem) {
            countdown=countdownBean
            val intent = Intent(activity, EventEditActivity::class.java)
            activity.startActivity(intent)
        }
    }
    override fun getLayoutResId(): Int = R.layout.activity_event_edit

    /**
     * Holds the id to save under: the stored counter plus one for a new event, or the item's own
     * id when editing.
     */
    private var countdownId: Int = 0
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0
    /**
     * year, month and day stay 0 until a date is picked, and 0 in any of them means no date for
     * both saveEvent and canSave.
     */
    private var incident: String = "事件"

    override fun setupViews() {

        val container=findViewById<FrameLayout>(R.id.fl_n_a)
        ActionHelper.fitLayout(this, container)

        if (countdown?.id ==0) {
            //新建事件
            if (CountdownRepository.getAll().isEmpty()) {
                // With an empty repository the stored counter is ignored and numbering restarts at
                // 1.
                countdownId = 1
            } else {
                // For example, a stored counter of 7 gives the new event id 8.
                countdownId = loadCountdownId() + 1
            }
            findViewById<TextView>(R.id.tv_title).text = "新建事件"
            findViewById<TextView>(R.id.tv_date).text = "请选择日期"
        } else {
            //详情
            countdownId = countdown?.id ?: 0
            year = countdown?.year ?: 0
            month = countdown?.month ?: 0
            day = countdown?.day ?: 0
            incident = countdown?.incident ?: "事件"

            findViewById<TextView>(R.id.tv_title).text = "事件详情"
            findViewById<EditText>(R.id.edt_title).setText(countdown?.title)
            findViewById<TextView>(R.id.tv_date).text = "${year}.${month}.${day}"
            findViewById<TextView>(R.id.tv_incident).text = incident
        }
    }

    private fun saveCountdownId(id: Int) {
        SpHelper.put("countdown_id", id)
    }

    private fun loadCountdownId(): Int {
        return SpHelper.get("countdown_id")
    }

    private fun saveEvent() {
        // Trimming makes a title of only spaces count as empty here.
        val title = findViewById<EditText>(R.id.edt_title).text.toString().trim()
        if (title.isEmpty()) {
            ToastUtil.show("请输入标题")
            return
        }
        if (year == 0 || month == 0 || day == 0) {
            ToastUtil.show("请选择日期")
            return
        }
        // The counter is written before the item is saved and only ever moves forward, so editing
        // an older event keeps it at the newest id.
        saveCountdownId(maxOf(countdownId, loadCountdownId()))
        // The values are written onto the shared item itself before saving. If countdown is null,
        // nothing is written or saved, but the activity still finishes.
        countdown?.id=countdownId
        countdown?.title=title
        countdown?.year=year
        countdown?.month=month
        countdown?.day=day
        countdown?.incident=incident
        countdown?.let{ CountdownRepository.save(it)}

        finish()
    }

    private fun canSave(): Boolean {
        // Unlike saveEvent, this does not trim, so a title of spaces enables the save control and
        // saveEvent then shows the title prompt.
        val title = findViewById<EditText>(R.id.edt_title).text.toString()
        return title.isNotEmpty() && year != 0 && month != 0 && day != 0
    }

    override fun initListeners(savedInstanceState: Bundle?) {
        SpHelper.put("isFirst",true)
        SpHelper.put("isFirst5",true)
        AdManager.showBanner(this,findViewById<RelativeLayout>(R.id.rl_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_date)) {
            ActionHelper.runChecked(this) {
                // The dialog opens on the current values, which are all 0 for a new event.
                val dialog = DatePickerDialog(this, year, month, day)
                dialog.setOnDateSetListener { y, m, d ->
                    ActionHelper.runSafely(this) {
                        year = y
                        month = m
                        day = d
                        findViewById<TextView>(R.id.tv_date).text = "${year}.${month}.${day}"
                        // Enablement is rechecked here because the title watcher only fires on
                        // text edits, not on date changes.
                        findViewById<TextView>(R.id.iv_save).isEnabled = canSave()
                    }
                }
                dialog.show()
            }
        }

        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_incident)) {
            ActionHelper.runChecked(this) {
                val dialog = IncidentSelectDialog(this, incident)
                dialog.incidentListener = IncidentSelectDialog.IncidentListener { s ->
                    ActionHelper.runSafely(this) {
                        incident = s
                        // The incident plays no part in canSave, so enablement is left unchanged.
                        findViewById<TextView>(R.id.tv_incident).text = incident
                    }
                }
                dialog.show()
            }
        }

        ViewClickBinder.bind(findViewById<TextView>(R.id.iv_save)) {
            ActionHelper.runSafely(this) {
                saveEvent()
            }
        }

        findViewById<EditText>(R.id.edt_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so clearing the title disables saving at once.
                findViewById<TextView>(R.id.iv_save).isEnabled = canSave()
            }
        })
    }
}
