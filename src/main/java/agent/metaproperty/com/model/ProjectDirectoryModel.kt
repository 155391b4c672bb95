/*
 * Holds an id and value pair parsed by Gson. id is also the recycler-view identifier, and it is
 * null when the key is absent.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

import com.google.gson.annotations.SerializedName

class ProjectDirectoryModel : BaseRecylerViewModel {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("value")
    var value: String? = null

    override fun getIdentifier(): Int? {
        return id
    }

}
