/*
 * Shows the subscription purchase screen: a tab pager switches between the basic and advanced
 * plan, and each switch recomputes the displayed price from the good's price, the chosen month
 * count and a matching discount. The buy button requires a logged-in account, then opens a dialog
 * of payment channels. Choosing one posts the channel, good id and months to the payments endpoint
 * and opens the returned link in an external viewer. The dialog copies the price text that
 * updatePriceDisplay last wrote, so the display must be updated before the dialog opens.
 */
package com.github.shadowsocks

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.github.shadowsocks.database.Global
import com.swarm.android.R
import core.BaseActivity
import app.ui.binding.SubscribeBaseBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.settings.SettingsStore
import app.account.AppUtils
import app.account.clickWithTrigger
import app.account.getAbsoluteUrlAsync
import app.account.logAndReturn
import app.account.postJson
import app.account.withProgressBar
import viewmodel.PaymentsViewModel
import java.util.Locale

class PaymentsActivity : BaseActivity()
{
    companion object {
        /**
         * Shared through the companion, so the values outlive this activity and are not reset when
         * it is recreated.
         */
        var selectedGoodId = ""
        /**
         * Months keyed by good id. Each reader here treats a missing or non-positive entry as 3
         * months.
         */
        var goodMonths = mutableMapOf<String, Int>()
    }
    private lateinit var viewMode: PaymentsViewModel
    private var _binding: SubscribeBaseBinding? = null
    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Prices are kept in hundredths, so 2990 becomes "29.90" after the currency sign. Locale.US
     * keeps '.' as the decimal separator whatever the device locale.
     */
    private fun formatPrice(value: Double): String {
        return String.format(Locale.US, "\uFFE5%.2f", value / 100.0)
    }

    private fun setupToolbar()
    {
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        binding.toolbar.toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0)
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        binding.toolbar.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun requestPayment(channel: String) {
        val tabIndex = binding.tabLayout.selectedTabPosition
        // Tab 0 is the basic plan and any later tab is the advanced one; the same rule is used in
        // showPlanDialog and updatePriceDisplay.
        var selectGoodId = if (tabIndex > 0) viewMode.advancedId else viewMode.basicId

        if (selectGoodId.isNullOrEmpty()) {
            selectGoodId = ""
        }
        var months = goodMonths[selectGoodId] ?: 0
        if (months <= 0) months = 3  //默认3个月

        val params = JSONObject().apply {
            put("channel", channel)
            put("goodId", selectGoodId)
            put("months", months)
        }

        // The request runs inside withProgressBar; a null result returns with no toast.
        GlobalScope.launch(Dispatchers.Main) {
            val ret = withProgressBar {
                val url = getAbsoluteUrlAsync("payments/pay").await().logAndReturn("Url")
                url.postJson(params.logAndReturn("params"))
            }

            if (ret == null) return@launch

            if (!ret.optBoolean("ok")) {
                val msg = ret.optString("message")
                AppUtils.showToast(this@PaymentsActivity, msg.ifBlank { getString(R.string.payment_fail) }, Toast.LENGTH_SHORT)
                return@launch
            }

            // The link is taken from a top-level "url", or else from "session.url"; both missing
            // or blank falls through to the failure toast.
            val link = when {
                ret.optString("url").isNotBlank() -> ret.optString("url")
                ret.has("session") -> ret.optJSONObject("session")?.optString("url") ?: ""
                else -> ""
            }

            if (link.isBlank()) {
                AppUtils.showToast(this@PaymentsActivity, getString(R.string.payment_fail), Toast.LENGTH_SHORT)
                return@launch
            }

            // The link opens in whatever app handles ACTION_VIEW for it, and this screen stays
            // open.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(intent)
        }
    }

    private fun showPlanDialog() {
        val tabIndex = binding.tabLayout.selectedTabPosition
        val isAdvanced = tabIndex > 0
        val selectGoodId = if (isAdvanced) viewMode.advancedId else viewMode.basicId
        val title = if (isAdvanced) "高级套餐" else "基础套餐"
        // A null id is looked up as "", which normally has no entry and so falls back to 3 months.
        var months = goodMonths[selectGoodId ?: ""] ?: 0
        if (months <= 0) months = 3  //默认3个月
        val planText = when (months) {
            1 -> getString(R.string.one_month)
            3 -> getString(R.string.three_month)
            6 -> getString(R.string.six_month)
            12 -> getString(R.string.twelve_month)
            else -> months.toString() + this.getString(R.string.month)
        }

        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_payment_methods, null)
        dialogView.findViewById<android.widget.TextView>(R.id.txtPaymentDialogPlan).text = "$title / $planText"
        // Reuses the price already shown on the screen rather than recomputing it.
        dialogView.findViewById<android.widget.TextView>(R.id.txtPaymentDialogPrice).text = binding.txtSelectedPrice.text

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        // The transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        // Each channel dismisses the dialog before starting the request, so a second tap cannot
        // start another payment from this dialog.
        dialogView.findViewById<LinearLayout>(R.id.methodAlipay).setOnClickListener {
            dialog.dismiss()
            requestPayment("alipay_wap")
        }
        dialogView.findViewById<LinearLayout>(R.id.methodWechat).setOnClickListener {
            dialog.dismiss()
            requestPayment("juzi_wxpay")
        }

        dialogView.findViewById<LinearLayout>(R.id.methodUsdt).setOnClickListener {
            dialog.dismiss()
            requestPayment("juzi_usdt")
        }

        dialog.show()
    }

    fun updatePriceDisplay() {
        val tabIndex = binding.tabLayout.selectedTabPosition
        val isAdvanced = tabIndex > 0
        var selectGoodId = if (isAdvanced) viewMode.advancedId else viewMode.basicId
        val title = if (isAdvanced) "高级套餐" else "基础套餐"
        if (selectGoodId.isNullOrEmpty()) {
            selectGoodId = ""
        }
        var months = goodMonths[selectGoodId] ?: 0
        if (months <= 0) months = 3  //默认3个月
        val planText = when (months) {
            1 -> getString(R.string.one_month)
            3 -> getString(R.string.three_month)
            6 -> getString(R.string.six_month)
            12 -> getString(R.string.twelve_month)
            else -> months.toString() + this.getString(R.string.month)
        }

        val notification = Global.notification.value
        // The good comes from the global notification; if none matches, the view model's fixed
        // price for the tab is used instead.
        val good = notification?.goods?.firstOrNull { it.id == selectGoodId }
        // each discount entry is [months, percentage of the full price]
        val discount = Global.notification.value?.discounts
            ?.firstOrNull { it[0].toInt() == months }
            ?.getOrNull(1)
            ?: 100.0

        val basePrice = good?.price ?: (if (isAdvanced) viewMode.advancedPrice else viewMode.basicPrice)
        // Example: price 1000, 3 months, discount 90 gives 1000*3*90/100 = 2700 total and
        // goodPrice 3000, so saved is 300 and the hint shows both the original price and the
        // saving.
        val totalRaw = basePrice * months * discount / 100.0
        val goodPrice = basePrice.toDouble() * months
        // A discount above 100 would make saved negative; clamping to 0 shows only the original
        // price.
        val saved = (goodPrice - totalRaw).coerceAtLeast(0.0)

        binding.txtSelectedPlan.text = "$title / $planText"
        binding.txtSelectedPrice.text = formatPrice(totalRaw)
        binding.txtSelectedHint.text = if (saved > 0.0) {
            "原价 ${formatPrice(goodPrice)}，立省 ${formatPrice(saved)}"
        } else {
            "原价 ${formatPrice(goodPrice)}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        _binding = DataBindingUtil.setContentView(this, R.layout.layout_payments)
        viewMode = ViewModelProvider(this).get(PaymentsViewModel::class.java)
        binding.plan = viewMode
        binding.lifecycleOwner = this
        setupToolbar()

        // The limit equals the page count, so every fragment stays alive while the user switches
        // tabs.
        binding.viewPager.offscreenPageLimit = viewMode.fragments.size
        val adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return viewMode.fragments.size
            }

            override fun getPageTitle(index: Int): CharSequence? {
                return viewMode.titles.get(index)
            }

            override fun getItem(index: Int): Fragment {
                return viewMode.fragments.get(index)
            }
        }
        binding.viewPager.adapter = adapter

        // setupWithViewPager builds the tabs from the adapter's page titles as well.
        binding.tabLayout.setTabsFromPagerAdapter(adapter)
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
            // Only selection matters; the tab index read by updatePriceDisplay already reflects
            // the new page.
            override fun onPageSelected(position: Int) {
                updatePriceDisplay()
            }
        })

        binding.alignBtn.clickWithTrigger {
            // An empty account owner means not logged in; the user gets a toast and no dialog.
            if (SettingsStore.accountOwner.isEmpty()) {
                AppUtils.showToast(this@PaymentsActivity, "请注册并登录账号后支付", Toast.LENGTH_SHORT)
                return@clickWithTrigger
            }
            showPlanDialog()
        }
        // Fills the price for the initially selected tab, since onPageSelected does not fire for
        // it.
        updatePriceDisplay()
    }
}
