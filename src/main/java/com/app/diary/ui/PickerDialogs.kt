/*
 * Single-choice list dialogs: ListPickerDialog shows each choice's label in an AlertDialog and
 * hands the matching value to onPicked, and the subclasses only fix the title and the choices. The
 * weather and mood dialogs label each choice by its bean's name and let a listener interface
 * replace the callback through setListener.
 */
package com.app.diary.ui

import android.app.Activity
import android.app.AlertDialog
import com.mh.battery.app.R
import core.diary.main.page.model.FeelBean
import core.diary.main.page.model.PhotoItem
import core.diary.main.page.model.WeatherBean

/**
 * Lets the user pick one of a fixed list of named choices.
 */
open class ListPickerDialog<T>(
    private val activity: Activity,
    private val title: String,
    private val choices: List<Pair<String, T>>,
    protected var onPicked: (T) -> Unit
) {
    /**
     * Each call builds a new AlertDialog; the tapped row's index picks the value from choices, so
     * labels and values stay in the same order.
     */
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(choices.map { it.first }.toTypedArray()) { _, which -> onPicked(choices[which].second) }
            .show()
    }
}

class ImagePickerDialog(activity: Activity, onPicked: (PhotoItem) -> Unit) : ListPickerDialog<PhotoItem>(
    activity, "选择图片", listOf(
        "默认" to PhotoItem(R.mipmap.diary_image_default),
        "大海" to PhotoItem(R.mipmap.diary_image_sea),
        "森林" to PhotoItem(R.mipmap.diary_image_forest)
    ), onPicked
)

class WeatherPickerDialog(activity: Activity, onPicked: (WeatherBean) -> Unit = {}) : ListPickerDialog<WeatherBean>(
    activity, "选择天气", listOf(
        WeatherBean(R.mipmap.weather_sunny, "晴天"),
        WeatherBean(R.mipmap.weather_cloudy, "多云"),
        WeatherBean(R.mipmap.weather_rainy, "下雨")
    ).map { it.name to it }, onPicked
) {
    interface OnPickListener {
        fun onBeanPicked(bean: WeatherBean)
    }

    fun setListener(listener: OnPickListener) {
        // onPicked is read only when a row is tapped, so this replaces the constructor's callback
        // even if called after show.
        onPicked = listener::onBeanPicked
    }
}

class FeelPickerDialog(activity: Activity, onPicked: (FeelBean) -> Unit = {}) : ListPickerDialog<FeelBean>(
    activity, "选择心情", listOf(
        FeelBean(R.mipmap.feel_happy, "幸福"),
        FeelBean(R.mipmap.feel_calm, "平静"),
        FeelBean(R.mipmap.feel_sad, "难过")
    ).map { it.name to it }, onPicked
) {
    interface OnPickListener {
        fun onSelectionMade(bean: FeelBean)
    }

    fun setListener(listener: OnPickListener) {
        onPicked = listener::onSelectionMade
    }
}
