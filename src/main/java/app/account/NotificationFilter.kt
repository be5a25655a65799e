package app.account

import com.github.shadowsocks.model.Notification
import com.google.gson.Gson

object NotificationFilter {
    fun parseNotification(body: String, token: String, expectedUserId: String?): Notification? {
        // Malformed JSON yields null instead of an exception.
        val notification = runCatching {
            gson.fromJson(body, Notification::class.java)
        }.getOrNull()
        return notification?.takeIf { matchesNotification(it, token, expectedUserId) }
    }

    /**
     * Any exception while reading fields, such as a me left null by Gson, counts as invalid.
     */
    fun isUserValid(notification: Notification?): Boolean = runCatching {
        notification != null && notification.ok && notification.me.id.isUuidOrNumeric()
    }.getOrDefault(false)

    fun matchesNotification(notification: Notification?, token: String, expectedUserId: String? = null): Boolean {
        if (notification == null || !notification.validLineSnapshot()) {
            return false
        }
        // With a blank token, a match needs no user id and the user check is skipped.
        if (token.isBlank()) {
            return expectedUserId == null
        }
        if (!isUserValid(notification)) {
            return false
        }
        // A given user id must pass isUuidOrNumeric and equal the user's id, ignoring case.
        if (expectedUserId == null || expectedUserId.isUuidOrNumeric() && notification.me.id.equals(expectedUserId, ignoreCase = true)) {
            return true
        }
        return false
    }

    private val gson = Gson()
}
