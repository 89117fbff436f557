/*
 * A screen for one diary entry that works either as a blank form for a new entry or as a read-only
 * view of a saved one, which the user can unlock for editing. The entry and an optional result
 * listener sit in companion fields that `start` fills before launching, and `initView` and `save`
 * read them later, so `start` has to run first. Picker dialogs write weather, feel and image into
 * activity fields and then refresh the matching views. The save path checks both text fields,
 * copies the form into the shared `DiaryBean`, adds it to `DiaryRepository.DiaryList`, stores its
 * id in `SpHelper`, reports "add" and finishes. Delete reports "delete" instead.
 */
package com.app.diary.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.mh.battery.app.R
import com.notebook.ui.base.BaseActivity
import app.common.helper.ActionHelper
import core.diary.main.page.DiaryCallbacks
import core.diary.main.page.DiaryRepository
import core.diary.main.page.Dialogs.ConfirmDialog
import core.diary.main.page.model.DiaryBean
import core.diary.main.page.model.FeelBean
import core.diary.main.page.model.PhotoItem
import core.diary.main.page.model.WeatherBean
import core.common.util.AdManager
import core.util.main.DateFormatUtil
import core.common.util.SpHelper
import core.common.util.ViewClickBinder
import core.common.util.runOn

class DiaryDetailActivity : BaseActivity() {
    /**
     * Reads the id that `storeDiaryId` saved last, so `initView` can number a new entry one
     * higher.
     */
    private val storedDiaryId: Int
        get() = SpHelper.getInt("diary_id")

    /**
     * The id the entry is saved under; `initView` sets it, and `save` writes it into the bean and
     * into `SpHelper`.
     */
    private var diaryId = 0
    /**
     * Working copies of the picker choices, null until picked or loaded; the refresh methods
     * return early while they are null.
     */
    private var feel: FeelBean? = null
    private var weather: WeatherBean? = null
    private var date: IntArray? = null
    private var image: PhotoItem? = null
    /**
     * Only the view-mode branch of `initView` uses these, to fill the two text fields.
     */
    private var content: String? = ""
    private var title: String? = ""
    /**
     * Set to true once editing is unlocked; `trySave` and `confirmExit` test it together with
     * `diary?.id == 0` to decide whether the form counts as being edited.
     */
    private var editable = false

    /**
     * These fields are static, so they outlive any one activity instance, and each `start` call
     * overwrites both of them.
     */
    companion object Launcher {
        var resultListener: DiaryCallbacks.ResultListener? = null

        var diary: DiaryBean? = null

        /**
         * When `listener` is left at its null default, the later `onResult` calls are skipped by
         * `?.`.
         */
        fun start(activity: Activity, diaryBean: DiaryBean, listener: DiaryCallbacks.ResultListener? = null) {
            diary = diaryBean
            resultListener = listener
            activity.startActivity(Intent(activity, DiaryDetailActivity::class.java))
        }
    }

    /**
     * Writes the form into the same `DiaryBean` object given to `start`, so the caller's object
     * changes in place before it is passed to `add`.
     */
    private fun save() {
        // The id is stored first so the next new entry gets `diaryId + 1`; for example, saving id
        // 5 makes the next new entry 6.
        storeDiaryId(diaryId)

        diary?.id = diaryId
        diary?.date = date
        diary?.title = et_title!!.text.toString()
        diary?.content = et_content!!.text.toString()
        diary?.weather = weather
        diary?.feel = feel
        diary?.image = image

        // `diary` is a mutable companion `var`, so it is null-checked here before `!!` is applied.
        if (diary != null) DiaryRepository.DiaryList.add(diary!!)
        resultListener?.onResult("add")
        finish()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        SpHelper.put("isFirst", true)
        AdManager.setTopBar(this, rl_write_top!!)
        AdManager.setStatusBar(this, true)
        tv_title!!.text = "日记详情页"
        iv_back!!.setOnClickListener { confirmExit() }
        // The save button goes through `ViewClickBinder` rather than a plain listener; `trySave`
        // does the validation.
        ViewClickBinder.bind(iv_save!!, object : ViewClickBinder.ClickCallback {
            override fun onClick() {
                trySave()
            }
        })
        ll_img!!.setOnClickListener {
            // Each picker callback assigns the field first and then refreshes, so the view shows
            // the value that was just picked.
            ImagePickerDialog(this) { selected ->
                image = selected
                updateImage()
            }.show()
        }
        ll_select_weather!!.setOnClickListener {
            WeatherPickerDialog(this) { selected ->
                weather = selected
                refreshWeather()
            }.show()
        }
        ll_select_feel!!.setOnClickListener {
            FeelPickerDialog(this) { selected ->
                feel = selected
                refreshFeel()
            }.show()
        }
        // Both watchers recompute the same rule after every change: save is enabled only while
        // title and content are both non-empty. A title "a" with empty content leaves it disabled.
        // The counter shows the length over 20 but does not cut the input.
        et_title!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_title_number!!.text = "${et_title!!.text.length}/20"
                // 标题和内容都填写后才能保存
                if (!TextUtils.isEmpty(et_title!!.text.toString()) && !TextUtils.isEmpty(
                        et_content!!.text.toString()
                    )
                ) {
                    iv_save!!.isEnabled = true
                    return
                }
                iv_save!!.isEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        et_content!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The content counter works the same way, with 800 as the figure shown.
                tv_content_number!!.text = "${et_content!!.text.length}/800"
                if (!TextUtils.isEmpty(et_title!!.text.toString()) && !TextUtils.isEmpty(
                        et_content!!.text.toString()
                    )
                ) {
                    iv_save!!.isEnabled = true
                    return
                }
                iv_save!!.isEnabled = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // On confirm, the shared bean is removed from the repository, "delete" is reported and the
        // screen closes.
        iv_delete!!.setOnClickListener {
            ConfirmDialog(this, "日记删除后不可恢复，请谨慎操作。", object : ConfirmDialog.Callback {
                override fun onConfirm() {
                    DiaryRepository.DiaryList.delete(diary!!)
                    resultListener?.onResult("delete")
                    finish()
                }
            }).show()
        }
        // On confirm, the inputs are enabled, save and the counters replace delete and edit, and
        // the title gets focus with its text selected.
        tv_edit!!.setOnClickListener {
            ConfirmDialog(this, "日记编辑后不可恢复，请谨慎操作。", object : ConfirmDialog.Callback {
                override fun onConfirm() {
                    editable = true

                    et_title!!.isEnabled = true
                    et_content!!.isEnabled = true
                    ll_img!!.isEnabled = true
                    ll_select_weather!!.isEnabled = true
                    ll_select_feel!!.isEnabled = true

                    iv_save!!.visibility = View.VISIBLE
                    tv_title_number!!.visibility = View.VISIBLE
                    tv_content_number!!.visibility = View.VISIBLE
                    iv_delete!!.visibility = View.GONE
                    tv_edit!!.visibility = View.GONE

                    et_title!!.requestFocus()
                    et_title!!.selectAll()
                }
            }).show()
        }
        ActionHelper.showBanner(this, fl_a_container!!)
    }

    /**
     * Back is routed through `confirmExit`, and returning true consumes the key so the default
     * finish does not also run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The screen finishes at once in view mode, or when either field is empty. It asks for
     * confirmation only when a new or edited entry has both fields filled. For example, a new
     * entry with only a title closes without a dialog.
     */
    private fun confirmExit() {
        if (diary?.id == 0 || editable) {
            if (TextUtils.isEmpty(et_title!!.text.toString()) || TextUtils.isEmpty(
                    et_content!!.text.toString()
                )
            ) {
                finish()
            } else {
                val dialog = ConfirmDialog(this)
                dialog.setCallback(object : ConfirmDialog.Callback {
                    override fun onConfirm() {
                        finish()
                    }
                })
                dialog.show()
            }
        } else {
            finish()
        }
    }

    /**
     * With `diary` null, `diary?.id != 0` is true, so this takes the finish branch. In view mode
     * the screen only finishes, from inside the `runAfterAd` callback.
     */
    private fun trySave() {
        if (diary?.id != 0 && !editable) {
            ActionHelper.runAfterAd(this) { finish() }
        } else {
            // The title is checked before the content, so only one toast appears even when both
            // are empty.
            if (TextUtils.isEmpty(et_title!!.text.toString())) {
                Toast.makeText(this, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                return
            }
            if (TextUtils.isEmpty(et_content!!.text.toString())) {
                Toast.makeText(this, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                return
            }
            // `save` runs only from inside the `runWithAd` callback.
            ActionHelper.runWithAd(this) { this@DiaryDetailActivity.save() }
        }
    }

    /**
     * Shows the chosen icon and name, and switches the label to the `text_chosen` colour.
     */
    private fun refreshWeather() {
        if (weather == null) return
        iv_add_weather!!.setImageResource(weather!!.iconRes)
        tv_add_weather!!.text = weather!!.name
        tv_add_weather!!.setTextColor(resources.getColor(R.color.text_chosen))
    }

    private fun refreshFeel() {
        if (feel == null) return
        iv_add_feel!!.setImageResource(feel!!.iconRes)
        tv_add_feel!!.text = feel!!.name
        tv_add_feel!!.setTextColor(resources.getColor(R.color.text_chosen))
    }

    /**
     * Clears the `ll_img` background, hides the `ll_default` placeholder and shows the picked
     * resource in `iv_select`.
     */
    private fun updateImage() {
        if (image == null) return
        ll_img!!.setBackgroundResource(0)
        ll_default!!.visibility = View.GONE
        iv_select!!.visibility = View.VISIBLE
        iv_select!!.setImageResource(image!!.resId)
    }

    private fun storeDiaryId(diaryId: Int) {
        SpHelper.put("diary_id", diaryId)
    }

    override val layoutId: Int
        get() = R.layout.activity_diary_detail

    /**
     * With `diary` null the id test fails and the view branch runs.
     */
    override fun initView() {
        // id 为 0 表示新建日记
        if (diary?.id == 0) {
            iv_save!!.visibility = View.VISIBLE
            tv_title_number!!.visibility = View.VISIBLE
            tv_content_number!!.visibility = View.VISIBLE
            iv_delete!!.visibility = View.GONE
            tv_edit!!.visibility = View.GONE
            // 第一篇日记 id 为 1，否则在上次保存的 id 上加 1
            diaryId =
                if (DiaryRepository.DiaryList.all().size == 0) 1 else storedDiaryId + 1
            // The date comes from the incoming bean in both branches; this screen never changes
            // it.
            date = diary?.date
        } else {
            iv_save!!.visibility = View.GONE
            tv_title_number!!.visibility = View.GONE
            tv_content_number!!.visibility = View.GONE
            iv_delete!!.visibility = View.VISIBLE
            tv_edit!!.visibility = View.VISIBLE
            diaryId = diary?.id ?: 0
            date = diary?.date
            title = diary?.title
            content = diary?.content
            weather = diary?.weather
            feel = diary?.feel
            image = diary?.image

            // Missing fields get defaults so the three refresh calls below always have something
            // to show in view mode.
            if (weather == null) weather = WeatherBean(R.mipmap.weather_sunny, "晴天")
            if (feel == null) feel = FeelBean(R.mipmap.feel_happy, "幸福")
            if (image == null) image = PhotoItem(R.mipmap.diary_image_default)

            et_title!!.setText(title)
            et_content!!.setText(content)

            refreshWeather()
            refreshFeel()
            updateImage()

            // The inputs stay locked until the edit confirmation or one of the edit-mode listeners
            // below enables them.
            et_title!!.isEnabled = false
            et_content!!.isEnabled = false
            ll_img!!.isEnabled = false
            ll_select_weather!!.isEnabled = false
            ll_select_feel!!.isEnabled = false
        }

        // `date` must be non-null and hold at least three elements. Element 1 is shown with a 月
        // suffix, element 2 alone, and all three go in order to `DateFormatUtil.getWeekDay`.
        tv_date!!.text = "/" + date!![1] + "月"
        tv_date1!!.text = date!![2].toString()
        tv_week!!.text = DateFormatUtil.getWeekDay(date!![0], date!![1], date!![2])
    }

    /**
     * Each getter calls `findViewById` on every access instead of caching. The nullable types are
     * why call sites use `!!`, which throws if the layout lacks the id.
     */
    private val iv_back: ImageView?
        get() = findViewById(R.id.iv_back)
    private val iv_select: ImageView?
        get() = findViewById(R.id.iv_select)
    private val iv_save: TextView?
        get() = findViewById(R.id.iv_save)
    private val ll_img: LinearLayout?
        get() = findViewById(R.id.ll_img)
    private val ll_default: LinearLayout?
        get() = findViewById(R.id.ll_default)
    private val tv_title: TextView?
        get() = findViewById(R.id.tv_title)
    private val et_title: EditText?
        get() = findViewById(R.id.et_title)
    private val tv_date: TextView?
        get() = findViewById(R.id.tv_date)
    private val tv_date1: TextView?
        get() = findViewById(R.id.tv_date1)
    private val tv_week: TextView?
        get() = findViewById(R.id.tv_week)
    private val ll_select_weather: LinearLayout?
        get() = findViewById(R.id.ll_select_weather)
    private val iv_add_weather: ImageView?
        get() = findViewById(R.id.iv_add_weather)
    private val tv_add_weather: TextView?
        get() = findViewById(R.id.tv_add_weather)
    private val ll_select_feel: LinearLayout?
        get() = findViewById(R.id.ll_select_feel)
    private val iv_add_feel: ImageView?
        get() = findViewById(R.id.iv_add_feel)
    private val tv_add_feel: TextView?
        get() = findViewById(R.id.tv_add_feel)
    private val iv_delete: ImageView?
        get() = findViewById(R.id.iv_delete)
    private val tv_edit: ImageView?
        get() = findViewById(R.id.tv_edit)
    private val rl_write_top: RelativeLayout?
        get() = findViewById(R.id.rl_write_top)
    private val fl_a_container: FrameLayout?
        get() = findViewById(R.id.fl_a_container)

    private val et_content: EditText?
        get() = findViewById(R.id.et_content)
    private val tv_title_number: TextView?
        get() = findViewById(R.id.tv_title_number)
    private val tv_content_number: TextView?
        get() = findViewById(R.id.tv_content_number)

    /**
     * Switches to edit mode without a confirmation dialog, and unlike the dialog path it does not
     * focus or select the title.
     */
    inner class EditClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            runOn {
                editable = true
                findViewById<TextView>(R.id.iv_save).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_number).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_content_number).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE

                findViewById<EditText>(R.id.et_title).isEnabled = true
                findViewById<EditText>(R.id.et_content).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
            }
        }
    }

    /**
     * Uses the picker's `setListener` form instead of the constructor callback used in `onInit`,
     * with the same assign-then-refresh order.
     */
    inner class WeatherClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            runOn {
                val dialog = WeatherPickerDialog(this@DiaryDetailActivity)
                dialog.setListener(object : WeatherPickerDialog.OnPickListener {
                    override fun onBeanPicked(bean: WeatherBean) {
                        weather = bean
                        // The view refresh follows the assignment so that it shows the value just picked.
                        refreshWeather()
                    }
                })
                dialog.show()
            }
        }

    }

    /**
     * Mirrors `WeatherClickListener` for the feel picker, with the same assign-then-refresh order.
     */
    inner class FeelClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            runOn {
                val dialog = FeelPickerDialog(this@DiaryDetailActivity)
                dialog.setListener(object : FeelPickerDialog.OnPickListener {
                    override fun onSelectionMade(bean: FeelBean) {
                        feel = bean
                        // The refresh follows the assignment for the same reason.
                        refreshFeel()
                    }
                })
                dialog.show()
            }

        }

    }

    /**
     * A function object that shows the delete confirmation. Confirming deletes only when `diary`
     * is non-null, but still reports "delete" and finishes either way.
     */
    inner class ShowDeleteDialog : () -> Unit {
        override fun invoke() {
            val dialog = ConfirmDialog(this@DiaryDetailActivity, "日记删除后不可恢复，请谨慎操作。")
            dialog.setCallback(object : ConfirmDialog.Callback {
                override fun onConfirm() {
                    runOn {
                        if (diary != null) {
                            DiaryRepository.DiaryList.delete(diary!!)
                        }
                        resultListener?.onResult("delete")
                        finish()
                    }
                }

                // Switches the screen into edit mode
                override fun onCancel() {
                    runOn {
                        editable = true
                        findViewById<TextView>(R.id.iv_save).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_title_number).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_content_number).visibility = View.VISIBLE

                        findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                        findViewById<ImageView>(R.id.tv_edit).visibility = View.GONE

                        findViewById<EditText>(R.id.et_title).isEnabled = true
                        findViewById<EditText>(R.id.et_content).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
                    }
                }
            })
            dialog.show()
        }

    }
}
