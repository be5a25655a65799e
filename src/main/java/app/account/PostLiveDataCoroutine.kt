/*
 * Posts the Resource that Resource.loading builds from the message into whatever LiveData the
 * shared reference holds. It goes through MainThreadHandler, so any thread may call post, and
 * exceptions are swallowed.
 */
package app.account

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import java.util.concurrent.atomic.AtomicReference

internal class PostLiveDataCoroutine(
    private val liveData: AtomicReference<MutableLiveData<Resource>>,
    private val message: String
) {
    fun post() {
        try {
            val live = liveData.get()
            MainThreadHandler.postValue(live, Resource.loading(message))
        } catch (ignored: Exception) {
        }
    }
}
