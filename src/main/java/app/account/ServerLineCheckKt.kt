/*
 * A line is unavailable only when uuid is non-null and its health entry reports unavailable at
 * now. A missing entry counts as available. ensureServerLineAvailable throws IllegalStateException
 * in that case.
 */
package app.account

import com.github.shadowsocks.model.ServerLineHealth

fun isServerLineUnavailable(
    uuid: String?,
    health: Map<String, ServerLineHealth>,
    now: Long = System.currentTimeMillis()
): Boolean {
    return uuid != null && health[uuid]?.isUnavailable(now) == true
}

fun ensureServerLineAvailable(uuid: String?, health: Map<String, ServerLineHealth>) {
    check(!isServerLineUnavailable(uuid, health)) {
        "当前线路暂不可用，请选择其他线路"
    }
}
