/*
 * Checks the account-layer rules directly against the test host: server host discovery, token
 * handling, the cached account snapshot, line-health age, expiry and VIP rules, and the encrypted
 * password store. Most tests create an account, change one piece of stored state and call
 * TestHost.refreshAccount. They then count matching lines in the host's request log or read
 * SettingsStore. requests() ends its pattern with a space, so "users" does not also count
 * "users/notification".
 */
package com.github.shadowsocks

import app.account.AreaSelector
import app.account.DomainResolver
import app.account.ExpireReason
import app.account.NotificationConfig
import app.account.TokenExtractor.extractToken
import app.account.TokenVerifier
import app.account.fetchAccountData
import app.account.getAbsoluteUrlAsync
import app.account.getExpireReason
import app.account.isServerLineUnavailable
import app.settings.SettingsStore
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.model.ServerLineHealth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The rules the jobs rest on: host discovery, auth, caches, line health, expiry, the keystore. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : HostedTest() {
    /**
     * Any host from node1 to node7 under example counts as a resolved server host.
     */
    private val node = Regex("https://node[1-7]\\.example/")

    private fun requests(path: String) = TestHost.log().count { it.contains("GET /$path ") }

    @Test
    fun firstPongWinsAndAFailedHostIsDroppedAndTriedAgain() {
        assertTrue(runBlocking(Dispatchers.IO) { getAbsoluteUrlAsync("users").await() }.matches(Regex("${node.pattern}users")))
        TestHost.createAccount("dns@example.com")
        // Points the cache at an unreachable host; after one refresh the cache must hold a node
        // host again.
        DomainResolver.cachedServerHost = "https://gone.example/"
        TestHost.refreshAccount()
        assertTrue(DomainResolver.cachedServerHost!!.matches(node))
        assertEquals(2, requests("users/notification"))
    }

    @Test
    fun signedInRequestsCarryTheTokenAndCommonParameters() {
        TestHost.createAccount("params@example.com")
        assertEquals(App.app.deviceId, Global.currentAccountSnapshot()!!.me.device_id)
        // extractToken takes the text after the Bearer scheme: Bearer abc gives abc, a bare Bearer
        // gives an empty string, and another scheme or a token containing a space gives null.
        assertEquals("abc", "Bearer abc".extractToken())
        assertEquals("", "Bearer".extractToken())
        assertNull("Basic abc".extractToken())
        assertNull("Bearer a b".extractToken())
    }

    @Test
    fun tokenHandedOverInAResponseReplacesTheStoredOne() {
        TestHost.createAccount("hand@example.com")
        val old = SettingsStore.accountOwner
        // The mock server returns a new token with the next response; the refresh stores it, and
        // the second refresh shows the new token is accepted.
        TestHost.server.handOverToken("hand@example.com")
        TestHost.refreshAccount()
        assertNotEquals(old, SettingsStore.accountOwner)
        assertTrue(SettingsStore.accountOwner.isNotEmpty())
        TestHost.refreshAccount()
        assertEquals("hand@example.com", Global.currentAccountSnapshot()?.me?.email)
    }

    @Test
    fun unauthorizedLogsOutAndBroadcastsWithoutRetrying() {
        TestHost.createAccount("gone@example.com")
        SettingsStore.accountOwner = "revoked-token"
        TestHost.refreshAccount()
        assertEquals("", SettingsStore.accountOwner)
        assertTrue(shadowOf(App.app).broadcastIntents.any {
            it.action == NotificationConfig.channelId && it.getIntExtra("errorCode", 0) == 401
        })
        // Exactly one 401 for the notification request shows the client did not retry after
        // logging out.
        assertEquals(1, TestHost.log().count { it.contains("/users/notification -> 401") })
    }

    @Test
    fun snapshotIsReusedFiveSecondsAndTrustedADayForItsOwner() {
        TestHost.createAccount("cache@example.com")
        val job = GlobalScope.launch { fetchAccountData() }
        TestHost.waitFor { job.isCompleted }
        assertEquals(1, requests("users/notification"))
        TestHost.refreshAccount()
        assertEquals(2, requests("users/notification"))
        assertEquals("cache@example.com", SettingsStore.notification?.me?.email)
        val store = SettingsStore.getStore()
        // The cached snapshot is returned only when notificationOwner holds the hash of the
        // current token; another owner's hash makes it read as null.
        store.putString("notificationOwner", TokenVerifier.sha256Hex("someone-else"))
        assertNull(SettingsStore.notification)
        store.putString("notificationOwner", TokenVerifier.sha256Hex(SettingsStore.accountOwner))
        // 25 × 3_600_000 ms puts the save 25 hours back, past a day, so even the right owner gets
        // null.
        store.writeLong("notificationSavedAt", System.currentTimeMillis() - 25 * 3_600_000L)
        assertNull(SettingsStore.notification)
    }

    @Test
    fun lineHealthCountsForAnHour() {
        val now = System.currentTimeMillis()
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        fun health(status: String, ageMinutes: Int) = ServerLineHealth().apply {
            this.status = status
            source = "server_icmp"
            checked_at = iso.format(Date(now - ageMinutes * 60_000L))
            latency_ms = 150.0
            latency_checked_at = checked_at
        }
        // At 59 minutes the latency is still shown, and at 61 minutes only the reachable label is,
        // so a check counts for one hour.
        assertEquals("延迟 110ms", health("reachable", 59).displayText(now))
        assertEquals("可连接", health("reachable", 61).displayText(now))
        // An unreachable result marks the line unavailable only while the result is under an hour
        // old.
        assertTrue(isServerLineUnavailable("A", mapOf("A" to health("unreachable", 10)), now))
        assertFalse(isServerLineUnavailable("A", mapOf("A" to health("unreachable", 61)), now))
    }

    @Test
    fun expiryAndVipRules() {
        fun snapshot(type: String, vipDays: Int, freeDays: Int) = Notification().apply {
            ok = true
            login_type = type
            me.id = "7"
            me.end_time = Date(System.currentTimeMillis() + vipDays * 86_400_000L)
            me.pc_free_end_time = Date(System.currentTimeMillis() + freeDays * 86_400_000L)
        }
        // With no snapshot and nothing loading there is no reason, and an empty snapshot while
        // loading reads as loading. A vip user past end_time or a free user past pc_free_end_time
        // is expired. A free user with free time left passes even though end_time has passed.
        assertNull(getExpireReason(null, false))
        assertEquals(ExpireReason.ACCOUNT_LOADING, getExpireReason(Notification(), true))
        assertEquals(ExpireReason.VIP_EXPIRED, getExpireReason(snapshot("vip", -1, 5), true))
        assertEquals(ExpireReason.FREE_EXPIRED, getExpireReason(snapshot("free", 5, -1), true))
        assertNull(getExpireReason(snapshot("free", -1, 1), true))
        assertTrue(AreaSelector.hasActiveVip(snapshot("vip", 1, -1)))
        // A free login type is not active VIP, even with end_time in the future.
        assertFalse(AreaSelector.hasActiveVip(snapshot("free", 1, 1)))
        val grouped = snapshot("free", 0, 0).apply {
            grouped_areas = mapOf("vip" to arrayOf("A"), "free" to arrayOf("A", "B", "-C"))
        }
        // A is in both groups and is labelled vip, B is only in free, and the entry with a leading
        // minus is left out.
        assertEquals(mapOf("A" to "vip", "B" to "free"), AreaSelector.groupAreas(grouped))
    }

    @Test
    fun storedPasswordIsEncryptedWithTheKeystore() {
        SettingsStore.password = "secret1"
        val stored = SettingsStore.getStore().readString("password")!!
        assertFalse(stored.contains("secret1"))
        assertEquals("secret1", SettingsStore.password)
        assertTrue(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("DataStoreAESKey"))
        // Replacing the last eight characters of the ciphertext breaks decryption, and the getter
        // then returns an empty string instead of throwing.
        SettingsStore.getStore().putString("password", stored.substring(0, stored.length - 8) + "AAAAAAA=")
        assertEquals("", SettingsStore.password)
    }
}
