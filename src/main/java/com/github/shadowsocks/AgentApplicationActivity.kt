/*
 * Shows a static screen from layout_agent_application under a toolbar whose back arrow closes the
 * activity. The toolbar is pushed down by the status bar height so its content sits below the
 * status bar. Its built-in title is blanked, and a fixed title is written into the layout's own
 * title view.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.account.AppUtils
import com.swarm.android.R

class AgentApplicationActivity : AppCompatActivity() {

    private fun onBackNavigationClick(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_agent_application)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.toolbar_title).setText("申请代理")
        toolbar.setNavigationOnClickListener(View.OnClickListener { v: View? -> onBackNavigationClick(v) })
    }
}
