/*
 * Any implementer supplies the title, which may be null.
 */
package app.viewmodel

/** What the plans screen shows in its toolbar. */
interface Plan {
    val title: String?
}
