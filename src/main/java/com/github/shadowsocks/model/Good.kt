/*
 * Purchasable item with id, title, integer price and nested data; the companion holds integer type
 * codes.
 */
package com.github.shadowsocks.model

class Good {
    var id: String? = null
    var title: String? = null
    var price: Int = 0
    var data: GoodData = GoodData()

    companion object {
        val TYPE_TRAFFIC = 6
        val TYPE_PREMIUM = 5
        val TYPE_BASIC = 4
        val TYPE_UPGRADE = 40
    }
}
