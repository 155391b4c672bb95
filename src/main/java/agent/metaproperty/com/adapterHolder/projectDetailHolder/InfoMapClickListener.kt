/*
 * Opens the project's coordinates and name in a maps viewer through an ACTION_VIEW intent when
 * clicked.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import android.content.Intent
import android.net.Uri
import android.view.View

class InfoMapClickListener(private val info: ProjectDetailContentHolder.Info) : View.OnClickListener {
    override fun onClick(v: View) {
        val latitude = info.holder.projectData.lat
        val longitude = info.holder.projectData.lng
        val projectName = info.holder.projectData.projectname
        val uri = "http://maps.google.com/maps?q=$latitude,$longitude($projectName)&iwloc=A&hl=es"
        // The intent is started only when both lat and lng are non-null; otherwise the click does
        // nothing.
        if (latitude != null && longitude != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            info.holder.context.startActivity(intent)
        }
    }
}
