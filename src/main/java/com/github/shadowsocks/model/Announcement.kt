/*
 * Plain holder for an announcement, with nullable title and content.
 */
package com.github.shadowsocks.model

class Announcement {
    var title: String? = null
    var content: String? = null
}
