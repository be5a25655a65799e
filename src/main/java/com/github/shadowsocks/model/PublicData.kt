/*
 * Public settings such as site links, signup and service URLs, splash content and announcements;
 * officialWebsiteUrl picks a usable site address.
 */
package com.github.shadowsocks.model

class PublicData {
    var domain: String? = null
    var official_website: String? = null
    var customer_service: String? = null
    var signup_url: String? = null
    var get_free_time_now: String? = null
    var limited_time_techarge: String? = null
    var alipayType: String? = null
    var recommended_apps: String? = null
    var splash: Splash = Splash()
    var announcements: Array<Announcement> = emptyArray()

    /**
     * Trims both values and falls back to domain when official_website is null or blank. Returns
     * null if both are null or blank.
     */
    fun officialWebsiteUrl(): String? =
        official_website?.trim()?.takeIf { it.isNotEmpty() }
            ?: domain?.trim()?.takeIf { it.isNotEmpty() }
}
