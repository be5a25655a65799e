/*
 * Gathers app-wide helpers in one singleton: dialogs and toasts built from custom layouts, screen
 * and status-bar queries, remaining-time text, and bulk edits to stored proxy profiles through
 * ProfileManager. Time text flows from getRemainingSeconds into formatDuration, which picks a
 * single unit. The profile helpers share resolveProxyRoute, so routes written by cloneProfile and
 * setRouteForAllProfiles get the same China-list substitution. cloneProfile names profiles through
 * resolveAreaName, and both resolveAreaName and getFlagResource need Global.areaInfo to hold a
 * value before they are called.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.preference.PreferenceManager
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.github.shadowsocks.App
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.model.Notification

import com.swarm.android.R

import app.settings.SettingsStore

import androidx.core.text.util.LinkifyCompat

import java.util.Date

object AppUtils {
var timestamp = Date(0)

/**
 * Does nothing unless the popup is flagged to show and has a non-empty message.
 */
fun showPopupNotification(activity: Activity, notification: Notification) {
    notification.popup.let {
        if (it.show && !TextUtils.isEmpty(it.message)) {
            showConfirmDialog(activity, activity.getString(R.string.new_message), it.message!!) {
                // The link is opened only if it matches the platform web-URL pattern; otherwise
                // confirming just closes the dialog. A link without a scheme, which the pattern
                // accepts, is opened as an http address.
                if (!TextUtils.isEmpty(it.link) && Patterns.WEB_URL.matcher(it.link).matches()) {
                    val link = if (it.link!!.contains("://")) it.link!! else "http://${it.link}"
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
            }
        }
    }
}

/**
 * The positive button runs confirmFunc and the negative button only dismisses. Standard
 * AlertDialog buttons close the dialog on their own. With a null msg the dialog shows just the
 * title, icon and buttons.
 */
fun showConfirmDialog(context: Context, title: String, msg: String?, confirmFunc: () -> Unit) {
    val builder = AlertDialog.Builder(context)
    builder
        .setTitle(title)
        .setIcon(R.drawable.logo)
        .setPositiveButton(R.string.confirm) { dialog, which -> confirmFunc() }
        .setNegativeButton(R.string.cancel) { dialog, which -> dialog.dismiss() }
    // The message is put into a custom layout's text view rather than passed to setMessage.
    if (msg != null) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null)
        view.findViewById<TextView>(R.id.mainText).text = msg
        builder.setView(view)
    }
    builder.show()
}

fun showInfoDialog(
    activity: Activity,
    title: String,
    message: String?,
    confirmFunc: () -> Unit = {}
) {
    val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_info, null, false)

    val dialog = AlertDialog.Builder(activity)
        .setView(dialogView)
        .create()

    // The transparent window background leaves only the inflated layout's own drawing visible
    // around the content.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    val txtTitle = dialogView.findViewById<TextView>(R.id.txtInfoDialogTitle)
    val txtMessage = dialogView.findViewById<TextView>(R.id.txtInfoDialogMessage)
    val messageScroll = dialogView.findViewById<ScrollView>(R.id.infoDialogScroll)
    val btnConfirm = dialogView.findViewById<TextView>(R.id.btnInfoDialogConfirm)

    txtTitle.text = title

    // A null or blank message hides the whole scroll area. Otherwise the text is trimmed and its
    // detected links become tappable through LinkMovementMethod.
    if (message.isNullOrBlank()) {
        messageScroll.visibility = View.GONE
    } else {
        messageScroll.visibility = View.VISIBLE
        txtMessage.text = message.trim()
        LinkifyCompat.addLinks(txtMessage, 7)
        txtMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    // The dialog is dismissed before confirmFunc runs. Tapping outside also closes it, but without
    // calling confirmFunc.
    btnConfirm.setOnClickListener {
        dialog.dismiss()
        confirmFunc()
    }

    dialog.setCanceledOnTouchOutside(true)
    dialog.show()

    // The width is set after show(), at 90% of the screen width. For example, a 1080 px screen
    // gives 972 px, and the height wraps the content.
    val width = (activity.resources.displayMetrics.widthPixels * 0.9f).toInt()
    dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
}

/**
 * Built the same way as showInfoDialog, and only the confirm button calls confirmFunc.
 */
fun showLogoutDialog(activity: Activity, confirmFunc: () -> Unit) {
    val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_logout, null, false)

    val dialog = AlertDialog.Builder(activity)
        .setView(dialogView)
        .create()
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    val btnCancel = dialogView.findViewById<TextView>(R.id.btnLogoutCancel)
    val btnConfirm = dialogView.findViewById<TextView>(R.id.btnLogoutConfirm)

    btnCancel.setOnClickListener { dialog.dismiss() }
    btnConfirm.setOnClickListener {
        dialog.dismiss()
        confirmFunc()
    }

    dialog.setCanceledOnTouchOutside(true)
    dialog.show()

    val width = (activity.resources.displayMetrics.widthPixels * 0.9f).toInt()
    dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
}


/**
 * A resId of 0 means no icon, and the image view is then removed from the layout instead of left
 * blank.
 */
fun showToast(context: Context, message: String, resId: Int) {
    val toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)

    val textView = toastView.findViewById<TextView>(R.id.toastText)
    val imageView = toastView.findViewById<ImageView>(R.id.toastIcon)

    textView.text = message

    if (resId != 0) {
        imageView.setImageResource(resId)
    } else {
        imageView.visibility = View.GONE
    }

    Toast(context).apply {
        view = toastView
        setGravity(Gravity.CENTER, 0, 0)
        duration = Toast.LENGTH_SHORT
        show()
    }
}

fun isLandscape(context: Context): Boolean {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    // This uses integer division. For example, 1080/1920 gives 0 (portrait) and 1920/1080 gives 1
    // (landscape), so a square screen also counts as landscape.
    return displayMetrics.widthPixels / displayMetrics.heightPixels >= 1
}

/**
 * Whole seconds until time, truncated, so 1999 ms ahead gives 1. Past times give 0.
 */
fun getRemainingSeconds(time: Date): Long {
    val remainingSeconds = (time.time - System.currentTimeMillis()) / 1000
    return maxOf(remainingSeconds, 0)
}

/**
 * Each unit is floor-divided from the one below, and the first unit under its limit is shown. For
 * example, 5400 s gives 90 minutes, which is not under 60, so the hours string is shown with 1.
 * Anything under 60 s shows 0 minutes, and a year counts as 365 days.
 */
fun formatDuration(context: Context, seconds: Long): String {
    val minutes = seconds / 60
    val hours = minutes / 60
    val days = hours / 24
    val years = days / 365

    return when {
        minutes < 60 -> String.format(context.getString(R.string.time_string_minutes), minutes)
        hours < 24 -> String.format(context.getString(R.string.time_string_hours), hours)
        days < 365 -> String.format(context.getString(R.string.time_string_days), days)
        else -> String.format(context.getString(R.string.time_string_years), years)
    }
}

fun formatExpirationTime(context: Context, time: Date): String {
    val remainingSeconds = getRemainingSeconds(time)
    return formatDuration(context, remainingSeconds)
}

/**
 * Gives exactly the same result as formatExpirationTime.
 */
fun formatRemainingTime(context: Context, time: Date): String {
    return formatExpirationTime(context, time)
}

fun getDefaultPreferences(): SharedPreferences {
    return PreferenceManager.getDefaultSharedPreferences(App.app)
}

/**
 * Each profile is saved one at a time. A null list from ProfileManager changes nothing.
 */
fun setIpv6ForAllProfiles(value: Boolean) {
    ProfileManager.getAllProfiles()?.let {
        for (profile in it) {
            profile.ipv6 = value
            ProfileManager.updateProfile(profile)
        }
    }
}

/**
 * Looks up the platform's status_bar_height dimension by name and returns 0 when the platform has
 * none.
 */
fun getStatusBarHeight(context: Context): Int {
    var result = 0
    val resourceId: Int = context.resources
        .getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = context.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * Padding changes only in landscape, and portrait leaves the view untouched. For example, a 2000
 * px wide screen with ratio 0.05 gives 100 px left and right, and the top and bottom are set to 0.
 */
fun setPaddingByRatio(activity: Activity, view: View?, ratio: Float) {
    if (isLandscape(activity)) {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val size = (displayMetrics.widthPixels * ratio).toInt()
        view?.setPadding(size, 0, size, 0)
    }
}

/**
 * The WebView must still be attached to a ViewGroup parent, because the cast fails on a null
 * parent.
 */
fun destroyWebView(web: WebView) {
    (web.parent as ViewGroup).removeView(web)
    web.destroy()
    web.stopLoading()
    web.settings.javaScriptEnabled = false
    web.clearHistory()
    web.clearView()
    web.removeAllViews()
    web.destroy()
}

/**
 * These flags clear the existing back stack, so the started activity becomes the root of a fresh
 * task.
 */
fun <T> createNewTaskIntent(context: Context, clazz: Class<T>): Intent {
    return Intent(context, clazz).apply {
        addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        )
    }
}

/**
 * Returns null for a null profile. The area code is the explicit area if given, else the profile's
 * own code, else empty. When a stored profile matches, its connection fields are overwritten from
 * the given one and it is saved and returned. Otherwise the given profile is stored as new, with
 * the current UDP DNS and IPv6 settings. The route comes from PROXY_MODE, defaulting to
 * "bypass-china".
 */
fun cloneProfile(profile: Profile?, area: String?): Profile? {
    return profile?.let { newProfile ->
        newProfile.protocolType = ProxyTypes.proxyType
        val areaCode = area ?: (newProfile.getAreaCode() ?: "")
        // Reuse a stored profile for this area if there is one, else the one with the same id
        val from = if (areaCode.isNotBlank()) {
            ProfileManager.getProfileByArea(areaCode)
        } else {
            ProfileManager.getProfile(newProfile.id)
        }
        val route = getDefaultPreferences().getString("PROXY_MODE", "bypass-china")
        from?.let {
            it.apply {
                // A matched stored profile keeps its own area code unless a new area was passed.
                if (area != null) {
                    this.setAreaCode(area)
                }
                host = newProfile.host
                remotePort = newProfile.remotePort
                password = newProfile.password
                method = newProfile.method
                expiration = newProfile.expiration
                token = newProfile.token
                countryCode = newProfile.countryCode
                sn = newProfile.sn
                protocolType = newProfile.protocolType
                remoteDns = newProfile.remoteDns
                useOriginalIP = newProfile.useOriginalIP
                name = resolveAreaName(areaCode)
                // countryCode and the area code are set above first, because resolveProxyRoute
                // reads both of them.
                this.route = resolveProxyRoute(this, route!!)
                ProfileManager.updateProfile(this)
            }
        } ?: run {
            if (areaCode.isNotBlank()) {
                newProfile.setAreaCode(areaCode)
            }
            newProfile.expiration = newProfile.expiration
            newProfile.udpdns = SettingsStore.isUdpDns
            newProfile.ipv6 = SettingsStore.isIpv6

            newProfile.name = resolveAreaName(areaCode)

            // The route is resolved and written in a second update after the profile has been
            // created.
            ProfileManager.createProfile(newProfile)
            newProfile.route = resolveProxyRoute(newProfile, route!!)
            ProfileManager.updateProfile(newProfile)
            newProfile
        }
    }
}

/**
 * Every stored profile gets the value through the same China-list rule as cloneProfile.
 */
fun setRouteForAllProfiles(value: String) {
    ProfileManager.getAllProfiles()?.let {
        for(profile in it) {
            profile.route = resolveProxyRoute(profile, value)
            ProfileManager.updateProfile(profile)
        }
    }
}

// Chinese profiles outside the TPE area use the China list instead of bypassing China
private fun resolveProxyRoute(profile: Profile, value: String): String {
    // Example: countryCode "CN" with area "ABC" and value "bypass-china" gives "china-list". A
    // null area code, any area containing "TPE", or any other value passes through unchanged.
    var route = value
    if (profile.countryCode == "CN" && value == "bypass-china") {
        val areaCode = profile.getAreaCode()
        if (areaCode != null && !areaCode.contains("TPE")) {
            route = "china-list"
        }
    }
    return route
}

/**
 * Same per-profile save as setIpv6ForAllProfiles, and a null list is a no-op.
 */
fun setUdpdnsForAllProfiles(value: Boolean) {
    ProfileManager.getAllProfiles()?.let {
        for (profile in it) {
            profile.udpdns = value
            ProfileManager.updateProfile(profile)
        }
    }
}

/**
 * Does nothing when no view in the activity has focus.
 */
fun hideKeyboard(activity: Activity) {
    val view = activity.currentFocus
    if (view != null) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * Accepts "A" or "A-B". Each code is looked up in Global.areaInfo, where item 0 of an entry is the
 * display name. A pair with both codes known becomes "nameA ✈ nameB". Unknown codes return the
 * input unchanged, and inputs with three or more parts use only the first code. Global.areaInfo
 * must hold a value or this throws.
 */
fun resolveAreaName(areaCodeStr: String): String {
    var areaCodeStr = areaCodeStr
    val codes = areaCodeStr.split("-")
    val areaMap = Global.areaInfo.value!!

    if (codes.size == 2) {
        if (areaMap[codes[0]] != null && areaMap[codes[1]] != null) {
            areaCodeStr = (areaMap[codes[0]]?.get(0)) + " ✈ " + (areaMap[codes[1]]?.get(0))
        }
    } else {
        if (areaMap[codes[0]] != null) {
            areaCodeStr = (areaMap[codes[0]]?.get(0)!!)
        }
    }
    return areaCodeStr
}

/**
 * For a pair such as "A-B" the second code is used. The drawable is named "flag_" plus the
 * lowercased item 1 of the entry. The result is 0 when the area is unknown or no such drawable
 * exists.
 */
fun getFlagResource(context: Context, areaCode: String): Int {
    val codes = areaCode.split("-").toList()
    val area = when(codes.size) {
        2 -> codes[1]
        else -> codes[0]
    }
    val areaMap = Global.areaInfo.value!!
    var flagId = 0
    areaMap[area]?.let {
        flagId = context.resources.getIdentifier("flag_${it[1].lowercase()}", "drawable", context.packageName)
    }
    return flagId
}

/**
 * Both log helpers write under the tag "Bee".
 */
fun logInfo(msg: String) {
    Log.i("Bee", msg)
}

fun logError(msg: String) {
    Log.e("Bee", msg)
}
}
