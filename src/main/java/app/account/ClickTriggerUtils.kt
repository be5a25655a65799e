/*
 * Gives any View a throttled click listener. The delay and the last click time are kept in the
 * view's own tags, so each view throttles on its own.
 */
package app.account

import android.view.View

import com.swarm.android.R

// Runs [block] on click, ignoring clicks that come less than [time] ms after the previous one
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    setTriggerDelay(time)
    setOnClickListener {
        if (isTriggerAllowed()) {
            block.invoke(this)
        }
    }
}

private fun View.getTriggerDelay(): Long {
    return if (getTag(R.id.triggerDelayKey) != null) getTag(R.id.triggerDelayKey) as Long else 0L
}

private fun View.getLastTriggerTime(): Long {
    return if (getTag(R.id.triggerLastTimeKey) != null) getTag(R.id.triggerLastTimeKey) as Long else 0L
}

private fun View.setTriggerDelay(time: Long) {
    setTag(R.id.triggerDelayKey, time)
}

private fun View.setLastTriggerTime(time: Long) {
    setTag(R.id.triggerLastTimeKey, time)
}

/**
 * The time is recorded even when a click is rejected. With 600 ms, taps at 0, 400 and 800 ms run
 * only the first. Unset tags read as 0, so a view's first click always passes.
 */
private fun View.isTriggerAllowed(): Boolean {
    val currentTime = System.currentTimeMillis()
    val allow = (currentTime - getLastTriggerTime()) >= getTriggerDelay()
    setLastTriggerTime(currentTime)
    return allow
}
