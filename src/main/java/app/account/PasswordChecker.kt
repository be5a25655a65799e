/*
 * One shared checker, reached through getInstance; check compares the string's UTF-16 length, so
 * "abcdef" passes while "abcde" and "" fail.
 */
package app.account

/**
 * The rule a new password must meet: at least 6 characters.
 */
class PasswordChecker private constructor() {
    fun check(password: String): Boolean = password.length >= 6

    companion object {
        private val instance = PasswordChecker()

        @JvmStatic
        fun getInstance(): PasswordChecker = instance
    }
}
