/*
 * Opens the ViewImage screen on click to show the project's site plan images, titled with the
 * project name and with sharing turned off.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.MediaModel

import android.content.Intent
import android.view.View

class InfoViewImageClickListener(private val info: ProjectDetailContentHolder.Info) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(info.holder.context, ViewImage::class.java)
        intent.putExtra("title", "${info.holder.projectData.projectname}")
        intent.putExtra("share", false)
        intent.putExtra("name", "${info.holder.projectData.projectname}")
        // The site plan list is cast to a nullable ArrayList because putParcelableArrayListExtra
        // takes an ArrayList of Parcelables.
        intent.putParcelableArrayListExtra("media", info.holder.projectData.siteplan as ArrayList<MediaModel>?)
        info.holder.context.startActivity(intent)
    }
}
