/*
 * Drives the account ("me") tab: it inflates layout_me, wires click handlers, builds a small menu
 * list and redraws everything from each `Global.notification` update. `renderNotification` is the
 * central step. From login state, the account snapshot and the notification it sets the visible
 * rows, account text, password mask, expiry text, VIP button label and menu subtitles. The binding
 * exists only between `onCreateView` and `onDestroyView`, so work that can finish after the view
 * is gone uses `getBindingOrNull`. Daily sign-in runs as one job in the view lifecycle scope;
 * logout and Telegram binding call account functions and then update the view or navigation.
 */
package com.github.shadowsocks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AppUtils
import app.account.bindTelegramAccount
import app.account.buildUrl
import app.account.clearAuth
import app.account.clearProfiles
import app.account.dailySignIn
import app.account.fetchAccountData
import app.captcha.CaptchaInfo
import app.settings.SettingsStore
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.model.PublicData
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.swarm.android.R
import app.ui.binding.ListScreenBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MeFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists;
     * callbacks that may outlive the view read it through getBindingOrNull.
     */
    private var binding: ListScreenBinding? = null
    /**
     * The running daily sign-in coroutine. It is non-null only while a sign-in is in flight, which
     * lets onSignInClick drop repeat taps and onDestroyView cancel it.
     */
    private var signInJob: Job? = null
    /**
     * Whether the stored password is shown in clear text; renderNotification forces it back to
     * false whenever no password row applies.
     */
    private var passwordVisible = false

    /**
     * Backing list of menu entries. setupExtraMenu fills it, renderNotification edits entries in
     * place by tag, and updateListVisibility reads their isDismissable flags.
     */
    private val menuItems = ArrayList<CaptchaInfo>()

    private fun onShareClick(view: View) {
        startActivity(Intent(requireContext(), ShareActivity::class.java))
    }

    /**
     * Receives an array holding the same entry objects as menuItems, so field edits made in
     * renderNotification show up after notifyDataSetChanged, but entries added to menuItems later
     * do not.
     */
    inner class MenuAdapter(private val items: Array<CaptchaInfo>) :
        RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

        /**
         * Recomputed on every access, so item count and positions follow the current isDismissable
         * flags; e.g. three entries with one flagged give a count of 1 and position 0 maps to that
         * entry.
         */
        private val visibleItems: List<CaptchaInfo> get() = items.filter { it.isDismissable }

        inner class MenuViewHolder(val root: ViewGroup) : RecyclerView.ViewHolder(root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
            val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_me_extra_item, parent, false) as ViewGroup
            return MenuViewHolder(root)
        }

        override fun getItemCount() = visibleItems.size

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            val item = visibleItems[position]
            // Entries without an icon fall back to the privacy drawable.
            holder.root.findViewById<ImageView>(R.id.icon).setImageResource(
                item.icon ?: R.drawable.ic_me_privacy
            )
            holder.root.findViewById<TextView>(R.id.mainText).text = item.mainText
            holder.root.findViewById<TextView>(R.id.subText).text = item.subText
            // INVISIBLE rather than GONE keeps the icon's space in the row layout for entries that
            // are not highlighted.
            holder.root.findViewById<ImageView>(R.id.subIcon).visibility = if (item.highlighted) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            // Rebound on every bind so a recycled row dispatches the entry it currently shows.
            holder.root.setOnClickListener { handleExtraMenuClick(item) }
        }
    }

    private fun getBindingOrNull(): ListScreenBinding? {
        return binding
    }

    /**
     * Throws if no view exists; only for code running between onCreateView and onDestroyView.
     */
    private fun requireBinding(): ListScreenBinding {
        return binding!!
    }

    /**
     * Gate for actions that need an account: an empty account owner means logged out, which gives
     * a "please log in" toast and false.
     */
    private fun ensureLoggedIn(): Boolean {
        if (SettingsStore.accountOwner.isEmpty()) {
            AppUtils.showToast(requireContext(), "请先登录", Toast.LENGTH_SHORT)
            return false
        }
        return true
    }

    /**
     * Does nothing once the view is gone. Masked, the subtitle shows a fixed bullet string
     * whatever the password is; unmasked, it shows the stored password, or "******" if none is
     * stored.
     */
    private fun updatePasswordText() {
        val root = getBindingOrNull() ?: return
        val pwd = SettingsStore.password
        val displayText = if (pwd.isNotEmpty()) pwd else "******"
        root.headerSubtitle.text = if (!passwordVisible) "••••••" else displayText
        root.iconImage.setImageResource(
            if (passwordVisible) R.drawable.ic_visibility_24 else R.drawable.ic_visibility_off_24
        )
    }

    /**
     * passwordSet needs all three of: logged in, a loaded account snapshot and the server's
     * initial_password_set flag. E.g. logged in with no snapshot yet gives passwordSet false plus
     * the "loading" account and expiry texts.
     */
    private fun renderNotification(notification: Notification) {
        val isLoggedIn = SettingsStore.accountOwner.isNotEmpty()
        val hasAccountSnapshot = Global.currentAccountSnapshot() != null
        val passwordSet = isLoggedIn && hasAccountSnapshot && notification.me.settings.initial_password_set
        
        applyAccountViews(isLoggedIn, passwordSet)

        // Precedence: not logged in, snapshot loading, mobile number, email, then a generic
        // "logged in" label.
        val accountText = when {
            !isLoggedIn -> "未登录"
            !hasAccountSnapshot -> "账户信息加载中"
            !notification.me.mobile.isNullOrEmpty() -> notification.me.mobile
            !notification.me.email.isNullOrEmpty() -> notification.me.email
            else -> "已登录"
        }
        requireBinding().tabTitle.text = accountText

        // Forces the masked state whenever the password row is hidden, so it starts masked the
        // next time it appears.
        if (!passwordSet) {
            passwordVisible = false
        }
        updatePasswordText()

        // login_type "vip" decides both which end time is shown and whether the status button
        // reads renew or open.
        val isVip = notification.login_type == "vip"
        val freeEndTime = notification.me.pc_free_end_time
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        
        // VIP到期时间
        val expiryText = if (!isLoggedIn) {
            "未登录"
        } else if (!hasAccountSnapshot) {
            "加载中"
        } else if (isVip) {
            sdf.format(notification.me.end_time)
        } else {
            // For non-VIP users a free end time at or before the epoch counts as absent and the
            // current time is shown; e.g. Date(0) displays now.
            if (freeEndTime.time > 0) sdf.format(freeEndTime) else sdf.format(Date())
        }
        
        // The next line labels the status button: renew for VIP, open for everyone else.
        requireBinding().apiText.text = expiryText
        
        // VIP状态 - 从 login_type 直接获取
        requireBinding().statusText.text = if (isVip) "续费" else "开通"

        // Only entries tagged "tgAccount" or "timeLeft" change; each match gets its subtitle and
        // is marked isDismissable, which makes it visible in the list.
        menuItems.forEach { item ->
            when (item.tag) {
                "tgAccount" -> {
                    // Null and empty both show the "tap to bind" prompt; the elvis fallback only
                    // satisfies the nullable type.
                    val tgValue = if (notification.me.telegram.isNullOrEmpty()) {
                        "点击绑定"
                    } else {
                        notification.me.telegram ?: ""
                    }
                    item.subText = tgValue
                    item.isDismissable = true
                }

                "timeLeft" -> {
                    // Remaining time is computed from end_time only for VIP; other users see
                    // "unlimited".
                    val remainingText = if (isVip) {
                        AppUtils.formatRemainingTime(requireActivity(), notification.me.end_time)
                    } else {
                        "不限制"
                    }
                    item.subText = remainingText
                    item.isDismissable = true
                }
            }
        }

        // A full rebind is needed because the flag changes above can alter the visible count. The
        // safe call skips the refresh when no adapter is set.
        requireBinding().recyclerView.adapter?.notifyDataSetChanged()
        updateListVisibility()
    }

    private fun applyAccountViews(isLoggedIn: Boolean, showContent: Boolean) {
        updateAccountViews(isLoggedIn, showContent)
    }

    /**
     * Logged in: the login prompt is hidden and the divider and logout row are shown. showContent
     * picks the password row when a password is set, else the toolbar row. Logged out: only the
     * login prompt remains.
     */
    private fun updateAccountViews(isLoggedIn: Boolean, showContent: Boolean) {
        if (isLoggedIn) {
            requireBinding().contentLayout.visibility = View.GONE
            requireBinding().toolbarLayout.visibility = if (!showContent) View.VISIBLE else View.GONE
            requireBinding().passwordRow.visibility = if (showContent) View.VISIBLE else View.GONE
            requireBinding().divider.visibility = View.VISIBLE
            requireBinding().bottomLayout.visibility = View.VISIBLE
        } else {
            requireBinding().contentLayout.visibility = View.VISIBLE
            requireBinding().toolbarLayout.visibility = View.GONE
            requireBinding().passwordRow.visibility = View.GONE
            requireBinding().divider.visibility = View.GONE
            requireBinding().bottomLayout.visibility = View.GONE
        }
    }

    /**
     * Uses the same isDismissable test as the adapter's filter, so the list is hidden exactly when
     * the adapter would have no rows.
     */
    private fun updateListVisibility() {
        requireBinding().recyclerView.visibility = if (menuItems.any { it.isDismissable }) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Returns quietly after view destruction. While loading, the footer is disabled and dimmed,
     * the arrow gives way to a progress bar and the title reads "signing in...".
     */
    private fun setSignInLoading(loading: Boolean) {
        val root = getBindingOrNull() ?: return
        root.footerLayout.isEnabled = !loading
        root.footerLayout.isClickable = !loading
        root.progressBar.visibility = if (loading) android.view.View.VISIBLE else android.view.View.GONE
        root.rightIcon.visibility = if (loading) android.view.View.GONE else android.view.View.VISIBLE
        root.footerLayout.alpha = if (loading) 0.85f else 1f
        root.headerTitle.text = if (loading) "签到中..." else "每日签到"
    }
    
    /**
     * Observing with viewLifecycleOwner ties the callbacks to the view, so renderNotification's
     * requireBinding calls have a binding to use.
     */
    private fun observeGlobalData() {
        Global.notification.observe(viewLifecycleOwner) { notification ->
            onNotificationChanged(notification)
        }
        Global.publicData.observe(viewLifecycleOwner) { publicData ->
            onPublicDataChanged(publicData)
        }
    }

    private fun onNotificationChanged(notification: Notification) {
        renderNotification(notification)
    }

    /**
     * Public data is read on demand by the website, recommended-apps and customer-service handlers
     * instead.
     */
    private fun onPublicDataChanged(@Suppress("UNUSED_PARAMETER") publicData: PublicData) {
    }

    /**
     * Clearing first keeps a recreated view from duplicating entries; the adapter gets an array
     * copy of the list as built here.
     */
    private fun setupExtraMenu() {
        menuItems.clear()
        menuItems.add(
            CaptchaInfo(
                R.drawable.ic_me_tg_bind,
                "",
                "绑定TG签到送时长",
                "",
                true,
                "tgAccount"
            )
        )
        val version = getString(R.string.version)
        menuItems.add(
            CaptchaInfo(
                R.drawable.ic_me_version,
                "",
                version,
                "3.1.0",
                false,
                "version"
            )
        )

        menuItems.add(CaptchaInfo(null, "", getString(R.string.settings), "", false, "settings"))

        requireBinding().recyclerView.layoutManager = LinearLayoutManager(requireContext())
        requireBinding().recyclerView.isNestedScrollingEnabled = false
        requireBinding().recyclerView.adapter = MenuAdapter(menuItems.toTypedArray())
        updateListVisibility()
    }
    
    /**
     * Handlers are paired by this list, not by view names: e.g. headerLayout opens customer
     * service and titleText opens change password.
     */
    private fun setupClickListeners() {
        requireBinding().iconImage.setOnClickListener { onPasswordVisibilityClick(it) }
        requireBinding().subtitleText.setOnClickListener { onLoginClick(it) }
        requireBinding().toolbarLayout.setOnClickListener { onPasswordRowClick(it) }
        requireBinding().titleText.setOnClickListener { onPasswordButtonClick(it) }
        requireBinding().statusText.setOnClickListener { onVipClick(it) }
        requireBinding().websiteLayout.setOnClickListener { onOfficialWebsiteClick(it) }
        requireBinding().agentLayout.setOnClickListener { onAgentApplicationClick(it) }
        requireBinding().headerLayout.setOnClickListener { onCustomerServiceClick(it) }
        requireBinding().footerLayout.setOnClickListener { onSignInClick(it) }
        requireBinding().shareLayout.setOnClickListener { onShareClick(it) }
        requireBinding().actionsLayout.setOnClickListener { onRecommendedAppsClick(it) }
        requireBinding().sectionLayout.setOnClickListener { onPrivacyClick(it) }
        requireBinding().bottomLayout.setOnClickListener { onLogoutClick(it) }
        requireBinding().buttonLayout.setOnClickListener {
            // Payment records are gated on login the same way as the other account actions.
            if (ensureLoggedIn()) startActivity(Intent(requireContext(), PaymentRecordActivity::class.java))
        }
    }
    
    // 事件处理方法
    
    private fun onPasswordVisibilityClick(@Suppress("UNUSED_PARAMETER") view: View) {
        passwordVisible = !passwordVisible
        updatePasswordText()
    }
    
    private fun onLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(Intent(activity, LoginActivity::class.java))
    }
    
    private fun onRecommendedAppsClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // A null, empty or whitespace-only value falls back to the site root built by buildUrl.
        val recommendedApps = Global.publicData.value?.recommended_apps?.trim()
        if (recommendedApps.isNullOrEmpty()) {
            val url = buildUrl("/")
            startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(recommendedApps)))
        }
    }
    
    private fun onPrivacyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val url = buildUrl("/privacy")
        startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }
    
    private fun onLogoutClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // 检查登录状态
        if (!ensureLoggedIn()) return
        
        // All logout steps run only from the dialog's confirm callback: app logout, clearing auth
        // and profiles, a background account refresh, a logged-out redraw, then a switch to the
        // home tab.
        AppUtils.showLogoutDialog(requireActivity()) { 
            App.app.onLogout()
            clearAuth()
            clearProfiles()
            // Launched in GlobalScope, so this refresh is not cancelled with the view.
            GlobalScope.launch { fetchAccountData() }
            // Redraws the logged-out layout right away instead of waiting for the next
            // notification.
            applyAccountViews(isLoggedIn = false, showContent = false)
            
            // 更新底部导航栏为首页
            val nav = activity?.findViewById<BottomNavigationView>(R.id.nav_view)
            nav?.selectedItemId = R.id.navigation_home
        }
    }

    private fun onPasswordRowClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // 检查登录状态
        if (SettingsStore.accountOwner.isEmpty()) {
            AppUtils.showToast(requireContext(), "请先登录", Toast.LENGTH_SHORT)
            return
        }
        // onChangePasswordClick repeats the login check, so this row checks twice.
        onChangePasswordClick()
    }

    private fun onPasswordButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // This path relies only on the login check inside onChangePasswordClick.
        onChangePasswordClick()
    }

    private fun onChangePasswordClick() {
        // 检查登录状态
        if (SettingsStore.accountOwner.isEmpty()) {
            AppUtils.showToast(requireContext(), "请先登录", Toast.LENGTH_SHORT)
            return
        }
        startActivity(Intent(requireContext(), ChangePasswordActivity::class.java))
    }
    
    private fun onVipClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val nav = activity?.findViewById<BottomNavigationView>(R.id.nav_view)
        // Inside a host with the bottom navigation this just switches tabs; otherwise a new-task
        // MainActivity is started with target_tab "vip".
        if (nav != null) {
            nav.selectedItemId = R.id.navigation_vip
        } else {
            // 如果找不到底部导航栏，启动MainActivity并定位到VIP页面
            val intent = AppUtils.createNewTaskIntent(requireContext(), MainActivity::class.java)
            intent.putExtra("target_tab", "vip")
            startActivity(intent)
        }
    }

    private fun onOfficialWebsiteClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Does nothing until public data with a website URL has loaded.
        val url = Global.publicData.value?.officialWebsiteUrl()
        if (url != null) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun onAgentApplicationClick(@Suppress("UNUSED_PARAMETER") view: View) {
        startActivity(Intent(requireContext(), AgentApplicationActivity::class.java))
    }
    
    private fun onCustomerServiceClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val publicData = Global.publicData.value
        val tgContact = publicData?.customer_service
        val title = getString(R.string.tg_customer_service_title)
        // tgContact is null when public data has not loaded yet; it is passed on unchanged.
        AppUtils.showInfoDialog(requireActivity(), title, tgContact)
    }

    private fun onSignInClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // 检查登录状态
        if (SettingsStore.accountOwner.isEmpty()) {
            AppUtils.showToast(requireContext(), "请先登录", Toast.LENGTH_SHORT)
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            return
        }
        // A sign-in already running makes further taps no-ops.
        if (signInJob?.isActive == true) return
        setSignInLoading(true)
        // Launched in the view lifecycle scope, so it is cancelled both by onDestroyView and when
        // that scope ends.
        signInJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val msg = dailySignIn()
                try {
                    // A failed refresh is swallowed so the sign-in message still shows, but
                    // CancellationException is rethrown so cancellation is not absorbed.
                    fetchAccountData()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // a failed refresh does not affect the sign-in result
                }
                // After suspension the fragment may be detached; the UI is touched only while it
                // is still added with a context.
                if (!isAdded || context == null) return@launch
                setSignInLoading(false)
                val title = getString(R.string.daily_sign_in_title)
                AppUtils.showInfoDialog(requireActivity(), title, msg)
            } catch (e: CancellationException) {
                // The view was destroyed: nothing to report.
                throw e
            } catch (e: Exception) {
                // Same attachment check before reporting the failure toast.
                if (!isAdded || context == null) return@launch
                setSignInLoading(false)
                AppUtils.showToast(requireContext(), "发生未知错误", Toast.LENGTH_SHORT)
            } finally {
                // Runs on success, failure and cancellation alike. It clears the job so the next
                // tap can start one, and resets loading only if a view still exists.
                signInJob = null
                if (getBindingOrNull() != null) {
                    setSignInLoading(false)
                }
            }
        }
    }

    private fun handleExtraMenuClick(item: CaptchaInfo) {
        // Tags with no case here, such as "version", do nothing when tapped.
        when (item.tag) {
            "settings" -> startActivity(Intent(requireContext(), GlobalSettingActivity::class.java))
            "tgAccount" -> {
                if (SettingsStore.accountOwner.isEmpty()) {
                    AppUtils.showToast(requireContext(), "请先登录后绑定TG账号", Toast.LENGTH_SHORT)
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                    return
                }
                // Runs in GlobalScope; result and failure are shown on the main thread only if the
                // fragment is still attached.
                GlobalScope.launch {
                    try {
                        val info = bindTelegramAccount()
                        withContext(Dispatchers.Main) {
                            if (isAdded && context != null) {
                                AppUtils.showInfoDialog(requireActivity(), getString(R.string.bind_tg_account_title), info)
                            }
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            if (isAdded && context != null) {
                                AppUtils.showToast(requireContext(), "绑定失败，请重新登录后重试", Toast.LENGTH_SHORT)
                            }
                        }
                    }
                }
            }
        }
    }
    
    // 生命周期方法
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.layout_me,
            container,
            false
        )
        // Lets data-bound expressions in the layout follow the view lifecycle.
        requireBinding().lifecycleOwner = viewLifecycleOwner

        // Order matters: the observers registered last can trigger renderNotification, which needs
        // menuItems and the adapter that setupExtraMenu creates.
        setupClickListeners()
        setupExtraMenu()
        observeGlobalData()

        return requireBinding().root
    }
    
    override fun onDestroyView() {
        // Cancellation is cooperative, so the job's finally block may run after the binding below
        // is cleared; that is why it checks getBindingOrNull.
        signInJob?.cancel()
        signInJob = null
        super.onDestroyView()
        // Dropped after super.onDestroyView so no view references outlive the view.
        binding = null
    }

}
