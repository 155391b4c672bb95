/*
 * Logs each filter entry, then finishes the activity with RESULT_OK and the map as the "filter"
 * extra.
 */
package agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter

import android.app.Activity
import android.content.Intent
import android.util.Log

class HotBuyerFilterRouter(private val context: Activity) :
    HotBuyerFilterInterface.Router {


    override fun sendResultBack(param: HashMap<String, String>) {

        param.forEach { (key, value) ->

            Log.d("http:// param alpha", ">>>>>>>>> key $key dan $value")
        }

        val intent = Intent()
        // HashMap is Serializable, so it travels as a serializable extra.
        intent.putExtra("filter", param)
        context.setResult(Activity.RESULT_OK, intent)
        context.finish()


    }

}
