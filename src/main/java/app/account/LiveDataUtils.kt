/*
 * Wraps MutableLiveData.setValue so callers set a value synchronously instead of posting it.
 */
package app.account

import androidx.lifecycle.MutableLiveData

object LiveDataUtils {
    /** Sets the value at once; call it on the main thread. */
    fun <T> update(liveData: MutableLiveData<T>, value: T) {
        liveData.value = value
    }
}
