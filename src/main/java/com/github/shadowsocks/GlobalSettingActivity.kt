/*
 * Hosts SettingsFragment inside R.id.content under a toolbar whose back arrow finishes the
 * activity. The toolbar is padded by the status bar height, and the toolbar_title view shows the
 * settings string.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.account.AppUtils
import app.attrs.SettingsFragment
import com.swarm.android.R

class GlobalSettingActivity : AppCompatActivity() {
    private lateinit var titleView: TextView
    private fun onBackNavigationClick(view: View?) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_global_settings)
        // The fragment is placed with replace, so when the activity is recreated a fresh
        // SettingsFragment takes the place of any restored one instead of stacking a second one in
        // the container.
        supportFragmentManager.beginTransaction().replace(R.id.content, SettingsFragment()).commit()
        titleView = findViewById(R.id.toolbar_title)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.settings)
        toolbar.setNavigationOnClickListener { view: View? -> onBackNavigationClick(view) }
    }
}
