/*
 * Key-value storage over one SharedPreferences file, plus StoredList, which keeps a whole list as
 * one JSON string under a key. Each StoredList call reads and parses the full list, and save and
 * delete write it all back.
 */
package core.common.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.host.app.AppHost

/**
 * The app's stored settings, kept in the application's SharedPreferences.
 */
object SpHelper {
    private val prefs: SharedPreferences
        get() = AppHost.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes to disk in the background; reads in this process see the new value at once.
        editor.apply()
    }

    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun getInt(key: String) = prefs.getInt(key, 0)

    fun getLong(key: String) = prefs.getLong(key, 0L)

    fun getString(key: String): String? = prefs.getString(key, null)

    /**
     * Missing keys give false, 0, 0L or null; every other type is read as a string.
     */
    inline fun <reified T> get(key: String): T = when (T::class) {
        Boolean::class -> getBoolean(key)
        Int::class -> getInt(key)
        Long::class -> getLong(key)
        else -> getString(key)
    } as T
}

/**
 * A list kept as JSON under one SpHelper key; a saved item replaces the one with the same id.
 */
class StoredList<T>(private val key: String, private val type: Class<T>, private val idOf: (T) -> Any) {

    fun all(): MutableList<T> = SpHelper.getString(key)?.let {
        Gson().fromJson<MutableList<T>>(it, TypeToken.getParameterized(MutableList::class.java, type).type)
    } ?: mutableListOf()

    fun save(item: T) {
        val list = all()
        // Ids compare with ==, so the first item with an equal id is replaced; if none matches,
        // the item is appended.
        val index = list.indexOfFirst { idOf(it) == idOf(item) }
        if (index >= 0) list[index] = item else list.add(item)
        SpHelper.put(key, Gson().toJson(list))
    }

    fun delete(item: T) = SpHelper.put(key, Gson().toJson(all().filter { idOf(it) != idOf(item) }))
}
