package agent.metaproperty.com.app.activity.editImage

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.ListingRoutes
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditImageTest : AppTest() {

    @Test
    fun thePhotoCarriesTheAgentsContactAndAnAddedText() {
        signIn()
        // As the image viewer opens it for an editable photo.
        val screen = open(EditImage::class.java, Intent().putExtra("bundle", Bundle().apply {
            putString("image", ListingRoutes.mediaUrl("listing/1-1.png")); putString("filename", "Cemara11")
        }))
        val photo = screen.findViewById<FrameLayout>(R.id.flMain)
        assertTrue(texts(photo).any { it.startsWith("Hubungi : ") && it.endsWith("(Budi Santoso)") })

        screen.findViewById<View>(R.id.ivAddText).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.flEditMode).visibility)
        screen.findViewById<EditText>(R.id.etInputText).setText("Dijual Cepat")
        screen.onBackPressed()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.flEditMode).visibility)
        assertTrue(texts(photo).contains("Dijual Cepat"))
    }
}
