/*
 * Holds process-wide account and server data as LiveData, plus a short-lived per-area latency
 * cache. An account snapshot is either published directly or reloaded from SettingsStore, and both
 * paths run only if runIfOwner accepts the given owner. Both paths record that owner in
 * notificationOwner, which currentAccountSnapshot checks before returning anything. They assign
 * LiveData.value, which must happen on the main thread, so reloadAccountState hops there if
 * needed. The latency methods are synchronized and treat entries older than one minute as missing.
 */
package com.github.shadowsocks.database

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.account.NotificationFilter
import app.account.TokenVerifier
import app.account.AppUtils
import app.account.markAreaInfoFetched
import app.settings.SettingsStore
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.model.PublicData
import com.github.shadowsocks.model.ServerLineHealth
import java.util.Date

class Global {

    companion object {
        /**
         * An entry read at or after 60 000 ms from its put is discarded.
         */
        private const val LINE_LATENCY_CACHE_VALID_MS = 60_000L
        private val accountHandler = Handler(Looper.getMainLooper())
        val areaInfo = MutableLiveData<HashMap<String, ArrayList<String>>>(hashMapOf())
        val publicData = MutableLiveData<PublicData>(PublicData())
        val notification = MutableLiveData<Notification>(Notification())
        val connectionState = MutableLiveData<Int>(0)
        val pingState = MutableLiveData<Int>(0)
        val lineHealth = MutableLiveData<Map<String, ServerLineHealth>>(emptyMap())
        private val lineLatencyCache = LinkedHashMap<String, LineLatencyCacheEntry>()

        /**
         * Volatile so a write from the main thread is seen by currentAccountSnapshot on any
         * thread.
         */
        @Volatile
        private var notificationOwner: String? = null

        data class LineLatencyCacheEntry(val pingText: String, val updatedAt: Long)

        /**
         * Returns the notification only if: the stored owner is non-blank; its SHA-256 hex equals
         * notificationOwner; NotificationFilter accepts the notification; and, if an id is given,
         * me.id matches it ignoring case ("AB" matches "ab").
         */
        fun currentAccountSnapshot(notificationUserId: String? = null): Notification? {
            val owner = SettingsStore.accountOwner
            if (owner.isBlank() || notificationOwner != TokenVerifier.sha256Hex(owner)) return null
            val notification = Global.notification.value ?: return null
            if (!NotificationFilter.isUserValid(notification)) return null
            if (notificationUserId != null && !notification.me.id.equals(notificationUserId, true)) return null
            return notification
        }

        fun publishAccountSnapshot(owner: String, snapshot: Notification): Boolean {
            // The result is runIfOwner's result. Notification is assigned last, so its observers
            // see areaInfo, lineHealth and pingState already updated.
            return SettingsStore.runIfOwner(owner) {
                // A null area_info keeps the previous area data and fetched mark, while a null
                // line_health clears lineHealth to empty.
                snapshot.area_info?.let { areaInfo ->
                    Global.areaInfo.value = areaInfo
                    markAreaInfoFetched()
                }
                lineHealth.value = snapshot.line_health ?: emptyMap()
                // Derived from areaInfo after the optional update, so it may reflect older area
                // data.
                Global.pingState.value = if (Global.areaInfo.value.isNullOrEmpty()) 0 else 1
                AppUtils.timestamp = Date(SettingsStore.notificationSavedAt)
                notificationOwner = owner
                notification.value = snapshot
            }
        }

        fun reloadAccountState(owner: String) {
            // Off the main thread the work is posted, and initFromDataStore's Boolean result is
            // discarded.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                initFromDataStore(owner)
            } else {
                accountHandler.post { initFromDataStore(owner) }
            }
        }

        @Synchronized
        fun getFreshLineLatency(areaCode: String): String? {
            val entry = lineLatencyCache[areaCode] ?: return null
            // Blank and "--" count as no reading.
            if (entry.pingText.isBlank() || entry.pingText == "--") return null
            // Example: stored at t=1 000 and read at t=61 000 gives a difference of 60 000, which
            // is not less than the limit, so the entry is removed and null returned. Expiry
            // happens only here, lazily on read.
            if (System.currentTimeMillis() - entry.updatedAt >= LINE_LATENCY_CACHE_VALID_MS) {
                lineLatencyCache.remove(areaCode)
                return null
            }
            return entry.pingText
        }

        @Synchronized
        fun putLineLatency(areaCode: String, pingText: String) {
            // An empty reading removes any earlier value instead of being stored.
            if (pingText.isBlank() || pingText == "--") {
                lineLatencyCache.remove(areaCode)
                return
            }
            lineLatencyCache[areaCode] = LineLatencyCacheEntry(pingText, System.currentTimeMillis())
        }

        @Synchronized
        fun clearLineLatency(areaCode: String) {
            lineLatencyCache.remove(areaCode)
        }

        /**
         * The default hashes the stored owner, matching the form currentAccountSnapshot compares
         * against. With no stored notification, the timestamp becomes Date(0) and an empty
         * Notification is published.
         */
        fun initFromDataStore(owner: String = TokenVerifier.sha256Hex(SettingsStore.accountOwner)): Boolean {
            return SettingsStore.runIfOwner(owner) {
                val notification = SettingsStore.notification
                areaInfo.value = SettingsStore.areaInfo
                lineHealth.value = SettingsStore.lineHealth
                pingState.value = if (areaInfo.value.isNullOrEmpty()) 0 else 1
                AppUtils.timestamp = if (notification != null) Date(SettingsStore.notificationSavedAt) else Date(0)
                notificationOwner = owner
                Global.notification.value = notification ?: Notification()
            }
        }
    }
}
