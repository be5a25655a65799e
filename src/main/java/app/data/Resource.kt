/*
 * A request's progress is posted to a LiveData as Resources built through the factory companion.
 * The observer either dispatches every status to a Callback through handle, or picks out only the
 * successful result with onSuccess.
 */
package app.data

/**
 * One step of a request, posted to a LiveData: loading, then an error or a message, then done.
 */
class Resource(val status: Status, val message: String = "") {
    enum class Status { LOADING, SUCCESS, INFO, ERROR, DONE }

    /**
     * loading shows progress (onStart) and done hides it (onSuccess); success is the result message
     * (onMessage); info and error are shown to the user (onFailure, onError).
     */
    interface Callback {
        fun onStart()
        fun onSuccess(msg: String)
        fun onError(msg: String)
        fun onFailure(msg: String)
        fun onMessage(msg: String)
    }

    /**
     * The when covers every Status, so a new status will not compile until it gets a branch here.
     */
    fun handle(callback: Callback) = when (status) {
        Status.LOADING -> callback.onStart()
        Status.DONE -> callback.onSuccess(message)
        Status.SUCCESS -> callback.onMessage(message)
        Status.INFO -> callback.onFailure(message)
        Status.ERROR -> callback.onError(message)
    }

    /** Runs block with the result of a successful request. */
    fun onSuccess(block: (String) -> Unit) {
        // Every other status is ignored.
        if (status == Status.SUCCESS) block(message)
    }

    companion object factory {
        fun loading(message: String = "") = Resource(Status.LOADING, message)
        fun success(message: String) = Resource(Status.SUCCESS, message)
        fun info(message: String) = Resource(Status.INFO, message)
        fun error(message: String) = Resource(Status.ERROR, message)
        /**
         * done keeps its tag in message, and handle passes that tag to onSuccess.
         */
        fun done(tag: String) = Resource(Status.DONE, tag)
    }
}
