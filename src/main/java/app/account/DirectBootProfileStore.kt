/*
 * Keeps a serialized copy of the selected profile in the no-backup directory of
 * App.app.storageContext. Edits marked dirty on that copy are folded back into ProfileManager when
 * the boot-completed broadcast arrives. register adds the object as a receiver at most once.
 * onReceive syncs and then unregisters, so each registration handles one broadcast.
 */
package app.account

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.settings.SettingsStore
import com.github.shadowsocks.App
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@TargetApi(24)
object DirectBootProfileStore : BroadcastReceiver() {
    private val profileFile = File(App.app.storageContext.noBackupFilesDir, "directBootProfile")
    private var registered = false

    fun deleteProfile() {
        profileFile.delete()
    }

    fun syncDirectBootProfile() {
        val directBootProfile = readProfile()
        // Only a copy flagged dirty is written to ProfileManager; in either case the file is then
        // rewritten from the currently selected profile.
        if (directBootProfile != null && directBootProfile.dirty) {
            ProfileManager.updateProfile(directBootProfile)
        }
        writeProfile()
    }

    /**
     * An absent or unreadable file gives null, since only IOException is caught.
     */
    fun readProfile(): Profile? = try {
        ObjectInputStream(profileFile.inputStream()).use { it.readObject() as Profile }
    } catch (e: IOException) {
        null
    }

    fun register() {
        if (!registered) {
            App.app.registerReceiver(this, IntentFilter(Intent.ACTION_BOOT_COMPLETED))
            registered = true
        }
    }

    /**
     * The default is looked up at call time from SettingsStore.profileId; a missing profile
     * deletes the file instead of writing it.
     */
    fun writeProfile(profile: Profile? = ProfileManager.getProfile(SettingsStore.profileId)) {
        if (profile == null) {
            deleteProfile()
        } else {
            ObjectOutputStream(profileFile.outputStream()).use { it.writeObject(profile) }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        syncDirectBootProfile()
        // Unregistering and resetting the flag lets a later register() call add the receiver
        // again.
        App.app.unregisterReceiver(this)
        registered = false
    }
}
