/*
 * Turns a server-reported line check into a status, a label and a reference latency. currentStatus
 * accepts status only when source is server_icmp and checked_at passes fresh. referenceValue also
 * needs a fresh latency_checked_at. displayText shows the latency when referenceValue gives one,
 * otherwise a status label. Every method takes now, so one timestamp can be used for all checks.
 */
package com.github.shadowsocks.model

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

class ServerLineHealth {
    var status: String? = "unknown"
    var source: String? = null
    var checked_at: String? = null
    var latency_ms: Double? = null
    var latency_source: String? = null
    var latency_checked_at: String? = null

    fun currentStatus(now: Long = System.currentTimeMillis()): String {
        // A different source or a stale or malformed timestamp gives unknown, whatever status
        // says.
        if (source != "server_icmp" || !fresh(checked_at, now)) return "unknown"
        // Any other status string, or null, also maps to unknown.
        return status?.takeIf { it in setOf("reachable", "partial", "unreachable") } ?: "unknown"
    }

    fun displayText(now: Long = System.currentTimeMillis()): String {
        val referenceValue = referenceValue(now)
        if (referenceValue != null) return "延迟 ${referenceValue}ms"
        // When the status is unknown, the label still reads as connectable rather than as a
        // failure.
        return when (currentStatus(now)) {
            "reachable" -> "监测可达"
            "partial" -> "部分可达"
            "unreachable" -> "监测未响应"
            else -> "可连接"
        }
    }

    internal fun isUnavailable(now: Long = System.currentTimeMillis()): Boolean {
        return currentStatus(now) == "unreachable"
    }

    fun referenceValue(now: Long = System.currentTimeMillis()): Int? {
        if (currentStatus(now) !in setOf("reachable", "partial") ||
            !fresh(latency_checked_at, now)
        ) {
            return null
        }
        // Non-finite values, negative values or values above 60000 give null.
        val latency = latency_ms
            ?.takeIf { it.isFinite() && it in 0.0..60_000.0 }
            ?: return null
        // Latencies above 50 ms are scaled down
        val reference = when {
            // Example: 150 ms gives 50 + 100 × 0.6 = 110, while 40 ms stays 40.
            latency <= 50.0 -> latency
            else -> 50.0 + (latency - 50.0) * 0.6
        }
        return reference.roundToInt()
    }

    companion object {
        // True if the timestamp is a strict UTC ISO-8601 value at most one hour old
        fun fresh(value: String?, now: Long): Boolean {
            // The regex rejects offsets, fractional seconds and other layouts before parsing
            // starts.
            if (value == null || !value.matches(Regex("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}Z"))) return false
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
                isLenient = false
            }
            val position = ParsePosition(0)
            val checkedAt = format.parse(value, position) ?: return false
            val checkedAtMillis = checkedAt.time
            // The index check rejects trailing text. Future timestamps give a negative difference
            // and fail.
            return position.index == value.length && now - checkedAtMillis in 0L..3_600_000L
        }
    }
}
