/*
 * Drives the project detail screen under Robolectric, signed in through AppTest and opened with
 * project id 101 passed as the String extra "id". Each test polls with waitUntil until text the
 * screen loads is visible, then checks one behaviour. The first checks the name, menus, developer
 * and description. The second checks that a share tap without storage permission leaves the
 * loading view hidden. The third checks that, with permission granted, the share image button
 * starts ViewImage. That test edits the StubStore projects row, so the edit must come before open.
 */
package agent.metaproperty.com.app.activity.project.projectDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.server.StubStore
import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProjectDetailTest : AppTest() {

    @Test
    fun showsTheProjectsMenusAndInformation() {
        signIn()
        // As a banner, the map or a notification opens it: the project id as text.
        val screen = open(ProjectDetail::class.java, Intent().putExtra("id", "101"))
        // All four strings are awaited together because the details appear only after the screen
        // has loaded them, not when open returns.
        waitUntil {
            shows(screen, "Green Residence Kuningan") && shows(screen, "Harga & Fee") && shows(screen, "PT Hijau Properti") &&
                shows(screen, "Apartemen dua tower di koridor Kuningan")
        }
    }

    @Test
    fun aShareTappedBeforeStoragePermissionLeavesTheScreenUncovered() {
        signIn()
        val screen = open(ProjectDetail::class.java, Intent().putExtra("id", "101"))
        // Waiting for the project name ensures the share buttons act on a loaded project.
        waitUntil { shows(screen, "Green Residence Kuningan") }
        // Storage permission not granted yet: the tap asks for it and shares nothing.
        screen.findViewById<View>(R.id.ivShareFB).performClick()
        // iLoading staying GONE after the tap shows that no share work started while permission
        // was missing.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iLoading).visibility)
    }

    @Test
    fun imagesOfAProjectWithoutANameOpenTheShareViewer() {
        signIn()
        // Removes projectname from project 101's stored row before the screen reads it; the last
        // assertion then expects the id, 101, as the viewer's name extra.
        StubStore.find("projects", "project_id", 101)!!.remove("projectname")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Granting both storage permissions on the application shadow lets the share tap get past
        // the permission request that the previous test stops at.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = open(ProjectDetail::class.java, Intent().putExtra("id", "101"))
        waitUntil { shows(screen, "PT Hijau Properti") }
        screen.findViewById<View>(R.id.tvShareImage).performClick()
        // nextStartedActivity takes the intent the tap started, so the assertions can read its
        // component and extras.
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals(ViewImage::class.java.name, viewer.component?.className)
        assertEquals("101", viewer.getStringExtra("name"))
    }
}
