/*
 * Holds one fixed notification channel id as a shared constant.
 */
package app.account

object NotificationConfig {
    val channelId: String = "com.bee.notification"
}
