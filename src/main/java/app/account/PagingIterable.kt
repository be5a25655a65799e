package app.account

import androidx.recyclerview.widget.p_2

/**
 * Each iterator call starts a fresh PagingIterator over the same list.
 */
internal class PagingIterable<T>(private val list: p_2<T>) : Iterable<T> {
    override fun iterator(): Iterator<T> = PagingIterator(list)
}
