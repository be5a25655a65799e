package util.bytes

import v6.f_2
import v6.i_2

val hexChars: CharArray = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

fun utf8Index(bs: ByteArray, i: Int): Int {
    return utf8IndexImpl(bs, i)
}

fun hexDigitValue(c: Char): Int {
    return parseHexDigit(c)
}

/**
 * Accepts both letter cases and throws on anything else.
 */
private fun parseHexDigit(c: Char): Int {
    return when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}

// Returns the number of UTF-16 chars that come before the code point at [index], or -1 when a
// control character (other than '\n' and '\r') or malformed UTF-8 is met before that point.
private fun utf8IndexImpl(bs: ByteArray, index: Int): Int {
    var utf8Count = 0      // Position in bs
    var charCount = 0      // UTF-16 chars counted so far
    var codePointCount = 0 // Code points counted so far
    val limit = bs.size

    while (utf8Count < limit) {
        // Peek ahead at the number of leading 1's to figure out how many bytes to decode.
        val b0 = bs[utf8Count].toInt()
        if (b0 >= 0) {
            // Emit a 7-bit character with 1 byte.
            if (codePointCount++ == index) return charCount
            // Only the target check comes first, so a control character at [index] is still
            // returned. One found earlier gives -1.
            if (b0 != '\n'.code && b0 != '\r'.code && (b0 in 0..31 || b0 in 127..159) || b0 == 0xfffd) return -1
            charCount++ // 0xxxxxxx
            utf8Count++
            while (utf8Count < limit) {
                val b = bs[utf8Count].toInt()
                if (b < 0) break
                utf8Count++
                // Emit a 7-bit character with 1 byte.
                if (codePointCount++ == index) return charCount
                if (b != '\n'.code && b != '\r'.code && (b in 0..31 || b in 127..159) || b == 0xfffd) return -1
                charCount++ // 0xxxxxxx
            }
        } else if (b0 shr 5 == -2) {
            // 110xxxxx 10xxxxxx
            // A malformed sequence stands for U+FFFD, which is rejected unless it is the target.
            if (limit <= utf8Count + 1) return if (codePointCount == index) charCount else -1

            val b1 = bs[utf8Count + 1].toInt()
            if (b1 and 0xc0 != 0x80) return if (codePointCount == index) charCount else -1

            // The xor clears the sign-extended high bits and the 110/10 markers. For C3 A9,
            // 0xFFFFF029 xor 0xFFFFF0C0 = 0xE9.
            val cp = b1 xor 0xf80 xor (b0 shl 6)
            // Overlong forms are rejected: a value below 0x80 must use one byte.
            if (cp < 0x80) return if (codePointCount == index) charCount else -1

            if (codePointCount++ == index) return charCount
            if (cp != '\n'.code && cp != '\r'.code && (cp in 0..31 || cp in 127..159) || cp == 0xfffd) return -1
            charCount += if (cp < 0x10_000) 1 else 2
            utf8Count += 2
        } else if (b0 shr 4 == -2) {
            // 1110xxxx 10xxxxxx 10xxxxxx
            if (limit <= utf8Count + 2) return if (codePointCount == index) charCount else -1

            val b1 = bs[utf8Count + 1].toInt()
            if (b1 and 0xc0 != 0x80) return if (codePointCount == index) charCount else -1

            val b2 = bs[utf8Count + 2].toInt()
            if (b2 and 0xc0 != 0x80) return if (codePointCount == index) charCount else -1

            val cp = b2 xor 0xfffe1f80.toInt() xor (b1 shl 6) xor (b0 shl 12)
            // Overlong: a value below 0x800 fits in two bytes.
            if (cp < 0x800) return if (codePointCount == index) charCount else -1
            // Surrogates are not valid code points.
            if (cp in 0xd800..0xdfff) return if (codePointCount == index) charCount else -1

            if (codePointCount++ == index) return charCount
            if (cp != '\n'.code && cp != '\r'.code && (cp in 0..31 || cp in 127..159) || cp == 0xfffd) return -1
            charCount += if (cp < 0x10_000) 1 else 2
            utf8Count += 3
        } else {
            // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
            if (b0 shr 3 != -2) return if (codePointCount == index) charCount else -1
            if (limit <= utf8Count + 3) return if (codePointCount == index) charCount else -1

            val b1 = bs[utf8Count + 1].toInt()
            if (b1 and 0xc0 != 0x80) return if (codePointCount == index) charCount else -1

            val b2 = bs[utf8Count + 2].toInt()
            if (b2 and 0xc0 != 0x80) return if (codePointCount == index) charCount else -1

            val b3 = bs[utf8Count + 3].toInt()
            if (b3 and 0xc0 != 0x80) return if (codePointCount == index) charCount else -1

            val cp = (b3 xor 0x381f80) xor (b2 shl 6) xor (b1 shl 12) xor (b0 shl 18)
            if (cp > 0x10ffff) return if (codePointCount == index) charCount else -1
            if (cp in 0xd800..0xdfff) return if (codePointCount == index) charCount else -1
            // Overlong: a value below 0x10000 fits in three bytes. Otherwise this path always adds
            // 2 UTF-16 units, a surrogate pair.
            if (cp < 0x10_000) return if (codePointCount == index) charCount else -1

            if (codePointCount++ == index) return charCount
            if (cp != '\n'.code && cp != '\r'.code && (cp in 0..31 || cp in 127..159) || cp == 0xfffd) return -1
            charCount += if (cp < 0x10_000) 1 else 2
            utf8Count += 4
        }
    }
    // An index past the end yields the total UTF-16 length.
    return charCount
}


fun i_2.commonWrite(buffer: f_2, offset: Int, byteCount: Int) {
    buffer.write(e(), offset, byteCount)
}
