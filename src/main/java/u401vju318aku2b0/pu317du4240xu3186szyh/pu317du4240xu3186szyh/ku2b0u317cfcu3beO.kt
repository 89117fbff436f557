package u401vju318aku2b0.pu317du4240xu3186szyh.pu317du4240xu3186szyh

import android.app.Activity
import android.content.Context

object ku2b0u317cfcu3beO {
    /**
     * Runs the block unless the context is an activity that is finishing.
     */
    fun pㅽФ0xㆆszyh(context: Context, block: () -> Unit) {
        if (context is Activity && context.isFinishing) return
        block()
    }
}
