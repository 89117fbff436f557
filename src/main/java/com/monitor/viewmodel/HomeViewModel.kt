/*
 * Registers for battery broadcasts when created and unregisters when cleared; each broadcast
 * updates both LiveData values with the same percent.
 */
package com.monitor.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Follows the battery broadcast: whether a charger is connected, and the charge percent.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {

    class ConnectionState(val isConnected: Boolean, val percent: Int)

    class BatteryState(val percent: Int)

    companion object {
        fun percentOf(battery: Intent?): Int {
            val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
            // Level over scale as a whole percent, e.g. level 45 of scale 50 gives 90; a missing
            // intent gives 0, and a zero scale is treated as 1.
            return (battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0) * 100 / scale.coerceAtLeast(1)
        }
    }

    val connectionState = MutableLiveData<ConnectionState>()
    val batteryState = MutableLiveData<BatteryState>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val percent = percentOf(intent)
            // Any nonzero plugged type counts as connected. Setting value needs the main thread,
            // where a receiver registered this way is called.
            connectionState.value = ConnectionState(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0, percent)
            batteryState.value = BatteryState(percent)
        }
    }

    init {
        // The battery broadcast is sticky, so the current state arrives right after registering.
        application.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onCleared() {
        getApplication<Application>().unregisterReceiver(receiver)
    }
}
