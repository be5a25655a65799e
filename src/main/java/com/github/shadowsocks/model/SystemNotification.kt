/*
 * Popup notice: a show flag that defaults to false, plus an optional message and link.
 */
package com.github.shadowsocks.model

class SystemNotification {
    var show: Boolean = false
    var message: String? = null
    var link: String? = null
}
