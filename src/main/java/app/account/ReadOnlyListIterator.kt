package app.account

import androidx.recyclerview.widget.p_2

/**
 * Forward-only and single-pass, with no remove, so the list cannot change through it.
 */
internal class ReadOnlyListIterator<T>(private val list: p_2<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < list.h()
    }

    override fun next(): T {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        return list.f(index++)
    }
}
