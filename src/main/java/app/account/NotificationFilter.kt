package app.account

import com.github.shadowsocks.model.Notification
import com.google.gson.Gson

object NotificationFilter {
    fun parseNotification(body: String, token: String, currentArea: String?): Notification? {
        // Malformed JSON yields null instead of an exception.
        val notification = runCatching {
            gson.fromJson(body, Notification::class.java)
        }.getOrNull()
        return notification?.takeIf { matchesNotification(it, token, currentArea) }
    }

    /**
     * Any exception while reading fields, such as a me left null by Gson, counts as invalid.
     */
    fun isUserValid(notification: Notification?): Boolean = runCatching {
        notification != null && notification.ok && notification.me.id.isUuidOrNumeric()
    }.getOrDefault(false)

    fun matchesNotification(notification: Notification?, token: String, currentArea: String? = null): Boolean {
        if (notification == null || !notification.validLineSnapshot()) {
            return false
        }
        // With a blank token, a match needs no area and the user check is skipped.
        if (token.isBlank()) {
            return currentArea == null
        }
        if (!isUserValid(notification)) {
            return false
        }
        // A given area must pass isUuidOrNumeric and equal the user's id, ignoring case.
        if (currentArea == null || currentArea.isUuidOrNumeric() && notification.me.id.equals(currentArea, ignoreCase = true)) {
            return true
        }
        return false
    }

    private val gson = Gson()
}
