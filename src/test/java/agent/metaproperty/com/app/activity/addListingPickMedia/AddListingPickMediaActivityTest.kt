/*
 * Drives the media picker under Robolectric against a fake device gallery. takePhotos writes small
 * PNG files under the app's external files directory, records their paths in an in-memory SQLite
 * table and registers a content provider under the "media" authority that answers queries from
 * that table. The single test grants storage permissions and points external storage at the root
 * above the app's data folder. It then seeds three photos in two folders, opens the picker with no
 * preselection, opens a folder, picks one photo and checks the returned list.
 */
package agent.metaproperty.com.app.activity.addListingPickMedia

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AddListingPickMediaActivityTest : AppTest() {

    /** Photos on the device: the files, and their rows in the media store (newest first as listed). */
    private fun takePhotos(app: Application, vararg paths: String) {
        // create(null) makes an in-memory database, so each call starts from an empty images table
        // with only the two columns the provider serves.
        val store = SQLiteDatabase.create(null).apply { execSQL("CREATE TABLE images (_data TEXT, date_modified INTEGER)") }
        paths.forEachIndexed { i, path ->
            val file = File(app.getExternalFilesDir(null), path).apply { parentFile!!.mkdirs() }
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // date_modified counts down from paths.size, so for the three test paths taman gets 3,
            // depan 2 and dapur 1, and a query ordered by that column descending returns them in
            // the order given.
            store.execSQL("INSERT INTO images VALUES (?, ?)", arrayOf(file.path, paths.size - i))
        }
        // Registering under "media", the MediaStore authority, routes its content queries here;
        // query ignores the uri and passes columns, selection, arguments and sort order straight
        // to SQLite, so whatever the activity asks for runs against the images table.
        ShadowContentResolver.registerProviderInternal("media", object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
                store.query("images", columns, where, args, null, null, order)
            // The write methods report nothing done, so any insert, delete or update leaves the
            // table unchanged.
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
        })
    }

    @Test
    fun aPhotoPickedInAFolderGoesBackToTheReportForm() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The app's external files lie under the external storage, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(File(app.getExternalFilesDir(null)!!.path.substringBefore("/Android/data/")).toPath())
        // Two folders result: "Rumah" holding one photo and "Camera" holding two.
        takePhotos(app, "Pictures/Rumah/taman.png", "DCIM/Camera/depan.png", "DCIM/Camera/dapur.png")
        // As the report form opens it before its own folder scan is done: up to 3 photos, none chosen yet.
        val screen = open(AddListingPickMediaActivity::class.java, Intent().putExtra("listFolder", ArrayList<MediaAndPathFolderModel>())
            .putExtra("isImages", true).putExtra("limit", 3).putExtra("total", 0).putExtra("selectedMedia", ArrayList<MediaImageModel>()))
        val folders = screen.findViewById<RecyclerView>(R.id.rvListFolder)
        // Waiting for position 1 ensures both folder rows are bound before their names are
        // checked.
        waitUntil { folders.findViewHolderForAdapterPosition(1) != null }
        assertTrue(shows(screen, "Rumah") && shows(screen, "Camera"))

        // Position 1 is the Camera folder, as the count of 2 photos below confirms.
        folders.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.clParentInvalidQr).performClick()
        // The folder's photos appear in a fragment tagged "media" whose grid reuses the id
        // rvListFolder; the lambda looks it up on every call because the fragment and its view
        // exist only after the tap.
        val photos = { screen.supportFragmentManager.findFragmentByTag("media")?.view?.findViewById<RecyclerView>(R.id.rvListFolder) }
        waitUntil { photos()?.findViewHolderForAdapterPosition(1) != null }
        assertEquals(2, photos()!!.adapter!!.itemCount)
        // Picking the first photo moves the count from the "total" of 0 to 1, within the "limit"
        // of 3.
        photos()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clParentInvalidQr).performClick()
        assertEquals("1 dipilih", screen.findViewById<TextView>(R.id.tvTotalSelectedItem).text.toString())

        screen.findViewById<View>(R.id.ivSend).performClick()
        // Sending finishes the screen; the result is read only once isFinishing is true.
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val picked = shadowOf(screen).resultIntent.getParcelableArrayListExtra<MediaImageModel>("listImage")!!
        assertEquals(1, picked.size)
        // The returned path must name a real file, one written by takePhotos, not just a row in
        // the table.
        assertTrue(File(picked[0].media).isFile)
    }
}
