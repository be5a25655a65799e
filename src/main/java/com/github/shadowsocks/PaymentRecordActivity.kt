/*
 * Shows the user's payment history in a scrolling list. onCreate sets up a toolbar with a back
 * arrow, then fetches records in a background coroutine. It installs an adapter on the main thread
 * once the records arrive. The adapter turns each record into a row with month count, purchase
 * time and amount. If the fetch throws, the exception is caught and the list gets no adapter.
 */
package com.github.shadowsocks

import app.account.AppUtils
import app.account.fetchPaymentRecords
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.model.PaymentRecord
import com.swarm.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat

class PaymentRecordActivity : AppCompatActivity() {


    private lateinit var paymentList: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.layout_payment_record)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The visible heading is the separate toolbar_title view, so the built-in title is
        // blanked.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Top padding equal to the status bar height keeps the toolbar's contents below the status
        // bar.
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0)
        val subTitle: TextView = findViewById(R.id.toolbar_title)
        subTitle.text = "支付记录"

        toolbar.setNavigationOnClickListener { finish() }

        paymentList = findViewById(R.id.paymentList)
        paymentList.layoutManager = LinearLayoutManager(this)

        GlobalScope.launch {
            try {
                val records = fetchPaymentRecords()
                // GlobalScope.launch runs off the main thread, so the adapter is set on
                // Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    paymentList.adapter = PaymentRecordAdapter(records)
                }
            } catch (_: Exception) {

            }
        }

    }

    inner class PaymentRecordAdapter(private val records: List<PaymentRecord>) : RecyclerView.Adapter<PaymentRecordAdapter.PaymentViewHolder>() {

        override fun getItemCount(): Int = records.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_list_item, parent, false) as ViewGroup
            return PaymentViewHolder(view)
        }

        override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
            val rootView = holder.getView()
            val record = records[position]
            val txtSubject = rootView.findViewById<TextView>(R.id.txtSubject)
            val txtTime = rootView.findViewById<TextView>(R.id.txtTime)
            val txtAmount = rootView.findViewById<TextView>(R.id.txtAmount)

            // toInt drops any fraction, so 3.0 shows as 3.
            txtSubject.text = "${record.months.toInt()}个月"
            // Formats in the device's default time zone.
            txtTime.text = "购买时间：${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(record.created_at)}"
            // The amount is divided by 100 before formatting, so 1990 becomes ¥19.90.
            txtAmount.text = "¥${String.format("%.02f", record.amount / 100.0)}"


        }

        /**
         * Holds only the row root, so each bind looks up the child views again.
         */
        inner class PaymentViewHolder(private val mView: ViewGroup) : RecyclerView.ViewHolder(mView) {
            fun getView(): ViewGroup {
                return mView
            }

        }

    }
}
