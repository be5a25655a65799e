package app.util

import app.platform.PlatformSupport

/**
 * Throwable rejects suppressing itself, so that case is skipped.
 */
fun Throwable.addSuppressed(exception: Throwable) {
    if (this !== exception) {
        PlatformSupport.instance.addSuppressed(this, exception)
    }
}
