/*
 * Encodes outcomes as raw Any? values: a success is the value itself and a failure is wrapped in
 * Failure, so every check tests only for the Failure type.
 */
package app.util

import java.io.Serializable

public class Result<out T> : Serializable {
    /**
     * Equality and hash follow the wrapped exception, so two Failures holding the same exception
     * compare equal.
     */
    class Failure(
            @JvmField
            val exception: Throwable
    ) : Serializable {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    public companion object {

        @JvmStatic
        public fun <T> success(value: T): Any? = value

        @JvmStatic
        public inline fun isFailure(value: Any?): Boolean = value is Failure

        @JvmStatic
        public inline fun isSuccess(value: Any?): Boolean = value !is Failure

        @JvmStatic
        public inline fun exceptionOrNull(value: Any?): Throwable? =
                when (value) {
                    is Failure -> value.exception
                    else -> null
                }
    }
}
