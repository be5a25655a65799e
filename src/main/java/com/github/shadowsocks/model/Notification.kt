/*
 * Bundles one server response: an ok flag, the current user, area lists and tags, line health,
 * goods, popup and discounts. validLineSnapshot decides whether the snapshot is usable.
 */
package com.github.shadowsocks.model

class Notification {
    var ok: Boolean = false
    var message: String? = null
    var me: User = User()
    var areas: Array<String> = emptyArray()
    var grouped_areas: Map<String, Array<String>> = emptyMap()
    var area_info: HashMap<String, ArrayList<String>>? = null
    var area_tags: Map<String, String> = emptyMap()
    var line_health: Map<String, ServerLineHealth>? = null
    var login_type: String = "free"
    var goods: ArrayList<Good> = arrayListOf()
    var popup: SystemNotification = SystemNotification()
    var discounts: ArrayList<ArrayList<Double>> = arrayListOf()

    /**
     * Requires ok to be true, non-blank areas, group keys and names, and tag keys and values. User
     * dates must be non-negative, and each area_info list needs at least two entries whose last
     * two are non-blank. A null area_info passes the check. Any exception raised during the checks
     * makes the result false.
     */
    fun validLineSnapshot(): Boolean = runCatching {
        ok &&
            areas.all { it.isNotBlank() } &&
            grouped_areas.all {
                it.key.isNotBlank() && it.value.all { group -> group.isNotBlank() }
            } &&
            area_tags.all { it.key.isNotBlank() && it.value.isNotBlank() } &&
            me.end_time.time >= 0 &&
            me.pc_free_end_time.time >= 0 &&
            area_info?.values.orEmpty().all { values ->
                values.size >= 2 && values.takeLast(2).all { parts -> parts.isNotBlank() }
            }
    }.getOrDefault(false)
}
