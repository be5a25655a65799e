/*
 * Decides which server areas a user may use and which one to connect to. groupAreas tags every
 * area in the notification's groups as vip or free. listAreas keeps the areas that match the
 * user's VIP status, listHealthyAreas drops lines that isServerLineUnavailable flags, and pickArea
 * chooses from what is left. The isArea* checks test a current area against these lists; each call
 * recomputes from the passed Notification.
 */
package app.account

import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.model.ServerLineHealth

object AreaSelector {
    /**
     * pickArea checks these in this order, and the first one found in the healthy list wins.
     */
    private val preferredAreas = listOf("HKG_WG", "HKG_WG2", "HKG_WG3")

    fun groupAreas(notification: Notification): LinkedHashMap<String, String> =
        notification.grouped_areas.entries
            .fold(linkedMapOf<String, String>()) { result, (group, areas) ->
                val type = if (group == "vip") "vip" else "free"
                areas.asSequence()
                    .filterNot { it.startsWith("-") }
                    .forEach { area -> if (result[area] != "vip") result[area] = type }
                result
            }
            .let { LinkedHashMap(it) }

    fun listAreas(notification: Notification, allowFree: Boolean): List<String> {
        // An active VIP sees only vip-tagged areas and everyone else only free ones; names
        // containing AD are dropped unless allowFree.
        val type = if (hasActiveVip(notification)) "vip" else "free"
        return groupAreas(notification).asSequence()
            .filter { it.value == type }
            .map { it.key }
            .filter { allowFree || !it.contains("AD") }
            .toList()
    }

    fun listHealthyAreas(notification: Notification, allowFree: Boolean, health: Map<String, ServerLineHealth>): List<String> {
        return listAreas(notification, allowFree)
            .filterNot { isServerLineUnavailable(it, health) }
    }

    fun pickArea(notification: Notification, allowFree: Boolean, health: Map<String, ServerLineHealth> = notification.line_health ?: emptyMap()): String? {
        val areas = listHealthyAreas(notification, allowFree, health)
        if (areas.isEmpty()) return null
        // Preferred names match after trimming and ignoring case, but the area comes back as
        // listed.
        return preferredAreas.firstNotNullOfOrNull { preferred ->
            areas.firstOrNull { it.trim().equals(preferred, ignoreCase = true) }
        } ?: if (hasActiveVip(notification)) {
            areas.firstOrNull { it.trim().uppercase() == "HKG_IPLC2" } ?: areas.lastOrNull()
        } else {
            areas.lastOrNull()
        }
    }

    fun hasActiveVip(notification: Notification) =
        notification.login_type == "vip" && AppUtils.getRemainingSeconds(notification.me.end_time) > 0

    fun isAreaAllowed(notification: Notification, area: String?, allowFree: Boolean): Boolean {
        // Matches exactly, case and spaces included, unlike pickArea.
        val expected = area?.takeIf { it.isNotBlank() } ?: return false
        return listAreas(notification, allowFree).contains(expected)
    }

    fun isAreaMismatch(notification: Notification, area: String?, allowFree: Boolean): Boolean {
        // No pickable area means no mismatch, a blank current area always is one, and an active
        // VIP never has one.
        val expected = pickArea(notification, allowFree) ?: return false
        val current = area?.takeIf { it.isNotBlank() } ?: return true
        if (hasActiveVip(notification)) {
            return false
        }
        return if (isAreaAllowed(notification, current, allowFree)) false else current != expected
    }

    fun isAreaExcluded(notification: Notification, area: String?, allowFree: Boolean): Boolean {
        val current = area?.takeIf { it.isNotBlank() } ?: return false
        return !isAreaAllowed(notification, current, allowFree)
    }
}
