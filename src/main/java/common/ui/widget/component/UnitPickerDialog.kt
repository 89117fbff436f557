package common.ui.widget.component

import android.app.Activity
import android.app.AlertDialog

/**
 * Lets the user choose one of the units; the listener gets the chosen unit's index.
 */
class UnitPickerDialog(private val activity: Activity, private val units: List<String>, private val title: String) {

    /**
     * unitId is the index into units.
     */
    interface Listener {
        fun onUnitChosen(unitId: Int)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setItems(units.toTypedArray()) { _, which -> listener?.onUnitChosen(which) }
            .show()
    }
}
