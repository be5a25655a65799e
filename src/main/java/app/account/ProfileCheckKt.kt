/*
 * Returns true for null or zero, but force makes it return false for any value.
 */
package app.account

fun Int?.isUnsetOrZero(force: Boolean): Boolean {
    if (force) return false
    return this == null || this == 0
}
