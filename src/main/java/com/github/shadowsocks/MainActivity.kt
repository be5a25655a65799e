/*
 * Hosts one fragment per bottom-navigation tab, creating each on first selection and afterwards
 * only hiding and showing them, so a tab keeps its state. The item-selected listener drives every
 * tab change, including the ones openTab makes from the launch intent or a later intent.
 */
package com.github.shadowsocks

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.account.AppUtils
import app.ui.binding.MainNavBinding
import com.github.shadowsocks.database.Global
import com.swarm.android.R

/**
 * The bottom navigation: home, VIP (buying a plan) and Me. Opened with target_tab=vip it shows
 * the VIP tab. The server's popup in a newly published account snapshot is shown here.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: MainNavBinding
    /**
     * Message and link of the last popup shown. The field is not saved, so a recreated activity
     * can show the same popup again.
     */
    private var shownPopup: Pair<String?, String?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.layout_main)
        binding.lifecycleOwner = this
        binding.navView.setOnItemSelectedListener {
            showTab(it.itemId)
            true
        }
        // On recreation the fragment manager brings the tab fragments back by their tags, so no
        // tab is chosen here.
        if (savedInstanceState == null) openTab(intent)
        Global.notification.observe(this) { snapshot ->
            // A snapshot published again with the same popup does not show it twice.
            val popup = snapshot.popup.message to snapshot.popup.link
            if (snapshot.popup.show && popup != shownPopup) {
                shownPopup = popup
                AppUtils.showPopupNotification(this, snapshot)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openTab(intent)
    }

    private fun openTab(intent: Intent?) {
        val vip = intent?.getStringExtra("target_tab") == "vip"
        // Setting selectedItemId fires the listener above, which calls showTab. A missing or other
        // target_tab opens home.
        binding.navView.selectedItemId = if (vip) R.id.navigation_vip else R.id.navigation_home
    }

    private fun showTab(itemId: Int) {
        // The item id as text is the fragment tag, so a tab finds the fragment it made before.
        val tag = itemId.toString()
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            transaction.show(fragment)
        } else {
            val created = when (itemId) {
                R.id.navigation_vip -> PaymentFragament()
                R.id.navigation_me -> MeFragment()
                else -> HomeFragment()
            }
            transaction.add(R.id.nav_host_container, created, tag)
        }
        transaction.commitNow()
    }
}
