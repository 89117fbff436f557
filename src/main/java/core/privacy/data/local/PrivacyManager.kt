package core.privacy.data.local

import core.common.util.SpHelper

/**
 * Whether the user accepted the user and privacy agreements.
 */
object PrivacyManager {
    /**
     * Renaming this key loses every stored answer.
     */
    private const val KEY = "privacy_agreed"

    fun isAgreed(): Boolean = SpHelper.getBoolean(KEY)

    fun setAgreed(agreed: Boolean) = SpHelper.put(KEY, agreed)
}
