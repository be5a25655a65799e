/*
 * User preferences: chosen area, a nullable good type code, and an initial-password flag.
 */
package com.github.shadowsocks.model

class Settings {
    var area: String? = null
    var good_type: Int? = null
    var initial_password_set: Boolean = false
}
