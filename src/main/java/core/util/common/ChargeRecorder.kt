package core.util.common

import core.common.util.StoredList

/**
 * The times the charger was connected, with the charge percent then; kept across restarts.
 */
object ChargeRecorder {

    class ChargeRecord(val time: Long = 0L, val percent: Int = 0)

    /**
     * Keyed by time, so two starts in the same millisecond keep only one record.
     */
    private val records = StoredList("charge_records", ChargeRecord::class.java) { it.time }

    fun recordChargeStart(time: Long, percent: Int) = records.save(ChargeRecord(time, percent))

    fun getRecords(): List<ChargeRecord> = records.all()
}
