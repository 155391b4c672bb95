/*
 * Packs the converted media list into a result intent, then sets RESULT_OK and closes the activity
 * that showed the picker.
 */
package agent.metaproperty.com.app.activity.addListingPickMedia

import agent.metaproperty.com.model.MediaImageModel
import android.app.Activity
import android.content.Intent
import java.io.Serializable

class AddListingPickMediaRouter(private val activity: Activity) :
    AddListingPickMediaInterface.Router {

    override fun sendResultBack(data: ArrayList<MediaImageModel>) {
        val intentResult = Intent()
        // The list is stored under the key "listImage" as a Serializable, so the receiving
        // activity must read it with that key.
        intentResult.putExtra("listImage", data as Serializable)
        activity.setResult(Activity.RESULT_OK, intentResult)
        activity.finish()
    }
}
