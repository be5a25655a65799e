/*
 * Builds the home tab on the home layout binding and keeps it in step with shared state. Global's
 * connection state, account notification and public data are observed for the view's lifetime, and
 * the public and account data are fetched once for each created view. A ProxyConnection is bound
 * between onStart and onStop; once the service connects, stateCallback copies every state change
 * into Global.connectionState, which drives the connect button. Taps start, stop or redirect
 * depending on that state, the login and the account's expiry.
 */
package com.github.shadowsocks

import aidl.IProxyService
import aidl.ServiceCallbacks
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.account.AppUtils
import app.account.buildUrl
import app.account.fetchAccountData
import app.account.fetchPublicData
import app.account.getExpireReason
import app.account.showExpireDialog
import app.settings.SettingsStore
import app.ui.binding.BaseBinding
import com.github.shadowsocks.database.Global
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.swarm.android.R
import core.ProxyConnection
import kotlinx.coroutines.launch

/**
 * The home tab: the connect button, the chosen line, the account's membership, the announcements
 * and the entries to sharing, downloads, customer service and the website.
 */
class HomeFragment : Fragment(), ProxyConnection.Callback {
    /**
     * Null between onDestroyView and the next onCreateView, so helpers that may run then return
     * early.
     */
    private var binding: BaseBinding? = null
    /**
     * Created in onCreateView and used from onStart, which follows it.
     */
    private lateinit var connection: ProxyConnection
    /**
     * Keeps the announcement ticker from being started twice when the public data is published
     * again.
     */
    private var tickerStarted = false

    private val stateCallback = object : ServiceCallbacks.Callback() {
        override fun stateChanged(state: Int, profileName: String?, message: String?) {
            Global.connectionState.value = state
            // Messages that arrive after the fragment is detached are dropped instead of calling
            // requireContext, which would throw.
            if (!message.isNullOrEmpty() && isAdded) AppUtils.showToast(requireContext(), message, 0)
        }

        override fun trafficUpdated(profileId: String, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {}

        override fun trafficPersisted(profileId: String) {}
    }

    /**
     * Registered as a field initializer, before the fragment is created, as the Activity Result
     * API requires.
     */
    private val pickLine = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // A cancelled pick, or a result without data, changes nothing; a missing profile_id stores
        // an empty id.
        if (result.resultCode != Activity.RESULT_OK || data == null) return@registerForActivityResult
        SettingsStore.profileId = data.getStringExtra("profile_id").orEmpty()
        showLine(data.getStringExtra("area_name"), data.getStringExtra("area_code"))
        // A running connection moves to the new line.
        if (Global.connectionState.value == 2) App.app.reloadService()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated through data binding so the fields of BaseBinding are filled. Setting the view
        // lifecycle owner lets LiveData expressions follow the view.
        val binding = DataBindingUtil.inflate<BaseBinding>(inflater, R.layout.layout_entry, container, false)
        this.binding = binding
        binding.lifecycleOwner = viewLifecycleOwner
        // A new connection for each view, replacing the one from any earlier view.
        connection = ProxyConnection(requireContext(), this)
        binding.btnConnect.setOnClickListener {
            binding.btnConnect.startPulse()
            toggleConnection()
        }
        binding.lineSelectorCard.setOnClickListener { pickLine.launch(Intent(requireContext(), LineSelectionActivity::class.java)) }
        binding.memberStatusCard.setOnClickListener { onMemberClick() }
        binding.btnMemberAction.setOnClickListener { onMemberClick() }
        binding.txtShare.setOnClickListener { startActivity(Intent(requireContext(), ShareActivity::class.java)) }
        binding.txtDownload.setOnClickListener {
            val apps = Global.publicData.value?.recommended_apps?.trim()
            // A recommended-apps address that is blank or missing falls back to the site root from
            // buildUrl.
            openUrl(if (apps.isNullOrEmpty()) buildUrl("/") else apps)
        }
        binding.txtCustomerService.setOnClickListener {
            AppUtils.showInfoDialog(requireActivity(), getString(R.string.tg_customer_service_title), Global.publicData.value?.customer_service)
        }
        binding.txtOfficialWebsite.setOnClickListener { Global.publicData.value?.officialWebsiteUrl()?.let(::openUrl) }
        binding.imgPromoBannerPrimary.setOnClickListener { openPage(R.string.free_time_title, Global.publicData.value?.get_free_time_now) }
        binding.imgPromoBannerSecondary.setOnClickListener { openPage(R.string.recharge_title, Global.publicData.value?.limited_time_techarge) }
        binding.homeQuickActionEntry.setOnClickListener { startActivity(Intent(requireContext(), PaymentsActivity::class.java)) }
        binding.promoBannerFlipper.startFlipping()
        showStoredLine()

        Global.connectionState.observe(viewLifecycleOwner) { binding.btnConnect.setState(it) }
        Global.notification.observe(viewLifecycleOwner) { showMember() }
        Global.publicData.observe(viewLifecycleOwner) { data ->
            val texts = data.announcements.map { "${it.title.orEmpty()} ${it.content.orEmpty()}".trim() }
            // Each announcement becomes its title and content joined by a space and trimmed, so a
            // null title with content "x" gives "x". An empty list returns early and keeps the
            // texts shown before.
            if (texts.isEmpty()) return@observe
            binding.moreLineHint.setTexts(texts.toTypedArray())
            if (!tickerStarted) binding.moreLineHint.start(3000)
            tickerStarted = true
        }
        // Runs in the view's lifecycle scope, so leaving the view cancels the fetch. Account data
        // is fetched only when an account is stored.
        viewLifecycleOwner.lifecycleScope.launch {
            fetchPublicData()
            if (SettingsStore.accountOwner.isNotEmpty()) fetchAccountData()
        }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        connection.connect()
    }

    override fun onStop() {
        // The callback is removed while the service is still bound, before disconnect drops it.
        connection.service()?.unregisterCallback(stateCallback)
        connection.disconnect()
        super.onStop()
    }

    /** Shown again as a tab: the line card shows what is stored now (none after logging out). */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) showStoredLine()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Registers before reading the state, so changes from then on arrive through stateCallback.
     */
    override fun onServiceConnected(service: IProxyService) {
        service.registerCallback(stateCallback)
        Global.connectionState.value = service.state
    }

    /** Stops a running connection; otherwise starts one once logged in, in time and on a line. */
    private fun toggleConnection() {
        // Only 2 stops and only 0 or 4 starts. States 1 and 3, or a null state, match no branch,
        // so taps while connecting or stopping do nothing.
        when (Global.connectionState.value) {
            2 -> App.app.stopService()
            0, 4 -> {
                if (SettingsStore.accountOwner.isEmpty()) {
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                    return
                }
                // A non-null expire reason shows a dialog whose action opens the membership tab.
                getExpireReason(Global.currentAccountSnapshot(), true)?.let {
                    showExpireDialog(requireActivity(), it) { selectTab(R.id.navigation_vip) }
                    return
                }
                if (App.app.currentProfile() == null) {
                    AppUtils.showToast(requireContext(), "请先选择线路", Toast.LENGTH_SHORT)
                    pickLine.launch(Intent(requireContext(), LineSelectionActivity::class.java))
                    return
                }
                App.app.startService()
            }
        }
    }

    private fun showStoredLine() = App.app.currentProfile().let { showLine(it?.name, it?.areaCode) }

    /** With no line, the card asks for one. */
    private fun showLine(name: String?, areaCode: String?) {
        val binding = binding ?: return
        // With only an area code such as "jp", the title and subtitle both show "jp"; with neither
        // a name nor a code, placeholder texts are shown.
        binding.txtCurrentLineTitle.text = name ?: areaCode ?: "选择线路"
        binding.txtCurrentLineSubtitle.text = areaCode ?: "点击选择线路"
        // A zero flag falls back to the app logo. The flag is zero when there is no area code, no
        // area info, or the lookup returns 0.
        val flag = if (areaCode == null || Global.areaInfo.value.isNullOrEmpty()) 0 else AppUtils.getFlagResource(requireContext(), areaCode)
        binding.imgCurrentLineIcon.setImageResource(if (flag != 0) flag else R.drawable.logo)
    }

    private fun showMember() {
        val binding = binding ?: return
        val snapshot = Global.currentAccountSnapshot()
        // The logged-out case is checked first, so a snapshot is ignored while no account is
        // stored.
        when {
            SettingsStore.accountOwner.isEmpty() -> {
                binding.txtMemberTitle.text = "未登录"
                binding.txtMemberSubtitle.text = "登录后查看会员时长"
                binding.btnMemberAction.text = "登录"
            }
            snapshot == null -> {
                binding.txtMemberTitle.text = "账户信息加载中"
                binding.txtMemberSubtitle.text = ""
                binding.btnMemberAction.text = "开通"
            }
            else -> {
                val vip = snapshot.login_type == "vip"
                // VIP accounts count down end_time and free accounts pc_free_end_time; the
                // remaining time is shown only while it is positive.
                val end = if (vip) snapshot.me.end_time else snapshot.me.pc_free_end_time
                binding.txtMemberTitle.text = if (vip) "VIP会员" else "免费用户"
                binding.txtMemberSubtitle.text = if (AppUtils.getRemainingSeconds(end) > 0) {
                    "剩余 " + AppUtils.formatRemainingTime(requireContext(), end)
                } else if (vip) "会员已到期" else "免费时长已到期"
                binding.btnMemberAction.text = if (vip) "续费" else "开通"
            }
        }
    }

    private fun onMemberClick() {
        if (SettingsStore.accountOwner.isEmpty()) {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
        } else {
            selectTab(R.id.navigation_vip)
        }
    }

    private fun selectTab(itemId: Int) {
        // Does nothing when the fragment has no activity or the activity has no nav_view.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.selectedItemId = itemId
    }

    private fun openUrl(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    private fun openPage(titleId: Int, url: String?) {
        // Null or blank addresses open nothing.
        if (url.isNullOrBlank()) return
        startActivity(Intent(requireContext(), WebViewAcivity::class.java).putExtra("titleId", titleId).putExtra("url", url))
    }
}
