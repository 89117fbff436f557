package com.data.local.countdown.model

/**
 * One countdown event; id 0 is a new event not yet saved.
 */
class CountdownItem(
    var id: Int = 0,
    var title: String = "",
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var incident: String = "事件"
)
