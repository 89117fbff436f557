package core.diary.main.page

object DiaryCallbacks {
    /**
     * Told "add" after a diary is saved and "delete" after one is removed.
     */
    interface ResultListener {
        fun onResult(status: String)
    }
}
