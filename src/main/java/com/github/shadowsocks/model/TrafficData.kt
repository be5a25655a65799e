/*
 * Traffic amount for a date string; bytes is nullable and defaults to null.
 */
package com.github.shadowsocks.model

class TrafficData {
    var date: String = ""
    var bytes: Long? = null
}
