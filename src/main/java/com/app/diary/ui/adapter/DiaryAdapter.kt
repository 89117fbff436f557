/*
 * Binds each diary to a row of the item_diary layout, showing its title and its weather icon.
 */
package com.app.diary.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.battery.app.R
import core.diary.main.page.model.DiaryBean

/**
 * The diaries of the chosen day: weather icon and title.
 */
class DiaryAdapter : BaseQuickAdapter<DiaryBean, BaseViewHolder>(R.layout.item_diary) {
    override fun convert(holder: BaseViewHolder, item: DiaryBean) {
        holder.setText(R.id.tv_item_title, item.title)
        // A diary with no weather shows the sunny icon.
        holder.getView<ImageView>(R.id.iv_item_weather).setImageResource(item.weather?.iconRes ?: R.mipmap.weather_sunny)
    }
}
