/*
 * The type code PaymentsViewModel uses to pick the basic and premium goods.
 */
package com.github.shadowsocks.model

class GoodData {
    /** One of Good.TYPE_*. */
    var type: Int = 0
}
