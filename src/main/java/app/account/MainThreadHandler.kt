/*
 * Delivers LiveData values on the main thread. postValue sets the value at once when called on the
 * main looper's thread. From any other thread it wraps the value in a SetValueRunnable and posts
 * that to a Handler on the main looper.
 */
package app.account

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

class MainThreadHandler {
    companion object POSTER {
        private var mainHandler: Handler? = null

        private fun <T> postToMainHandler(mld: MutableLiveData<T>, value: T) {
            // The Handler is built on the first post from a background thread and then reused for
            // later posts.
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }
            val runnable = SetValueRunnable.create(mld, value)
            mainHandler?.post(runnable)
        }

        /**
         * Callable from any thread; the value is only ever set on the main looper.
         */
        fun <T> postValue(mld: MutableLiveData<T>, value: T) {
            // On the main thread the value is visible as soon as this returns; posted values take
            // effect later, in posting order.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                mld.value = value
            } else {
                postToMainHandler(mld, value)
            }
        }
    }

    class SetValueRunnable<T>(private val liveData: MutableLiveData<T>, private val value: T) :
        Runnable {
        override fun run() {
            liveData.value = value
        }

        companion object SetValueRunnableFactory {
            fun <T> create(liveData: MutableLiveData<T>, value: T): SetValueRunnable<T> {
                return SetValueRunnable(liveData, value)
            }
        }
    }
}
