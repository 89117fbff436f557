/*
 * Shows a list of drawables as fixed-size icons, one plain ImageView per row.
 */
package com.apps.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows app icons. setData keeps the caller's list, so icons the caller adds later show after
 * notifyDataSetChanged.
 */
class AppListAdapter(private val context: Context) : RecyclerView.Adapter<AppListAdapter.IconHolder>() {

    /**
     * The holder's root view is the ImageView itself; no layout is inflated.
     */
    class IconHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)

    private var icons: List<Drawable> = emptyList()

    fun setData(icons: List<Drawable>) {
        this.icons = icons
        notifyDataSetChanged()
    }

    override fun getItemCount() = icons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder {
        // 48 dp in pixels, e.g. 144 at density 3, set on each new ImageView's layout params.
        val size = (48 * context.resources.displayMetrics.density).toInt()
        return IconHolder(ImageView(context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: IconHolder, position: Int) = holder.icon.setImageDrawable(icons[position])
}
