package core.common.util

import android.app.Activity
import android.content.Context

object ContextGuard {
    /**
     * Runs the block unless the context is an activity that is finishing.
     */
    fun runUnlessFinishing(context: Context, block: () -> Unit) {
        // Other contexts, and activities not finishing, always run the block.
        if (context is Activity && context.isFinishing) return
        block()
    }
}
