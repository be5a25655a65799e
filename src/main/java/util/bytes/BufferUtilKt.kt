package util.bytes

import v6.b_2
import v6.f_2
import v6.s_2
import v6.w_2

val hexBytes: ByteArray = b_2.a("0123456789abcdef")

/**
 * The terminator after the text is dropped: two bytes when the value at byteCount - 1 is '\r',
 * else one. For "ab\r\n" with byteCount 3 this gives "ab" and skips 2. byteCount 0 takes the else
 * branch, so index -1 is never looked at.
 */
fun f_2.readUtf8Line(byteCount: Long): String {
    return if (byteCount > 0L && r(byteCount - 1) == '\r'.code.toByte()) {
        val s = I(byteCount-1)
        skip(2L)
        s
    } else {
        val s = I(byteCount)
        skip(1L)
        s
    }

}

/**
 * Returns the matched option index, the longest full-prefix index on a mismatch, or -2 when
 * selectTruncated and the data ends mid-option. An empty buffer gives -2 or -1.
 */
fun f_2.selectPrefix(options: s_2, selectTruncated: Boolean = false): Int {
    val head = a ?: return if (selectTruncated) -2 else -1

    var s: w_2? = head
    var data = head.a
    var pos = head.b
    var limit = head.c

    val trie = options.g()
    var triePos = 0

    var prefixIndex = -1

    loop@ while (true) {
        // Each node is a scan/select word then a prefix index (-1 if none). A negative word is a
        // byte run of that length; a non-negative word is a choice count.
        var scanOrSelect = trie[triePos++]

        val possiblePrefixIndex = trie[triePos++]
        if (possiblePrefixIndex != -1) {
            prefixIndex = possiblePrefixIndex
        }

        // The prefix index is read first, so the node reached as the data runs out still records
        // its prefix.
        if (s == null) break

        if (scanOrSelect < 0) {
            val scanByteCount = -1 * scanOrSelect
            val trieLimit = triePos + scanByteCount
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex

                val scanComplete = triePos == trieLimit

                if (pos == limit) {
                    s = s!!.f
                    pos = s!!.b
                    data = s.a
                    limit = s.c

                    // Coming back to head means every segment has been read.
                    if (s === head) {
                        // The buffer ran out before the scan completed.
                        if (!scanComplete) break@loop
                        s = null
                    }
                }

                if (scanComplete) {
                    scanOrSelect = trie[triePos]
                    break
                }
            }
        } else {
            val byte = data[pos++].toInt() and 0xff
            val selectChoiceCount = scanOrSelect
            var found = false
            val labelLimit = triePos + selectChoiceCount
            while (triePos < labelLimit) {
                if (byte == trie[triePos++]) {
                    // All labels come first, then all targets. With 2 choices at p, p+1, a match
                    // at p reads trie[p + 2].
                    scanOrSelect = trie[triePos + selectChoiceCount - 1]
                    if (pos == limit) {
                        s = s!!.f
                        pos = s!!.b
                        data = s.a
                        limit = s.c

                        if (s === head) {
                            s = null           // No more segments! The next trie node will be our last.
                        }
                    }
                    found = true
                    break
                }
            }
            if (!found) return prefixIndex
        }

        // A non-negative value is the result. A negative value is the negated position of the next
        // node.
        if (scanOrSelect >= 0) return scanOrSelect
        triePos = -scanOrSelect
    }

    // We break out of the loop above when we've exhausted the buffer without exhausting the options.
    return if (selectTruncated) -2 else prefixIndex
}
