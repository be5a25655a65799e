/*
 * Account profile with contact fields, traffic, expiry dates, a login limit and nested settings.
 * Both dates default to the epoch, which validLineSnapshot still accepts as non-negative, and
 * max_peers defaults to 1.
 */
package com.github.shadowsocks.model

import java.util.Date

class User {
    var id: String? = null
    var email: String? = null
    var mobile: String? = null
    var mobile_verified: Boolean = false
    var telegram: String? = null
    var user_type: String? = null
    var short_id: String? = null
    var traffic: Long = 0
    var end_time: Date = Date(0L)
    var pc_free_end_time: Date = Date(0L)
    var device_id: String? = null
    var max_peers: Int = 1
    var max_logins_text: String? = null
    var settings: Settings = Settings()
}
