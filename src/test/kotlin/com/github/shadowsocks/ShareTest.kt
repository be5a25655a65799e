/*
 * Checks the invitation screens against accounts created on the test host. The first test reads
 * ShareActivity's code, decodes its QR bitmap with ZXing, and drives the copy, share-link, save-QR
 * and rule-dialog buttons. The second signs up another account with the first one's short_id and
 * reads the single row InviteRecordActivity lists.
 */
package com.github.shadowsocks

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.database.Global
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.swarm.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sharing the invitation and the invite records. */
@RunWith(RobolectricTestRunner::class)
class ShareTest : HostedTest() {
    @Test
    fun shareShowsCodeAndQrOfSignupLink() {
        TestHost.createAccount("host@example.com")
        val code = Global.currentAccountSnapshot()!!.me.short_id!!
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        TestHost.waitFor { share.findViewById<TextView>(R.id.txtInviteCount).text.toString() == "已邀请人数：0人" }
        assertEquals(code, share.findViewById<TextView>(R.id.txtInviteCode).text.toString())
        val bitmap = (share.findViewById<ImageView>(R.id.imgQrCode).drawable as BitmapDrawable).bitmap
        // getPixels copies the bitmap's ARGB pixels row by row into the array the ZXing luminance
        // source reads; the decoded text must be the sign-up link with the code as
        // referrer_short_id.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val qr = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
        assertEquals("https://portal.example/register?referrer_short_id=$code", qr.text)

        share.findViewById<View>(R.id.btnCopyCode).performClick()
        val clipboard = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text)
        share.findViewById<View>(R.id.btnShareLink).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        // The share button starts a chooser, and the actual share intent with its text is in the
        // chooser's EXTRA_INTENT.
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("referrer_short_id=$code"))
        share.findViewById<View>(R.id.btnShareQr).performClick()
        assertEquals("二维码已保存到相册", TestHost.lastToast())
        // Saving the QR writes exactly one item to the test media store, and its file must not be
        // empty.
        val saved = TestHost.media.items.keys.single()
        assertTrue(TestHost.media.file(saved).length() > 0)
        share.findViewById<View>(R.id.btnRule).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCloseRuleDialog).performClick()
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun inviteRecordsShowWhoSignedUpWithTheCode() {
        TestHost.createAccount("inviter@example.com")
        val code = Global.currentAccountSnapshot()!!.me.short_id!!
        app.account.clearAuth()
        // Auth is cleared around this createAccount so the friend is a separate sign-up carrying
        // the inviter's code as referrer.
        TestHost.createAccount("friend.one@example.com", referrer = code)
        app.account.clearAuth()
        TestHost.logIn("inviter@example.com", "secret1")
        val records = Robolectric.buildActivity(InviteRecordActivity::class.java).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.paymentList)
        TestHost.waitFor { list.adapter?.itemCount == 1 }
        // Lays the list out so the row view exists before it is read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("本月邀请总数：1", records.findViewById<TextView>(R.id.subTitle).text.toString())
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("fri****le.com", row.findViewById<TextView>(R.id.txtAmount).text.toString())
    }
}
