/*
 * Walks a SortedList front to back by index. It rereads size on each hasNext, so changes made
 * during iteration shift which items are visited. Removal is not offered.
 */
package app.account

import androidx.recyclerview.widget.SortedList

internal class ReadOnlyListIterator<T>(private val list: SortedList<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < list.size()
    }

    override fun next(): T {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        return list.get(index++)
    }
}
