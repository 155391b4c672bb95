/*
 * Opens the photo editor on a listing image and checks the overlay texts on its flMain frame. It
 * covers the agent's contact line, a text added through the edit mode, and a pinch that scales a
 * text by the ratio of finger spreads. openPhoto signs in first and passes the image URL and
 * filename inside a Bundle under "bundle".
 */
package agent.metaproperty.com.app.activity.editImage

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.ListingRoutes
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EditImageTest : AppTest() {

    // As the image viewer opens it for an editable photo.
    private fun openPhoto(): EditImage {
        signIn()
        return open(EditImage::class.java, Intent().putExtra("bundle", Bundle().apply {
            putString("image", ListingRoutes.mediaUrl("listing/1-1.png")); putString("filename", "Cemara11")
        }))
    }

    @Test
    fun thePhotoCarriesTheAgentsContactAndAnAddedText() {
        val screen = openPhoto()
        val photo = screen.findViewById<FrameLayout>(R.id.flMain)
        assertTrue(texts(photo).any { it.startsWith("Hubungi : ") && it.endsWith("(Budi Santoso)") })

        screen.findViewById<View>(R.id.ivAddText).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.flEditMode).visibility)
        screen.findViewById<EditText>(R.id.etInputText).setText("Dijual Cepat")
        // Back closes the edit mode and places the typed text on the photo instead of leaving the
        // screen.
        screen.onBackPressed()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.flEditMode).visibility)
        assertTrue(texts(photo).contains("Dijual Cepat"))
    }

    @Test
    fun aPinchScalesTheTextByTheFingersSpread() {
        val screen = openPhoto()
        val photo = screen.findViewById<FrameLayout>(R.id.flMain)
        // The contact text is the flMain child whose text starts with "Hubungi : ".
        val contact = (0 until photo.childCount).map { photo.getChildAt(it) }
            .first { it is TextView && it.text.startsWith("Hubungi : ") }
        // Two fingers 100 px apart spread to 150 px; the move is reported twice at that spread.
        fun touch(action: Int, spread: Float, fingers: Int) = MotionEvent.obtain(0, 0, action, fingers,
            Array(fingers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(fingers) { i -> MotionEvent.PointerCoords().apply { x = 100f + i * spread; y = 100f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        // The first finger goes down alone at x 100. The second joins as pointer index 1, 100 px
        // to its right.
        contact.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0f, 1))
        contact.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 2))
        contact.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150f, 2))
        contact.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150f, 2))
        // The scale follows the ratio of spreads: 150 px over the starting 100 px gives 1.5.
        assertEquals(1.5f, contact.scaleX, 0.001f)
    }
}
