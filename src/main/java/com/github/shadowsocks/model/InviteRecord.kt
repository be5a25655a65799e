/*
 * Invite entry with optional email and mobile; created_at defaults to the Unix epoch.
 */
package com.github.shadowsocks.model

import java.util.Date

class InviteRecord {
    var email: String? = null
    var mobile: String? = null
    var created_at: Date = Date(0L)
}
