/*
 * Lists invite records in a RecyclerView. onCreate sets up the toolbar and the list, then a
 * coroutine fetches the records and, on the main thread, installs an InviteRecordAdapter and
 * writes the fetched count into the subtitle. The adapter reuses the payment-record row layout,
 * showing each invitee's contact partly masked and the registration time formatted.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AppUtils
import app.account.fetchInviteRecords
import com.github.shadowsocks.model.InviteRecord
import com.swarm.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat

class InviteRecordActivity : AppCompatActivity() {
    private lateinit var paymentList: RecyclerView
    private lateinit var subTitle: TextView
    private fun onBackNavigationClick(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_payment_record)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.toolbar_title).setText("邀请记录")
        toolbar.setNavigationOnClickListener { view: View? -> onBackNavigationClick(view) }
        subTitle = findViewById(R.id.subTitle)
        subTitle.visibility = View.VISIBLE
        paymentList = findViewById(R.id.paymentList)
        paymentList.layoutManager = LinearLayoutManager(this)
        // The fetch runs in GlobalScope off the main thread, and the UI updates switch to
        // Dispatchers.Main because views may only be touched there. The subtitle is made visible
        // beforehand, so on failure it keeps its layout text.
        GlobalScope.launch {
            // Loading errors are ignored; the list simply stays empty.
            try {
                val (count, dataset) = fetchInviteRecords()
                withContext(Dispatchers.Main) {
                    paymentList.adapter = InviteRecordAdapter(dataset)
                    subTitle.text = "本月邀请总数：$count"
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Binds each InviteRecord to a row; rows are inflated without being attached to the parent,
     * and their fields are looked up again on every bind.
     */
    inner class InviteRecordAdapter(private val dataset: List<InviteRecord>) : RecyclerView.Adapter<InviteRecordAdapter.InviteRecordViewHolder>() {
        inner class InviteRecordViewHolder(mView: ViewGroup) : RecyclerView.ViewHolder(mView) {
            val view: ViewGroup

            init {
                view = mView
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteRecordViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_payment_list_item, parent, false) as ViewGroup
            return InviteRecordViewHolder(view)
        }

        override fun onBindViewHolder(holder: InviteRecordViewHolder, position: Int) {
            val view = holder.view
            val inviteRecord = dataset[position]
            val textViewSubject = view.findViewById<TextView>(R.id.txtSubject)
            val textViewTime = view.findViewById<TextView>(R.id.txtTime)
            val textViewAmount = view.findViewById<TextView>(R.id.txtAmount)
            // With no mobile, an email longer than 9 characters keeps its first 3 and last 6
            // characters, so abcdefghijk becomes abc****fghijk, and a shorter email is shown
            // unchanged. A mobile keeps its first 3 and last 3 characters, so 12345678901 becomes
            // 123****901.
            if (inviteRecord.mobile.isNullOrEmpty()) {
                if ((inviteRecord.email?.length ?: 0) > 9) {
                    val head = inviteRecord.email!!.substring(0, 3)
                    val tail = inviteRecord.email!!.substring(inviteRecord.email!!.length - 6)
                    textViewAmount.text = "$head****$tail"
                } else {
                    textViewAmount.text = if (inviteRecord.mobile.isNullOrEmpty()) inviteRecord.email else inviteRecord.mobile
                }
            } else {
                val head = inviteRecord.mobile!!.substring(0, 3)
                val tail = inviteRecord.mobile!!.substring(inviteRecord.mobile!!.length - 3)
                textViewAmount.text = "$head****$tail"
            }
            // created_at is formatted by a new SimpleDateFormat on every bind, using the device's
            // default locale and time zone.
            textViewTime.text = "注册时间：" + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(inviteRecord.created_at)
        }

        override fun getItemCount(): Int {
            return dataset.size
        }
    }
}
