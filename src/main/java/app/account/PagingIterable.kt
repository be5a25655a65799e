package app.account

import androidx.recyclerview.widget.SortedList

/**
 * Each iterator call starts a fresh ReadOnlyListIterator over the same list.
 */
internal class PagingIterable<T>(private val list: SortedList<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = ReadOnlyListIterator(list)
}
