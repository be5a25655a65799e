/*
 * Shows the user's invite code with a QR code of a signup link, and lets the user copy the code,
 * share a text message with the link, save a larger QR image to the device's pictures, open invite
 * records or view a rules dialog. onCreate binds views and listeners before it calls
 * refreshInviteView and loadInviteCount, because both write into the lateinit view fields. Every
 * action reads the code through getInviteCode and the link through buildInviteUrl, so the QR code
 * and the shared text always carry the same link. Actions that need an account first call
 * ensureLoggedIn, which opens LoginActivity and stops the action when no account owner is stored.
 */
package com.github.shadowsocks

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.account.AppUtils
import app.account.buildUrl
import app.account.fetchInviteRecords
import app.settings.SettingsStore
import com.github.shadowsocks.database.Global
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.swarm.android.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareActivity : AppCompatActivity() {
    /**
     * These four views are lateinit and are set only in bindViews, so any method that touches them
     * before bindViews runs throws.
     */
    private lateinit var inviteCodeView: TextView
    private lateinit var inviteCountView: TextView
    private lateinit var qrCodeView: ImageView
    private lateinit var loadingView: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_share)

        setupToolbar()
        bindViews()
        bindListeners()

        // refreshInviteView finishes before onCreate returns, while loadInviteCount fills in the
        // count later from a background coroutine.
        refreshInviteView()
        loadInviteCount()
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The default title is blanked so the visible title comes only from the toolbar_title text
        // view.
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val statusBarHeight = AppUtils.getStatusBarHeight(this)
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        toolbar.setPadding(0, statusBarHeight, 0, 0)

        val title = findViewById<TextView>(R.id.toolbar_title)
        title.text = "分享邀请"

        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun bindViews() {
        inviteCodeView = findViewById(R.id.txtInviteCode)
        inviteCountView = findViewById(R.id.txtInviteCount)
        qrCodeView = findViewById(R.id.imgQrCode)
        loadingView = findViewById(R.id.loading)
    }

    private fun bindListeners() {
        findViewById<View>(R.id.btnRule).setOnClickListener {
            showRulesDialog()
        }

        findViewById<View>(R.id.btnCopyCode).setOnClickListener {
            copyInviteCode()
        }

        inviteCodeView.setOnClickListener {
            copyInviteCode()
        }

        findViewById<View>(R.id.btnInviteRecord).setOnClickListener {
            // Without a stored account this opens the login screen instead, and the records screen
            // is not started.
            if (!ensureLoggedIn()) return@setOnClickListener
            startActivity(Intent(this, InviteRecordActivity::class.java))
        }

        findViewById<Button>(R.id.btnShareLink).setOnClickListener {
            shareInviteText()
        }
        findViewById<Button>(R.id.btnShareQr).setOnClickListener {
            // Despite the button id, this saves the QR image rather than sending it anywhere.
            saveQrToAlbum()
        }
    }

    private fun refreshInviteView() {
        val inviteCode = getInviteCode()
        inviteCodeView.text = inviteCode.ifBlank { "--" }

        // With no code, the spinner is hidden and any old image is cleared, so no QR code is drawn
        // for an empty link.
        if (inviteCode.isBlank()) {
            loadingView.visibility = View.GONE
            qrCodeView.setImageDrawable(null)
            return
        }

        val link = buildInviteUrl(inviteCode)
        // The 220-pixel on-screen QR code is encoded on the main thread.
        val bitmap = createQrBitmap(link, 220)
        loadingView.visibility = View.GONE
        qrCodeView.setImageBitmap(bitmap)
    }

    private fun loadInviteCount() {
        // With no stored account owner there is no network call, and the count text stays as the
        // layout sets it.
        if (SettingsStore.accountOwner.isEmpty()) return
        GlobalScope.launch {
            try {
                val record = fetchInviteRecords()
                // View writes go back to the main thread. The count is the size of the pair's
                // second list, so 3 records show 3.
                withContext(Dispatchers.Main) {
                    inviteCountView.text = "已邀请人数：${record.second.size}人"
                }
            } catch (e: Exception) {
                // keep silent in UI
            }
        }
    }

    private fun getInviteCode(): String {
        // The live value wins when it is non-blank after trimming (" ab12 " gives "ab12").
        // Otherwise the stored copy is used, and an empty result means callers show the "still
        // loading" toast.
        val inviteCode = Global.notification.value?.me?.short_id.orEmpty()
        if (inviteCode.trim().isNotEmpty()) return inviteCode.trim()

        val stored = SettingsStore.notification?.me?.short_id.orEmpty()
        return stored.trim()
    }

    private fun ensureLoggedIn(): Boolean {
        if (SettingsStore.accountOwner.isNotEmpty()) return true
        startActivity(Intent(this, LoginActivity::class.java))
        return false
    }

    private fun copyInviteCode() {
        val code = getInviteCode()
        if (code.isBlank()) {
            AppUtils.showToast(this, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT)
            return
        }

        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("invite_code", code))
        AppUtils.showToast(this, "邀请码已复制", Toast.LENGTH_SHORT)
    }

    private fun buildInviteUrl(code: String): String {
        // A non-blank signup_url from the public data is used as the base, and
        // buildUrl("/register") is used otherwise.
        val signupUrl = Global.publicData.value?.signup_url.orEmpty().trim()
        val baseUrl = if (signupUrl.isNotEmpty()) signupUrl else buildUrl("/register")
        // If the base already has a query, the parameter is joined with "&": "/register?lang=en"
        // with code ab12 gives "/register?lang=en&referrer_short_id=ab12". Uri.encode escapes
        // reserved characters in the code.
        val separator = if (baseUrl.contains("?")) "&" else "?"
        return "${baseUrl}${separator}referrer_short_id=${Uri.encode(code)}"
    }

    private fun createQrBitmap(text: String, size: Int): Bitmap {
        // A margin of 1 keeps the quiet zone around the code narrow.
        val hints = mapOf(
            EncodeHintType.MARGIN to 1
        )
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        // Each matrix cell becomes one pixel, with set cells black and unset cells white, so a
        // 1024 size means 1,048,576 setPixel calls.
        for (x in 0 until size) {
            for (y in 0 until size) {
                bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }

    private fun saveQrToAlbum() {
        // The login check comes before the code check, so a logged-out user is sent to login
        // rather than shown the loading toast.
        if (!ensureLoggedIn()) return
        val code = getInviteCode()
        if (code.isBlank()) {
            AppUtils.showToast(this, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT)
            return
        }
        val link = buildInviteUrl(code)
        // The saved image is 1024 pixels, larger than the 220-pixel preview.
        val bitmap = createQrBitmap(link, 1024)
        try {
            // The code and a millisecond timestamp make each saved name distinct, so repeated
            // saves don't collide.
            val fileName = "bee_invite_qr_${code}_${System.currentTimeMillis()}.png"
            saveImage(bitmap, fileName)
            AppUtils.showToast(this, "二维码已保存到相册", Toast.LENGTH_SHORT)
        } catch (e: Exception) {
            AppUtils.showToast(this, "保存失败，请稍后重试", Toast.LENGTH_SHORT)
        }
    }

    private fun saveImage(bitmap: Bitmap, fileName: String) {
        // Before Android Q the PNG is written as a plain file under the app's external
        // Pictures/Bee folder and then handed to the media scanner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val root = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val dir = File(root, "Bee")
            if (!dir.exists() && !dir.mkdirs()) {
                throw IllegalStateException("Failed to create image directory")
            }
            val out = File(dir, fileName)
            // use closes the stream even when compress fails or throws.
            FileOutputStream(out).use { os ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    throw IllegalStateException("Failed to compress bitmap")
                }
            }
            // The scan makes the new file visible to gallery apps. No completion callback is
            // passed.
            MediaScannerConnection.scanFile(this, arrayOf(out.absolutePath), arrayOf("image/png"), null)
            return
        }

        val resolver = contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/Bee")
                // IS_PENDING 1 hides the new entry from other apps until its bytes are fully
                // written.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        // When insert returns null nothing has been created, so there is nothing to delete before
        // throwing.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("Failed to create media store item")

        try {
            resolver.openOutputStream(uri).use { os ->
                if (os == null) throw IllegalStateException("Failed to open output stream")
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    throw IllegalStateException("Failed to compress bitmap")
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The values are cleared so that the update changes only IS_PENDING and does not
                // resend the name and path.
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            }
        } catch (e: Exception) {
            // Any failure after the insert removes the half-written entry, then rethrows so
            // saveQrToAlbum shows the failure toast.
            resolver.delete(uri, null, null)
            throw e
        }
    }

    private fun shareInviteText() {
        if (!ensureLoggedIn()) return
        val inviteCode = getInviteCode()
        if (inviteCode.isBlank()) {
            AppUtils.showToast(this, "邀请码加载中，请稍后再试", Toast.LENGTH_SHORT)
            return
        }

        // The message has three lines: the invitation, the code and the signup link.
        val sendContent =
            "邀请你加入 Bee\n邀请码：$inviteCode\n注册链接：${buildInviteUrl(inviteCode)}"

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, sendContent)
        // The chooser makes the user pick the receiving app each time.
        startActivity(Intent.createChooser(intent, "分享"))
    }

    private fun showRulesDialog() {
        // The view is inflated with no parent, and the dialog supplies its container through
        // setView.
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share_rules, null, false)
        val dialog = AlertDialog.Builder(this)
            .setView(contentView)
            .create()

        contentView.findViewById<View>(R.id.btnCloseRuleDialog).setOnClickListener {
            dialog.dismiss()
        }
        // Tapping outside closes the dialog, just as the close button does.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val maxWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            336f,
            resources.displayMetrics,
        ).toInt()
        // The width is the smaller of 336dp and 86% of the screen width. On a 1080-pixel screen at
        // density 3, that is min(1008, 928) = 928.
        val width = minOf(maxWidth, (resources.displayMetrics.widthPixels * 0.86f).toInt())
        dialog.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
