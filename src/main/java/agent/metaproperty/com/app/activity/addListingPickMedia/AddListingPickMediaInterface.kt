/*
 * Defines the contract for the media picker: the view reacts to a chosen folder and to selection
 * counts, while the presenter and router pass the selected media back.
 */
package agent.metaproperty.com.app.activity.addListingPickMedia

import agent.metaproperty.com.model.MediaImageModel

import java.util.ArrayList

class AddListingPickMediaInterface {
    interface View {
        fun showPickImage (pathFolder : String)

        fun setTotalSelectedImage(totalSelectedImage : Int)
    }

    interface Presenter{
        fun sendResultBack (data : ArrayList<MediaImageModel>, isImage : Boolean)
    }

    interface Router{
        fun sendResultBack (data : ArrayList<MediaImageModel>)
    }
}
