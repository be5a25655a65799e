/*
 * Shows a two-column grid of subscription plans for one good, built from the discount rows in the
 * shared Global.notification, and records the chosen month count in PaymentsActivity's shared
 * state. onCreateView inflates the binding, then onViewCreated seeds goodMonths with the current
 * selection, sets up the grid and starts observing the notification. Each emission filters the
 * rows to 1, 3, 6 and 12 months and installs a fresh PlanAdapter. The adapter derives prices in
 * cents from monthPrice and each row's percentage. A tap writes the months and goodId into
 * PaymentsActivity, rebinds every card and asks the activity to refresh its price display.
 */
package app.attrs

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PayBaseBinding
import com.github.shadowsocks.PaymentsActivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import com.swarm.android.R
import java.util.Locale

/**
 * monthPrice is the one-month base price in cents. goodId keys this fragment's entry in
 * PaymentsActivity.goodMonths and is the selected good id.
 */
class PaymentPlansFragment(
    private val monthPrice: Int,
    private val goodId: String
) : Fragment() {
    /**
     * Starts at 3 months and is compared in onBindViewHolder to pick the highlighted card, so if
     * no filtered row has 3 months nothing is highlighted until a tap.
     */
    private var selectedMonths = 3
    /**
     * Nullable so the view can be released in onDestroyView; every later access uses a safe call.
     */
    private var binding: PayBaseBinding? = null

    /**
     * Index 0 of each row is the month count and index 1 the percentage; exact Double matching
     * drops any other count such as 2.0, and an empty result gives an empty grid.
     */
    private fun updateDiscounts(notification: Notification) {
        // 1. 筛选符合要求的折扣数据 (只保留 1, 3, 6, 12 个月)
        // 第一个参数是月份
        val filteredPlans = notification.discounts.filter { plan ->
            plan[0] in arrayOf(1.0, 3.0, 6.0, 12.0)
        }

        // 2. 设置适配器
        binding?.paymentRecyclerView?.adapter = PlanAdapter(filteredPlans)

        // 3. 更新底部价格
        (activity as? PaymentsActivity)?.updatePriceDisplay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field survives onDestroyView, so recreating the view writes back the last tapped
        // month count rather than the default.
        PaymentsActivity.goodMonths[goodId] = selectedMonths

        // 两列网格布局
        binding?.paymentRecyclerView?.layoutManager = GridLayoutManager(requireContext(), 2).apply {
            orientation = RecyclerView.VERTICAL
        }

        // 监听折扣数据更新
        Global.notification.observe(viewLifecycleOwner) { notification: Notification ->
            updateDiscounts(notification)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<PayBaseBinding>(inflater,
            R.layout.layout_payments_pay, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // ✅ 价格格式化：保留两位小数
    private fun formatYuan(cents: Double): String {
        // Takes cents, so 7200.0 becomes "￥72.00"; Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, "￥%.2f", cents / 100.0)
    }

    /**
     * Inner so it can read monthPrice and goodId and update the fragment's selectedMonths.
     */
    inner class PlanAdapter(private val plans: List<ArrayList<Double>>) : RecyclerView.Adapter<PlanAdapter.PlanViewHolder>() {

        inner class PlanViewHolder(val container: ViewGroup) : RecyclerView.ViewHolder(container)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_payments_box, parent, false) as ViewGroup
            return PlanViewHolder(view)
        }

        override fun getItemCount(): Int = plans.size

        /**
         * notifyDataSetChanged rebinds every card so the previously selected card returns to the
         * idle style; the shared state is written before updatePriceDisplay is called.
         */
        private fun onPlanClicked(months: Int, v: View) {
            // 在点击方法中更新选中状态并通知适配器
            selectedMonths = months
            // 更新全局状态
            PaymentsActivity.selectedGoodId = goodId
            // 同时更新 goodMonths Map
            PaymentsActivity.goodMonths[goodId] = months

            // 通知适配器更新选中状态
            notifyDataSetChanged()

            // 更新底部价格
            (activity as? PaymentsActivity)?.updatePriceDisplay()
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
            val container = holder.container

            val cardView = container.findViewById<LinearLayout>(R.id.PaymentCardContent)
            val badgeView = container.findViewById<TextView>(R.id.PaymentCardBadge)
            val nameView = container.findViewById<TextView>(R.id.PaymentCardName)
            val priceView = container.findViewById<TextView>(R.id.PricePerMonth)
            val totalView = container.findViewById<TextView>(R.id.TotalPrice)
            val descView = container.findViewById<TextView>(R.id.PaymentCardDesc)

            // 月份名称映射 (确保 key 是 Double 以匹配数据源)
            val monthNames = mapOf(
                1.0 to getString(R.string.one_month),
                3.0 to getString(R.string.three_month),
                6.0 to getString(R.string.six_month),
                12.0 to getString(R.string.twelve_month)
            )

            // ==========================================
            // 数据解析与计算 (单位：分)
            // ==========================================
            val months = plans[position][0].toInt()
            val discountPercent = plans[position][1] // 折扣力度(如 50.0 代表五折)

            // 基础价格逻辑：以 1个月的基础价格为基准乘以月份数量
            val oldTotalPrice = monthPrice * months.toDouble() // 没打折前的总价 (分)
            // With monthPrice 3000, months 3 and discount 80.0, the old total is 9000, the new
            // total 7200, the monthly price 2400 and the saving 1800.
            val newTotalPrice = monthPrice * months * discountPercent / 100.0 // 打折后的到手总价 (分)

            // Filtering keeps months at 1, 3, 6 or 12, so this division never divides by zero.
            val pricePerMonthNew = newTotalPrice / months // 打折后折算的月均价 (分)
            // A percentage above 100 makes the new total exceed the old one; clamping turns that
            // into zero, which selects the standard-price text below.
            val savedAmount = (oldTotalPrice - newTotalPrice).coerceAtLeast(0.0) // 立省金额 (分)

            // Matching is by month count alone, so two rows with the same months would both show
            // as selected.
            val isSelected = months == selectedMonths

            // ==========================================
            // UI 数据绑定
            // ==========================================

            // 1. 设置选中/未选中状态
            cardView.setBackgroundResource(if (isSelected) R.drawable.bg_payment_plan_selected else R.drawable.bg_payment_plan_idle)

            // 2. 时长
            nameView.text = monthNames[plans[position][0]] ?: ""
            nameView.setTextColor(if (isSelected) Color.WHITE else Color.parseColor("#D7E4FF"))

            // 3. 月费展示
            val lblPerMonth = "元/月"
            // With a monthly price of 2400 cents this prints "24.00" followed by the suffix.
            priceView.text = "${String.format(Locale.US, "%.2f", pricePerMonthNew / 100.0)}$lblPerMonth"
            priceView.setTextColor(if (isSelected) Color.WHITE else Color.parseColor("#F6E4B0"))

            // 4. 总价
            val totalLabel = "总价"
            totalView.text = "$totalLabel ${formatYuan(newTotalPrice)}"
            totalView.setTextColor(if (isSelected) Color.parseColor("#FFF4D0") else Color.parseColor("#9AB0DF"))

            // 5. 立省金额
            if (savedAmount > 0.0) {
                descView.text = "立省 ${formatYuan(savedAmount)}"
            } else {
                descView.text = "标准价格"
            }
            descView.setTextColor(if (isSelected) Color.parseColor("#FFF4D0") else Color.parseColor("#8FA2C9"))

            // 6. 折扣标
            if (discountPercent < 100.0) {
                val limitedTimeLabel = "限时"
                val discountSuffix = "折"
                // Percentage 80.0 prints as "8"; 85.0 gives 8.5, which %.0f rounds half-up to "9".
                badgeView.text = "$limitedTimeLabel ${String.format(Locale.US, "%.0f", discountPercent / 10.0)} $discountSuffix"
            } else {
                // Rows at 100 percent or above show the same standard-price text as the
                // description.
                badgeView.text = "标准价格"
            }

            // Set again on every bind so a recycled card reports the month count of the row it now
            // shows.
            cardView.setOnClickListener { onPlanClicked(months, it) }
        }
    }
}
