/*
 * Reads a plugin's switch state and profile id from an intent bundle extra; a missing value means
 * on with an empty id.
 */
package app.locale

import android.content.Intent
import android.os.Bundle

class PluginSettings(bundle: Bundle?) {
  val switchOn: Boolean = bundle?.getBoolean("switch_on", true) ?: true
  val profileId = bundle?.getString("profile_id", "") ?: ""
  
  companion object Factory {
    fun fromIntent(intent: Intent) = PluginSettings(intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE"))
  }
}
