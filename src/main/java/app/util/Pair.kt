/*
 * Holds two values as an immutable, serializable pair printed as (first, second).
 */
package app.util

import java.io.Serializable

public data class Pair<out A, out B>(
        public val first: A,
        public val second: B
) : Serializable {
    override fun toString(): String = "($first, $second)"
}
