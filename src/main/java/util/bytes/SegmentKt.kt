package util.bytes

import v6.y_2

/**
 * Searches [fromIndex, toIndex). A miss returns -(insertion point + 1), so it is always negative.
 */
fun IntArray.binarySearch(key: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1
    while (low <= high) {
        val mid = (low + high).ushr(1) // safe from overflows
        val midValue = this[mid]
        if (midValue < key)
            low = mid + 1
        else if (midValue > key)
            high = mid - 1
        else
            return mid // key found
    }
    return -(low + 1) // key not found

}

fun y_2.segment(offset: Int): Int {
    // Searching offset + 1 and inverting a miss gives the first entry greater than offset. For [3,
    // 7] with offset 3, key 4 misses with -2, which inverts to 1.
    var i= x().binarySearch(offset + 1, 0, y().size)
    return (if (i < 0) i.inv() else i)
}
