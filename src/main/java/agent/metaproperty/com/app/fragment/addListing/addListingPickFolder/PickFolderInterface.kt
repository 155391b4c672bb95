package agent.metaproperty.com.app.fragment.addListing.addListingPickFolder

import agent.metaproperty.com.model.MediaAndPathFolderModel

class PickFolderInterface {

    /**
     * Implemented by the fragment; the presenter calls onDataFolderReady on the main thread.
     */
    interface View {
        fun onDataFolderReady(dataFolder: ArrayList<MediaAndPathFolderModel>)

        fun selectFolder(pathFolder: String)

    }

    interface Presenter {

        /** Whether the folders to list hold videos instead of images. */
        var videos: Boolean

        fun getFolderThatContainImages()
    }
}
