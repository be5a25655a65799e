/*
 * Payment entry: id, integer amount, subject, fractional months, and a creation date that defaults
 * to the epoch.
 */
package com.github.shadowsocks.model

import java.util.Date

class PaymentRecord {
    var id: String? = null
    var amount: Int = 0
    var subject: String? = null
    var months: Double = 0.0
    var created_at: Date = Date(0L)
}
