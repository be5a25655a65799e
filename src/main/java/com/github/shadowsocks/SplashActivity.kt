/*
 * Shows the splash layout full-screen, then at once starts MainActivity and finishes itself, so
 * going back from MainActivity skips this screen.
 */
package com.github.shadowsocks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.swarm.android.R

class SplashActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(R.layout.layout_splash)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object
}
