/*
 * Splash screen content: a nullable image reference and a nullable link.
 */
package com.github.shadowsocks.model

class Splash {
    var image: String? = null
    var link: String? = null
}
