/*
 * Checks the profile screen of signed-in agent 1. The first test edits the address row, lets 800
 * ms of main-looper time pass and saves. It expects a success dialog and the new address in the
 * agents row. The second grants storage permissions, taps the avatar and answers the gallery pick
 * with an 8 by 8 PNG. It expects one upload row for that file, and that My Data then shows a
 * loaded bitmap rather than the notification logo fallback.
 */
package agent.metaproperty.com.app.activity.profile

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.myData.MyDataActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.server.StubStore
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest : AppTest() {

    @Test
    fun anEditedFieldIsSavedToTheServer() {
        signIn()
        // As My Data opens it: no extras.
        val screen = open(ProfileActivity::class.java)
        // Checked without any wait, so the name must be on screen as soon as the screen opens.
        assert(shows(screen, "Budi Santoso"))
        val rows = screen.findViewById<RecyclerView>(R.id.rvProfile)
        // Row 2 is the address.
        rows.getChildAt(2).findViewById<EditText>(R.id.etValue).setText("Jl. Merdeka No. 5")
        // Runs 800 ms of scheduled main-looper work, so edit handling posted with a delay has run
        // before Save is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        screen.findViewById<View>(R.id.ivSave).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assert(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(screen.getString(R.string.success_saved)))
        // Reading the address back from the agents row shows the save reached the server.
        assertEquals("Jl. Merdeka No. 5", StubStore.find("agents", "agent_id", "1")!!["address"])
    }

    @Test
    fun aPickedPhotoIsUploadedAsTheAvatar() {
        signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granting both permissions first lets the avatar tap go on to start the gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = open(ProfileActivity::class.java)
        screen.findViewById<View>(R.id.clAvatar).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        // Action and request code are compared as one pair, so a failure reports both.
        assertEquals(Intent.ACTION_PICK to ConfigApp.GET_PHOTOS_TO_GALLERY, pick.intent.action to pick.requestCode)
        // The gallery hands back a photo of the device.
        val photo = File(app.getExternalFilesDir(null), "DCIM/foto.png").apply { parentFile!!.mkdirs() }
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The progress bar must be visible right after the result arrives, before the upload
        // finishes.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.pbUploadProgress).visibility)
        waitUntil { screen.findViewById<View>(R.id.ivCheckAvatar).visibility == View.VISIBLE }
        // single fails if the pick produced no upload or more than one.
        val upload = StubStore.table("uploads").single()
        assertEquals("avatar" to "foto.png", upload["kind"] to upload["file_name"])
        // My data shows the new avatar from the address the server answered (not the fallback of a failed load).
        val avatar = open(MyDataActivity::class.java).findViewById<ImageView>(R.id.civProfilePicture)
        waitUntil { avatar.drawable is BitmapDrawable }
        // createdFromResId separates a bitmap decoded from the logo resource from one loaded from
        // the uploaded avatar's address.
        assertNotEquals(R.drawable.ic_notification_logo, shadowOf(avatar.drawable as BitmapDrawable).createdFromResId)
    }
}
