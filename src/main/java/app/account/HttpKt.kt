/*
 * Builds and sends the app's account HTTP calls and wraps them for the UI. Requests go through
 * sendRequest, postJson or putJson, which add commonParams and authHeaders, use a new client from
 * buildHttpClient and hand the reply to handleJsonResponse, which returns the JSON body or throws
 * ANError. Absolute URLs come from getAbsoluteUrlAsync, and withDomainRecovery clears the cached
 * host and runs a failed block once more. fetchAccountData and fetchAreaInfo each hold their own
 * mutex, keep time stamps for short reuse windows and write results only while the account owner
 * is unchanged. withProgressBar and withProcessBar show a dialog or post LiveData states around a
 * block run on IO.
 */
package app.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.data.Resource
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.ANResponse
import com.androidnetworking.error.ANError
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import app.settings.SettingsStore
import com.github.shadowsocks.App
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.model.InviteRecord
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.model.PaymentRecord
import com.github.shadowsocks.model.PublicData
import com.swarm.android.R
import io.sentry.Sentry
import io.sentry.event.BreadcrumbBuilder
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/** 客户端版本。 */
private const val CLIENT_VERSION = "3.1.0"

/**
 * Seven host names; getSwarmDomains hands out this same array, so a caller that writes into it
 * changes what later callers see.
 */
private val swarmDomains: Array<String> = arrayOf(
    "node1.example",
    "node2.example",
    "node3.example",
    "node4.example",
    "node5.example",
    "node6.example",
    "node7.example"
)

fun getSwarmDomains() = swarmDomains

// 上次成功拉取账号数据时的账号键与时间（epoch ms），用于 5 秒内复用缓存。
private var cachedAccountKey: String? = null

/**
 * cachedAt is read and written only in fetchAccountData while accountMutex is held.
 */
private var cachedAt = 0L

// 记录区域/线路数据的拉取时间（epoch ms），fetchAreaInfo 据此判断 5 分钟内是否跳过。
@Volatile
private var areaInfoFetchTime = 0L

/** 记录「区域/线路缓存刚拉过」。 */
fun markAreaInfoFetched() {
    // Sets the time stamp that fetchAreaInfo compares against its 5-minute window; it is called
    // inside runIfOwner after a successful write, and being public it can also be called
    // elsewhere.
    areaInfoFetchTime = System.currentTimeMillis()
}

// 串行化 fetchAccountData 的读写与网络请求。
private val accountMutex = Mutex()

// 串行化 fetchAreaInfo，避免并发调用互相覆盖缓存。
private val areaInfoMutex = Mutex()

@Suppress("NOTHING_TO_INLINE")
inline fun buildUrl(path: String) = buildString {
    append(Global.publicData.value?.domain?.trimEnd('/') ?: "https://portal.example")
    append(path)
}

/** 在 Sentry 中记录一条面包屑。 */
fun addBreadcrumb(msg: String) {
    Sentry.getContext().recordBreadcrumb(BreadcrumbBuilder().setMessage(msg).build())
}

/** 把值以「名称:值」记为面包屑后原样返回。 */
fun <T> T.logAndReturn(_name: String): T {
    // The receiver comes back unchanged, so this can sit inside an expression; the breadcrumb text
    // uses the receiver's toString.
    addBreadcrumb("$_name:$this")
    return this
}

/**
 * 公共业务参数（DEVICE_TYPE / VERSION / locale / model / device_id）。
 *  get / post / put 全部走这里。
 */
fun commonParams(): Map<String, String> = mapOf(
    "DEVICE_TYPE" to "ANDROID",
    "VERSION" to CLIENT_VERSION,
    "locale" to Locale.getDefault().language,
    "model" to Build.MODEL,
    "device_id" to App.app.deviceId
)

/** 已登录 → Bearer 鉴权头；未登录 → 空。 */
fun authHeaders(token: String = SettingsStore.accountOwner): Map<String, String> =
    if (token.isBlank()) emptyMap() else mapOf("Authorization" to "Bearer $token")

/**
 * OkHttp 共用 Client 构建：拦截器 + 60s 超时集中于此。
 */
fun buildHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .dns(HttpDns.getInstance())
    .addInterceptor(AuthInterceptor())
    .connectTimeout(60, TimeUnit.SECONDS)
    .readTimeout(60, TimeUnit.SECONDS)
    .writeTimeout(60, TimeUnit.SECONDS)
    .callTimeout(60, TimeUnit.SECONDS)
    .build()

/**
 * 返回用于请求的绝对 URL（在 DomainResolver 的锁内取服务器地址）。
 */
fun getAbsoluteUrlAsync(relativeUrl: String): Deferred<String> = GlobalScope.async {
    // The host is read while DomainResolver.mutex is held, so this read cannot interleave with
    // other code that takes the same lock; the async runs in GlobalScope and is not cancelled with
    // its caller.
    DomainResolver.mutex.withLock {
        DomainResolver.getServerHost() + relativeUrl
    }
}

/**
 * PUT JSON。
 * 业务参数由 [commonParams] 注入；本函数只做 JSON 包装 + HTTP。
 */
@Suppress("SpellCheckingInspection")
suspend fun putJson(
    url: String,
    body: JSONObject,
    success: ((String) -> Unit)? = null,
): JSONObject {
    // The owner is read once and used for both the Authorization header and the token comparison
    // in handleJsonResponse, so both see the same token even if the account changes during the
    // call.
    val me = SettingsStore.accountOwner
    // Common parameters are written into the caller's own JSONObject, replacing any keys of the
    // same name.
    for ((k, v) in commonParams()) body.put(k, v)
    // A new OkHttp client is built for every call, and executeForJSONObject is synchronous, so the
    // callers in this file run it inside Dispatchers.IO.
    val resp = AndroidNetworking.put(url)
        .addHeaders(authHeaders(me))
        .setOkHttpClient(buildHttpClient())
        .addJSONObjectBody(body)
        .build()
        .executeForJSONObject()
    return handleJsonResponse(resp, me, success)
}

/**
 * POST JSON；成功时把 [SessionTokenHandoff] 确认后的 token 交给 [success]。
 * 表单参数形式走 [postParams]。
 */
suspend fun postJson(
    url: String,
    body: JSONObject,
    success: ((String) -> Unit)? = null,
): JSONObject {
    // Same flow as putJson with a POST; the common parameters go into the JSON body, not the query
    // string.
    val me = SettingsStore.accountOwner
    for ((k, v) in commonParams()) body.put(k, v)
    val resp = AndroidNetworking.post(url)
        .addHeaders(authHeaders(me))
        .setOkHttpClient(buildHttpClient())
        .addJSONObjectBody(body)
        .build()
        .executeForJSONObject()
    return handleJsonResponse(resp, me, success)
}

/**
 * 解析 JSON 响应：成功则把请求的 token 交接结果交 [onTokenResolved]，
 * 返回 body；失败抛 [ANError]。GET / POST / PUT 共用。
 */
private fun handleJsonResponse(
    resp: ANResponse<*>,
    me: String,
    onTokenResolved: ((String) -> Unit)?,
): JSONObject {
    if (resp.isSuccess) {
        // The accepted token comes from the request's SessionTokenHandoff tag only when that tag's
        // requestToken equals the token this call was sent with; with a different requestToken, or
        // no tag or response at all, the sent token is reported.
        val accepted = resp.okHttpResponse?.request
            ?.tag(SessionTokenHandoff::class.java)
            ?.let { handoff -> if (handoff.requestToken == me) handoff.acceptedToken else me }
            ?: me
        onTokenResolved?.invoke(accepted)
        // The cast holds because every caller executed the request with executeForJSONObject.
        return resp.result as JSONObject
    } else {
        // The library's ANError is thrown as it is, so withDomainRecovery and the callers' catch
        // blocks see its original error code.
        throw resp.error
    }
}

/**
 * Returns an empty string without any request when nobody is logged in; otherwise the raw
 * auth_ping reply text, or throws ANError, with no domain retry.
 */
suspend fun authCheck(): String {
    if (SettingsStore.accountOwner.isEmpty()) return ""
    val url = getAbsoluteUrlAsync("auth_ping").await()
    val resp = AndroidNetworking.get(url)
        .setOkHttpClient(buildHttpClient())
        .addHeaders(authHeaders())
        .build()
        .executeForString()
    if (resp.isSuccess) {
        return resp.result as String
    } else {
        throw resp.error
    }
}

/**
 * GET with only the common parameters, run again once by withDomainRecovery after a non-401
 * failure; the record, public data and sign-in fetches use it.
 */
suspend fun getJson(url: String): JSONObject = withDomainRecovery {
    sendRequest(url, emptyMap())
}

/**
 * Copies the map into a new JSONObject and posts it as JSON with no token callback and without
 * withDomainRecovery.
 */
suspend fun postParams(
    url: String,
    body: Map<String, String>,
): JSONObject {
    val json = JSONObject()
    for ((k, v) in body) json.put(k, v)
    return postJson(url, json, null)
}

suspend fun sendRequest(
    url: String,
    params: Map<String, String>,
    owner: String = SettingsStore.accountOwner,
    onHeader: ((String) -> Unit)? = null,
): JSONObject {
    // Caller params are added after the common ones, so a caller key such as locale replaces the
    // default; every value goes into the query string.
    val merged = commonParams().toMutableMap().apply { putAll(params) }
    var req = AndroidNetworking.get(url)
        .setOkHttpClient(buildHttpClient())
        .addHeaders(authHeaders(owner))
    for ((k, v) in merged) req = req.addQueryParameter(k, v)
    val resp = req.build().executeForJSONObject()
    return handleJsonResponse(resp, owner, onHeader)
}

/**
 * 请求失败时（非 401、非 [UnauthorizedException]）触发域名容错恢复后重试一次。
 */
suspend fun <T> withDomainRecovery(block: suspend () -> T): T {
    try {
        return block()
    } catch (e: ANError) {
        // 401 and UnauthorizedException are rethrown without a retry, since switching domains
        // cannot fix credentials.
        if (e.errorCode == 401 || e.cause is UnauthorizedException) throw e
        // Any other ANError, such as a timeout or a server error, clears the cached server host
        // before the second attempt, so a getAbsoluteUrlAsync called inside block resolves the
        // host again.
        AppUtils.logError("请求失败，触发容错恢复: ${e.message}")
        DomainResolver.clearCachedServerHost()
        try {
            // Only one retry is made: a second ANError is logged and thrown, and exceptions that
            // are not ANError pass through either attempt untouched.
            return block()
        } catch (retryError: ANError) {
            AppUtils.logError("重试请求仍失败: ${retryError.message}")
            throw retryError
        }
    }
}

/**
 * 解析账号数据并保存；在主线程发布快照，发布成功且账号未切换时返回。
 */
suspend fun processAccountResponse(json: String, owner: String, expectedUserId: String?): Notification? {
    // Parsing and saving run on IO; a null from the parser or false from saveSnapshot returns null
    // before anything is published.
    val snapshot = withContext(Dispatchers.IO) {
        val notification = NotificationFilter.parseNotification(json, owner, expectedUserId)
            ?: return@withContext null
        if (SettingsStore.saveSnapshot(owner, notification, expectedUserId)) notification else null
    } ?: return null
    val published = withContext(Dispatchers.Main) {
        // The snapshot is published on the main thread under the hash of the owner, the same key
        // fetchAccountData uses for its cache.
        Global.publishAccountSnapshot(TokenVerifier.sha256Hex(owner), snapshot)
    }
    // Even a published snapshot is returned as null if the logged-in account changed meanwhile.
    return if (published && SettingsStore.accountOwner == owner) snapshot else null
}

suspend fun fetchAccountData(
    update: Boolean = false,
    expectedUserId: String? = null,
    owner: String = SettingsStore.accountOwner,
    onOwnerChanged: ((String) -> Unit)? = null,
): Notification? = accountMutex.withLock {
    // The owner hash keys both the 5-second cache and the publish; a caller whose owner is no
    // longer the current account gets null at once.
    val key = TokenVerifier.sha256Hex(owner)
    if (SettingsStore.accountOwner != owner) return@withLock null
    // 同一账号 5 秒内再次请求时复用本地缓存。
    if (!update && cachedAccountKey == key && System.currentTimeMillis() - cachedAt in 0..5000) {
        // With cachedAt 10000 and now 13500 the age is 3500, inside 0..5000, so the stored
        // notification is reused; a negative age after a clock change falls outside and forces a
        // request, and update = true skips this path.
        val cachedData = withContext(Dispatchers.IO) { SettingsStore.notification }
        // A cached notification that fails the owner and user check falls through to a network
        // fetch instead of returning.
        if (NotificationFilter.matchesNotification(cachedData, owner, expectedUserId)) {
            return@withLock withContext(Dispatchers.Main) {
                // onOwnerChanged runs only after a successful publish; otherwise the caller gets
                // null and the cache time is left as it was.
                if (cachedData != null && Global.publishAccountSnapshot(key, cachedData)) {
                    onOwnerChanged?.invoke(owner)
                    cachedData
                } else {
                    null
                }
            }
        }
    }
    // 请求过程中服务端可能交接 token，此处记录最终被接受的 token。
    var resolvedOwner = owner
    try {
        val json = withContext(Dispatchers.IO) {
            withDomainRecovery {
                // The URL is rebuilt inside the block, so the retry after
                // DomainResolver.clearCachedServerHost() reads the host again.
                val url = getAbsoluteUrlAsync("users/notification").await().logAndReturn("Url")
                // The callback gets the token handleJsonResponse accepted, which can differ from
                // owner when a handoff tag is on the request; later owner checks, saving and
                // caching use that token.
                sendRequest(url, emptyMap(), owner) { accepted ->
                    resolvedOwner = accepted
                }
            }
        }
        if (SettingsStore.accountOwner != resolvedOwner) return@withLock null
        val ok = json.optBoolean("ok")
        AppUtils.logInfo("fetch notification OK: $ok")
        // A reply with ok false returns null with nothing saved or cached.
        if (!ok) return@withLock null
        json.optJSONArray("areas")?.apply {
            // Walking from the end means remove(i) shifts only entries already checked: with [A,
            // PROXY1, PROXY2], index 2 then index 1 are removed, leaving [A]. Any entry whose text
            // contains PROXY goes.
            for (i in length() - 1 downTo 0) {
                if (get(i).toString().contains("PROXY")) remove(i)
            }
        }
        // The filtered JSON is turned back into text and parsed again in processAccountResponse,
        // which also saves and publishes it.
        val data = processAccountResponse(json.toString(), resolvedOwner, expectedUserId)
            ?: return@withLock null
        val requestOwner = TokenVerifier.sha256Hex(resolvedOwner)
        // Cache key, cache time and onOwnerChanged are set only inside runIfOwner for this owner
        // hash; false means the account changed, and null is returned.
        if (!SettingsStore.runIfOwner(requestOwner) {
                cachedAccountKey = requestOwner
                cachedAt = System.currentTimeMillis()
                onOwnerChanged?.invoke(resolvedOwner)
            }) return@withLock null
        // The broadcast action is the notification channel id, and the owner hash rides along as
        // requestOwner.
        val intent = Intent(NotificationConfig.channelId).apply { putExtra("requestOwner", requestOwner) }
        App.app.sendBroadcast(intent)
        // A notification without area_info starts a forced area fetch in GlobalScope that is not
        // awaited and waits on areaInfoMutex if another fetch is running.
        if (data.area_info == null) GlobalScope.launch { fetchAreaInfo(true) }
        data
    } catch (ex: ANError) {
        // Only ANError is caught here: a network failure gives null, while parse errors and other
        // exceptions reach the caller.
        AppUtils.logError("fetch notification failed ${ex.message}")
        null
    }
}

// 拉 area_info（地理划分）+ line_health（线路健康）。
suspend fun fetchAreaInfo(force: Boolean = false) {
    areaInfoMutex.withLock {
        // 非强制时，已有数据且 5 分钟内拉过就跳过。
        if (!force && !Global.areaInfo.value.isNullOrEmpty()) {
            // Fetched at 100000 and now 350000 gives an age of 250000, inside 0..300000 (5
            // minutes), so it returns; force or an empty areaInfo always fetches.
            val age = System.currentTimeMillis() - areaInfoFetchTime
            if (age in 0..300000) return@withLock
        }
        // The owner is captured before the request and checked twice after it, before parsing and
        // again inside runIfOwner when writing.
        val owner = SettingsStore.accountOwner
        try {
            val resp = withContext(Dispatchers.IO) {
                withDomainRecovery {
                    val url = getAbsoluteUrlAsync("users/area_info").await().logAndReturn("Url")
                    sendRequest(url, emptyMap(), owner)
                }
            }
            if (SettingsStore.accountOwner == owner) {
                // area_info（地理划分）
                @Suppress("UNCHECKED_CAST")
                val fetchedAreaInfo = GsonBuilder().create().fromJson(resp.getJSONObject("data").toString(),
                    Global.areaInfo.value!!.javaClass) as HashMap<String, ArrayList<String>>
                // line_health（线路健康）：后端没有字段时为空 map。
                val fetchedLineHealth = GsonBuilder().create().fromJson(resp.toString(), Notification::class.java)
                    .line_health ?: emptyMap()
                val key = TokenVerifier.sha256Hex(owner)
                // 仅在账号未切换时写入。
                SettingsStore.runIfOwner(key) {
                    // Store, LiveData and the fetch time stamp are updated together under
                    // runIfOwner; pingState is set to 1 here and to 2 in the failure case below.
                    SettingsStore.areaInfo = fetchedAreaInfo
                    Global.areaInfo.postValue(fetchedAreaInfo)
                    Global.pingState.postValue(1)
                    SettingsStore.lineHealth = fetchedLineHealth
                    Global.lineHealth.postValue(fetchedLineHealth)
                    markAreaInfoFetched()
                }
            }
        } catch (e: ANError) {
            // Only an error with exactly this message posts pingState 2; any failure leaves
            // areaInfoFetchTime unchanged, so the next call tries again.
            if (e.message == "Failed to ping any swarm domain") Global.pingState.postValue(2)
            AppUtils.logError("fetchAreaInfo failed ${e.message}")
        }
    }
}

/** 拉取邀请记录。*/
suspend fun fetchInviteRecords(): Pair<Int, List<InviteRecord>> {
    try {
        val resp = withContext(Dispatchers.IO) {
            val url = getAbsoluteUrlAsync("users/referrals").await().logAndReturn("Url")
            getJson(url)
        }
        // getInt and getJSONArray throw JSONException if the keys are missing; that is not an
        // ANError, so it passes this catch without being logged.
        val monthly = resp.getInt("monthly_refer_count")
        val list = GsonBuilder().create()
            .fromJson(resp.getJSONArray("data").toString(), Array<InviteRecord>::class.java)
        // The monthly count and the records return as a pair, count first.
        return monthly to list.asList()
    } catch (e: ANError) {
        AppUtils.logError("fetchInviteRecords failed ${e.message}")
        throw e
    }
}

/** 拉取购买记录。*/
suspend fun fetchPaymentRecords(): List<PaymentRecord> {
    try {
        val resp = withContext(Dispatchers.IO) {
            val url = getAbsoluteUrlAsync("users/payments").await().logAndReturn("Url")
            getJson(url)
        }
        // The data array maps straight to PaymentRecord objects; network errors are logged and
        // rethrown for the caller to show.
        val list = GsonBuilder().create()
            .fromJson(resp.getJSONArray("data").toString(), Array<PaymentRecord>::class.java)
        return list.asList()
    } catch (e: ANError) {
        AppUtils.logError("fetchPaymentRecords failed ${e.message}")
        throw e
    }
}

/**
 * 拉取公共数据，写入 Global.publicData。
 */
suspend fun fetchPublicData() {
    try {
        val resp = withContext(Dispatchers.IO) {
            val url = getAbsoluteUrlAsync("public").await().logAndReturn("Url")
            getJson(url)
        }
        // The whole reply maps to PublicData; postValue lets buildUrl pick up the new domain once
        // the main thread applies it.
        val data = GsonBuilder().create().fromJson(resp.toString(), PublicData::class.java)
        Global.publicData.postValue(data)
    } catch (ex: ANError) {
        // Failures are only logged, and Global.publicData keeps its previous value.
        AppUtils.logError("fetchSystemData failed ${ex.message}")
    }
}

/**
 * 绑定 Telegram 账号，返回服务端的 message。
 */
suspend fun bindTelegramAccount(): String {
    // The body starts empty and gets only the common parameters that postJson adds.
    val param = JSONObject()
    try {
        val resp = withContext(Dispatchers.IO) {
            val url = getAbsoluteUrlAsync("users/bind_telegram").await().logAndReturn("Url")
            postJson(url, param)
        }
        // optString gives empty text when the reply has no message.
        return resp.optString("message")
    } catch (e: ANError) {
        AppUtils.logError("bindTelegramAccount failed ${e.message}")
        throw e
    }
}

/**
 * 每日签到，返回服务端的 message。
 */
suspend fun dailySignIn(): String {
    try {
        val resp = withContext(Dispatchers.IO) {
            // Sign-in is a GET carrying only the common parameters.
            val url = getAbsoluteUrlAsync("users/daily_sign_in").await().logAndReturn("Url")
            getJson(url)
        }
        return resp.optString("message")
    } catch (e: ANError) {
        AppUtils.logError("dailySignIn failed ${e.message}")
        throw e
    }
}

/**
 * 选线路：带进度条调用 [fetchConnectLine]，失败时 toast 并返回 null。
 */
suspend fun selectArea(activity: Activity, payload: String, uid: String): Profile? = try {
    // With throws false, withProgressBar turns ANError into a toast and null, so the catches here
    // see the other exceptions, such as the RuntimeExceptions from fetchConnectLine.
    withProgressBar(activity) { fetchConnectLine(payload, uid) }
} catch (ce: CancellationException) {
    // Cancellation is rethrown before the general catch, so a cancelled selection shows no toast.
    throw ce
} catch (ex: Exception) {
    AppUtils.showToast(activity, ex.message ?: "select area: unknown error", 0)
    null
}

/**
 * 仅做选线网络提交，不弹进度条。
 * owner 在请求前后各验一次，期间发生账号切换则作废。
 */
suspend fun fetchConnectLine(payload: String, uid: String): Profile? = withContext(Dispatchers.IO) {
    try {
        val owner = SettingsStore.accountOwner
        // The line is checked against the stored line health both before and after the request,
        // because fetchAreaInfo can replace line health while the call runs.
        ensureServerLineAvailable(payload, SettingsStore.lineHealth)
        val urlAbs = getAbsoluteUrlAsync("users/connect_line").await()
        val url = urlAbs.logAndReturn("Url")

        val params = mapOf("line" to payload).logAndReturn("Params")
        val resp = sendRequest(url, params, owner)
        // Throws if the coroutine was cancelled during the blocking request, so no profile is
        // built for an abandoned selection.
        ensureActive()
        if (SettingsStore.accountOwner != owner) return@withContext null
        ensureServerLineAvailable(payload, SettingsStore.lineHealth)
        if (resp.getBoolean("ok")) {
            val newProfile = GsonBuilder().create().fromJson(
                resp.getJSONObject("config").toString(),
                Profile::class.java
            )
            var selectedProfile: Profile? = null
            // The profile is cloned with the chosen payload only while the owner hash still
            // matches; a mismatch returns null, and a selectedProfile still null after the clone
            // raises the empty-config error.
            if (!SettingsStore.runIfOwner(TokenVerifier.sha256Hex(owner)) {
                    selectedProfile = AppUtils.cloneProfile(newProfile, payload)
                }) return@withContext null
            selectedProfile ?: throw RuntimeException("select area: empty config")
        } else {
            // The server message becomes the exception text, and an empty message falls back to
            // the generic one. These RuntimeExceptions bypass the ANError catch below and are not
            // logged here.
            if (resp.optString("message") != "") throw RuntimeException(resp.optString("message"))
            throw RuntimeException("select area: unknown error")
        }
    } catch (ex: ANError) {
        // Code, detail, body and message are logged before the error is rethrown to the caller.
        AppUtils.logError("selectArea error: ${ex.errorCode} ${ex.errorDetail} ${ex.errorBody} ${ex.message}")
        throw ex
    }
}

/**
 * Uses the my_progressbar layout on a transparent window; the dialog is returned unshown.
 */
fun createProgressDialog(context: Context): Dialog {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.my_progressbar)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    return dialog
}

/**
 * throws defaults to false, so a network failure becomes a toast and a null result.
 */
suspend fun <T> withProgressBar(activity: Activity, block: suspend () -> T): T? =
    withProgressBar(activity, false, block)

// 弹进度条，在 IO 线程执行 block。网络错误时 toast 并返回 null；throws=true 时再抛给调用方。
suspend fun <T> withProgressBar(activity: Activity, throws: Boolean, block: suspend () -> T): T? {
    var result: T? = null
    // The dialog is created on the main thread and kept in a reference so the finally block can
    // dismiss it after switching context again.
    val dialogReference = AtomicReference<Dialog>()
    withContext(Dispatchers.Main) {
        dialogReference.set(createProgressDialog(activity))
        dialogReference.get().show()
    }
    try {
        // Only ANError is handled. Other exceptions skip the toast but still dismiss the dialog in
        // finally.
        result = withContext(Dispatchers.IO) { block() }
    } catch (ex: ANError) {
        AppUtils.logError("withProcessBar error: ${ex.message}")
        // With throws true the error goes to the caller without a toast; finally still dismisses
        // the dialog.
        if (throws) throw ex
        else withContext(Dispatchers.Main) {
            AppUtils.showToast(
                activity,
                activity.getString(R.string.network_failure),
                0
            )
        }
    } finally {
        // 取消时也要关闭进度条。
        withContext(NonCancellable + Dispatchers.Main) { dialogReference.get()?.dismiss() }
    }
    // result stays null after a handled failure, and also when block itself returned null.
    return result
}

suspend fun <T> MutableLiveData<Resource>.withProcessBar(tag: String, block: suspend () -> T): T? =
    withProcessBar(tag, false, block)

// LiveData 变体：与 withProgressBar 对称。失败默认发出错误状态并返回 null；
// throws=true 时再抛给调用方。
suspend fun <T> MutableLiveData<Resource>.withProcessBar(tag: String, throws: Boolean, block: suspend () -> T): T? {
    var result: T? = null
    // The reference holds this LiveData, so every state update below goes to the same object.
    val dialogReference = AtomicReference<MutableLiveData<Resource>>()
    withContext(Dispatchers.Main) {
        dialogReference.set(this@withProcessBar)
        // loading is sent on the main thread before block starts.
        LiveDataUtils.update(dialogReference.get(), Resource.loading())
    }
    try {
        result = withContext(Dispatchers.IO) { block() }
    } catch (ex: ANError) {
        AppUtils.logError("withProcessBar error: ${ex.message}")
        if (throws) throw ex
        withContext(Dispatchers.Main) {
            val message = App.app.getString(R.string.network_failure)
            LiveDataUtils.update(dialogReference.get(), Resource.error(message))
        }
    } finally {
        // done(tag) is sent on cancellation too.
        withContext(NonCancellable + Dispatchers.Main) {
            LiveDataUtils.update(dialogReference.get(), Resource.done(tag))
        }
    }
    return result
}

/**
 * Both overloads without a tag send done with the tag TAG.
 */
suspend fun <T> MutableLiveData<Resource>.withProcessBar(block: suspend () -> T): T? = withProcessBar("TAG", block)

suspend fun <T> MutableLiveData<Resource>.withProcessBar(throws: Boolean, block: suspend () -> T): T? =
    withProcessBar("TAG", throws, block)

/**
 * Deletes every stored profile through ProfileManager.
 */
fun clearProfiles() = ProfileManager.delAllProfile()

fun clearAuth() {
    // A blank owner makes authHeaders send no Authorization header and authCheck return at once.
    SettingsStore.accountOwner = ""
}

/** Fetches the account snapshot again, past the 5-second reuse. */
suspend fun refreshAccountState() {
    fetchAccountData(update = true)
}

/** Brings areas and line health up to date; skipped when fetched in the last 5 minutes. */
suspend fun syncAccountState() = fetchAreaInfo()

/** [withProgressBar] for this activity; with force, a network failure is thrown, not shown. */
suspend fun <T> Activity.withProcessBar(force: Boolean, block: suspend () -> T): T? =
    withProgressBar(this, force, block)

/**
 * JvmName keeps this extension apart from the top-level withProgressBar(activity, block), since
 * both compile to the same JVM signature.
 */
@JvmName("withActivityProgressBar")
suspend fun <T> Activity.withProgressBar(block: suspend () -> T): T? = withProgressBar(this, block)

/**
 * The receiver string is the URL; no token callback is passed.
 */
suspend fun String.postJson(body: JSONObject): JSONObject = postJson(this, body)
