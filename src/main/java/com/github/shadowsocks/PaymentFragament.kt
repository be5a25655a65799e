/*
 * Shows a grid of subscription plans for one selected good, keeps the chosen plan length and its
 * discounted total in sync, and on confirmation opens a dialog of payment channels whose choice
 * posts a payment request and opens the returned URL with an external viewer. Plans arrive through
 * Global.notification: onGoodsLoaded picks the good, filters the discount list, corrects months
 * and installs a fresh adapter. The fields selectedGood, months and discounts are shared by the
 * adapter, the price label and the dialog. Card taps change months and refresh both the cards and
 * the total. The binding exists only between onCreateView and onDestroyView.
 */
package com.github.shadowsocks

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Good
import com.github.shadowsocks.model.Notification
import com.swarm.android.R
import app.ui.binding.PaymentBaseBinding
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
import java.util.Locale

class PaymentFragament : Fragment() {
    private var _binding: PaymentBaseBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it may only be used while the
     * view exists.
     */
    private val binding get() = _binding!!

    private var selectedGood: Good? = null
    /**
     * Plan length in months; the default 3 is replaced in onGoodsLoaded whenever the loaded plans
     * do not offer it.
     */
    private var months = 3

    // Each entry is [months, discount percent]
    private var discounts: List<ArrayList<Double>> = emptyList()

    /**
     * Binds one card per [months, discount percent] entry, highlighting the card whose month count
     * equals the fragment's months.
     */
    inner class PaymentPlanAdapter(
        private val items: List<ArrayList<Double>>,
    ) : RecyclerView.Adapter<PaymentPlanAdapter.PlanViewHolder>() {
        inner class PlanViewHolder(private val root: ViewGroup) : RecyclerView.ViewHolder(root) {
            fun getRootView() = root
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
            // Until a good is loaded, cards are left with their layout defaults.
            val good = selectedGood ?: return
            val root = holder.getRootView()
            val content = root.findViewById<LinearLayout>(R.id.PaymentCardContent)
            val badge = root.findViewById<TextView>(R.id.PaymentCardBadge)
            val name = root.findViewById<TextView>(R.id.PaymentCardName)
            val monthlyPrice = root.findViewById<TextView>(R.id.PricePerMonth)
            val totalPrice = root.findViewById<TextView>(R.id.TotalPrice)
            val description = root.findViewById<TextView>(R.id.PaymentCardDesc)

            val months = items[position][0].toInt()
            val discount = items[position][1]
            // Prices are in cents, so with price 1000, months 3 and discount 80, the total is
            // 1000*3*80/100 = 2400 and the monthly price is 800.
            val price = good.price * months * discount / 100.0
            val monthPrice = price / months.toDouble()
            // Savings are measured against the undiscounted total (3000 - 2400 = 600 in the
            // example). A discount above 100 would go negative, so it is clamped to 0, and the
            // card then shows the standard-price text.
            val saved = (good.price * months.toDouble() - price).coerceAtLeast(0.0)
            // The local months shadows the field, so the label is needed to compare against the
            // fragment's current choice.
            val selected = months == this@PaymentFragament.months

            content.setBackgroundResource(
                if (selected) R.drawable.bg_payment_plan_selected else R.drawable.bg_payment_plan_idle,
            )
            name.text = monthTitle(months)
            name.setTextColor(if (selected) android.graphics.Color.WHITE else android.graphics.Color.parseColor("#D7E4FF"))
            // The cents are divided by 100 inline here (800 becomes "8.00"), without the currency
            // sign that formatPrice adds.
            monthlyPrice.text = "${String.format(Locale.US, "%.2f", monthPrice / 100.0)}元/月"
            monthlyPrice.setTextColor(if (selected) android.graphics.Color.WHITE else android.graphics.Color.parseColor("#F6E4B0"))
            totalPrice.text = "总价 ${formatPrice(price)}"
            totalPrice.setTextColor(if (selected) android.graphics.Color.parseColor("#FFF4D0") else android.graphics.Color.parseColor("#9AB0DF"))
            description.text = if (saved > 0) "立省 ${formatPrice(saved)}" else "标准价格"
            description.setTextColor(if (selected) android.graphics.Color.parseColor("#FFF4D0") else android.graphics.Color.parseColor("#8FA2C9"))

            // The badge shows the percentage divided by ten, so 80 is displayed as 8. Only a
            // discount below 100 counts as a sale.
            badge.text = if (discount < 100.0) {
                "限时 ${String.format(Locale.US, "%.0f", discount / 10.0)} 折"
            } else {
                "标准价格"
            }
            // The tap stores the card's month count, rebinds every card so the highlight moves,
            // then rewrites the total label.
            content.setOnClickListener {
                this@PaymentFragament.months = months
                notifyDataSetChanged()
                updatePrice()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_payments_box, parent, false)
            return PlanViewHolder(view as ViewGroup)
        }

        override fun getItemCount(): Int = items.size
    }

    // Prices are in cents; the discount rate is a percentage
    private fun calculatePrice(basePrice: Int, months: Int): Double {
        // If no entry matches the month count, or the entry lacks a second element, the rate is
        // 100, meaning no discount.
        val discountRate = discounts.firstOrNull { it[0].toInt() == months }?.getOrNull(1) ?: 100.0
        return basePrice * months * discountRate / 100.0
    }

    private fun formatPrice(price: Double): String {
        // Converts cents to currency units with two decimals, e.g. 2400 becomes ￥24.00.
        return String.format(Locale.US, "￥%.2f", price / 100.0)
    }

    private fun monthTitle(months: Int): String {
        // The four named lengths use their own strings; any other count is the number followed by
        // the generic month string.
        return when (months) {
            1 -> getString(R.string.one_month)
            3 -> getString(R.string.three_month)
            6 -> getString(R.string.six_month)
            12 -> getString(R.string.twelve_month)
            else -> "$months${getString(R.string.month)}"
        }
    }

    private fun onGoodsLoaded(notification: Notification) {
        // Prefers the first good of the basic type and falls back to the first good of any type.
        // The result is null when the list is empty.
        selectedGood = notification.goods.firstOrNull { it.data.type == Good.TYPE_BASIC } ?: notification.goods.firstOrNull()
        // Only 1, 3, 6 and 12 month entries are kept, in the order the notification lists them.
        discounts = notification.discounts.filter { it[0] in arrayOf(1.0, 3.0, 6.0, 12.0) }
        // If the current months is not offered, it falls back to the first kept entry's month
        // count, or to 3 when none remain.
        if (discounts.none { it[0].toInt() == months }) {
            months = discounts.firstOrNull()?.getOrNull(0)?.toInt() ?: 3
        }
        // A new adapter is created on every notification, so the cards always reflect the latest
        // discount list.
        binding.paymentRecyclerView.adapter = PaymentPlanAdapter(discounts)
        updatePrice()
    }

    private fun updatePrice() {
        val good = selectedGood ?: return
        val price = calculatePrice(good.price, months)
        binding.txtSelectedPrice.text = formatPrice(price)
    }

    private fun requestPayment(channel: String) {
        val good = selectedGood ?: return
        val params = JSONObject()
        params.put("channel", channel)
        // A missing good id is sent as an empty string.
        params.put("goodId", good.id ?: "")
        params.put("months", months)
        GlobalScope.launch(Dispatchers.Main) {
            // A null result from withProgressBar ends the coroutine without any message.
            val ret = withProgressBar(requireActivity()) {
                val url = getAbsoluteUrlAsync("payments/pay").await().logAndReturn("Url")
                postJson(
                    url,
                    params.logAndReturn("params"),
                )
            } ?: return@launch
            // A reply without ok set to true shows the server's message, or the generic failure
            // string when that message is blank.
            if (!ret.optBoolean("ok")) {
                AppUtils.showToast(
                    requireContext(),
                    ret.optString("message").ifBlank { getString(R.string.payment_fail) },
                    Toast.LENGTH_SHORT,
                )
                return@launch
            }
            // A top-level url takes precedence over session.url. If neither is present the URL is
            // empty, and the failure toast is shown.
            val paymentUrl = when {
                ret.optString("url").isNotBlank() -> ret.optString("url")
                ret.has("session") -> ret.optJSONObject("session")?.optString("url").orEmpty()
                else -> ""
            }
            if (paymentUrl.isBlank()) {
                AppUtils.showToast(requireContext(), getString(R.string.payment_fail), Toast.LENGTH_SHORT)
                return@launch
            }
            // The payment page opens in whatever app handles ACTION_VIEW for that URL.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl)))
        }
    }

    private fun showPaymentDialog() {
        val good = selectedGood ?: return
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_payment_methods, null)
        dialogView.findViewById<TextView>(R.id.txtPaymentDialogPlan).text = "基础套餐 / ${monthTitle(months)}"
        dialogView.findViewById<TextView>(R.id.txtPaymentDialogPrice).text = formatPrice(calculatePrice(good.price, months))

        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()
        // A transparent window background lets the dialog layout's own background show instead of
        // the default frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        // Each channel closes the dialog before sending its request, so only one request starts
        // per dialog.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Plan cards are laid out two per row and scroll vertically.
        binding.paymentRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        binding.btnChoosePayment.clickWithTrigger {
            val account = SettingsStore.accountOwner
            // Payment requires a non-empty account owner and a loaded good, checked in that order.
            if (account.isEmpty()) {
                AppUtils.showToast(requireContext(), "请注册并登录账号后支付", Toast.LENGTH_SHORT)
                return@clickWithTrigger
            }
            if (selectedGood == null) {
                AppUtils.showToast(requireContext(), "套餐加载中", Toast.LENGTH_SHORT)
                return@clickWithTrigger
            }
            showPaymentDialog()
        }

        // The observer is tied to the view lifecycle, so onGoodsLoaded never runs after
        // onDestroyView has cleared the binding.
        Global.notification.observe(viewLifecycleOwner) { notification ->
            onGoodsLoaded(notification)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DataBindingUtil.inflate(inflater, R.layout.layout_payment_fragment, container, false)
        // Lets data-bound expressions in the layout follow the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
