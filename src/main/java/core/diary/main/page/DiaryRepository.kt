package core.diary.main.page

import core.common.util.StoredList
import core.diary.main.page.model.DiaryBean

/**
 * The diaries, kept across restarts.
 */
object DiaryRepository {

    object DiaryList {
        /**
         * Stored under diary_list and keyed by id, so each diary needs its own id.
         */
        private val diaries = StoredList("diary_list", DiaryBean::class.java) { it.id }

        fun all(): MutableList<DiaryBean> = diaries.all()

        /**
         * Adds the diary, or replaces the stored one with its id.
         */
        fun add(diary: DiaryBean) = diaries.save(diary)

        fun delete(diary: DiaryBean) = diaries.delete(diary)
    }
}
