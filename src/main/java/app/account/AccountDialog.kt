/*
 * Works out whether the account's remaining time blocks use while the VPN is active, and shows the
 * matching message. getExpireReason turns the notification state into an ExpireReason, or null
 * when nothing blocks. showExpireDialog maps that reason to a toast or to a dialog whose buttons
 * open ShareActivity or run the caller's purchase callback. openVipTab is a separate entry that
 * starts MainActivity with the "target_tab" extra set to "vip".
 */
package app.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.ShareActivity
import com.github.shadowsocks.model.Notification
import com.swarm.android.R

fun openVipTab(activity: Activity) {
    val intent = AppUtils.createNewTaskIntent(activity, MainActivity::class.java).apply {
        putExtra("target_tab", "vip")
    }
    activity.startActivity(intent)
}

/**
 * Returns null when the VPN is inactive or the relevant time remains, and ACCOUNT_LOADING when the
 * user fails NotificationFilter.isUserValid. Only login_type "vip" is judged by end_time, and
 * every other login_type by pc_free_end_time. For example, a "vip" user whose end_time leaves 0
 * seconds gets VIP_EXPIRED, whatever pc_free_end_time says.
 */
fun getExpireReason(notification: Notification?, vpnActive: Boolean): ExpireReason? {
    if (!vpnActive) return null
    if (!NotificationFilter.isUserValid(notification)) return ExpireReason.ACCOUNT_LOADING
    // Also yields ACCOUNT_LOADING for a null notification, giving the reads below a non-null
    // value.
    val data = notification ?: return ExpireReason.ACCOUNT_LOADING
    // Remaining time must be strictly positive, so exactly 0 seconds counts as expired.
    val isVipValid = AppUtils.getRemainingSeconds(data.me.end_time) > 0
    val isFreeValid = AppUtils.getRemainingSeconds(data.me.pc_free_end_time) > 0
    return when {
        data.login_type == "vip" && !isVipValid -> ExpireReason.VIP_EXPIRED
        data.login_type != "vip" && !isFreeValid -> ExpireReason.FREE_EXPIRED
        else -> null
    }
}

fun showExpireDialog(
    activity: Activity,
    reason: ExpireReason,
    openPurchase: () -> Unit,
) {
    // A loading account gets a short toast asking for a retry, and no dialog is built.
    if (reason == ExpireReason.ACCOUNT_LOADING) {
        AppUtils.showToast(activity, "账户信息加载中，请重试", Toast.LENGTH_SHORT)
        return
    }
    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_connection_blocked, null, false)
    val dialog = AlertDialog.Builder(activity).setView(view).create()
    // Clears the default window background so only the inflated layout draws the dialog's visible
    // area.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    val titleView = view.findViewById<TextView>(R.id.txtConnectionBlockedTitle)
    val messageView = view.findViewById<TextView>(R.id.txtConnectionBlockedMessage)
    val inviteButton = view.findViewById<View>(R.id.btnInvite)
    val purchaseButton = view.findViewById<View>(R.id.btnPurchase)

    when (reason) {
        // Cannot be reached after the early return above; it is there only so the when covers
        // every enum value.
        ExpireReason.ACCOUNT_LOADING -> return
        ExpireReason.VIP_EXPIRED -> {
            titleView.text = "会员已到期"
            messageView.text = "当前会员已到期，请充值或邀请用户继续使用"
        }
        ExpireReason.FREE_EXPIRED -> {
            titleView.text = "免费时长已到期"
            messageView.text = "当前免费时长已到期，请充值或邀请用户继续使用"
        }
    }

    // Both buttons dismiss the dialog before leaving for ShareActivity or running openPurchase.
    inviteButton.setOnClickListener {
        dialog.dismiss()
        activity.startActivity(Intent(activity, ShareActivity::class.java))
    }
    purchaseButton.setOnClickListener {
        dialog.dismiss()
        openPurchase()
    }

    dialog.setCanceledOnTouchOutside(true)
    dialog.show()

    // The size is set after show(), which creates the window it applies to. The width is 90% of
    // the screen, e.g. 1080 px wide gives 972 px, and the height wraps the content.
    val widthRatio = 0.9f
    val dialogWidth = (activity.resources.displayMetrics.widthPixels * widthRatio).toInt()
    dialog.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
}
