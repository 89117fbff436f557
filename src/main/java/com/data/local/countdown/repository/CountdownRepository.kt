package com.data.local.countdown.repository

import com.data.local.countdown.model.CountdownItem
import core.common.util.StoredList

/**
 * The countdown events, kept across restarts.
 */
object CountdownRepository {
    /**
     * Items are identified by id. Two unsaved items, both with id 0, share one slot.
     */
    private val items = StoredList("countdown_list", CountdownItem::class.java) { it.id }

    /**
     * Reads the stored list again on each call. Changing the returned list stores nothing.
     */
    fun getAll(): MutableList<CountdownItem> = items.all()

    /**
     * Adds the item, or replaces the stored one with its id.
     */
    fun save(item: CountdownItem) = items.save(item)

    fun delete(item: CountdownItem) = items.delete(item)
}
