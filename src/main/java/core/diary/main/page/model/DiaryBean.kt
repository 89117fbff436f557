package core.diary.main.page.model

/**
 * One diary; id 0 is a new diary not yet saved, and date is [year, month 1..12, day].
 */
class DiaryBean(
    var id: Int = 0,
    var date: IntArray? = null,
    var title: String? = "",
    var content: String? = "",
    var weather: WeatherBean? = null,
    var feel: FeelBean? = null,
    var image: PhotoItem? = null
)

/**
 * name is the text the detail screen shows, such as 多云.
 */
class WeatherBean(val iconRes: Int, val name: String)

class FeelBean(val iconRes: Int, val name: String)

class PhotoItem(val resId: Int)
