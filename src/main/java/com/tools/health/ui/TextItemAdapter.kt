/*
 * Binds each String item to the tvContent text view of the item_text_row layout in a
 * BaseQuickAdapter list.
 */
package com.tools.health.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.battery.app.R

class TextItemAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_row) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvContent, item)
    }
}
