package agent.metaproperty.com.utility.updateDataChat

class UpdateCallbackInterface {

  /**
   * Room sync reports its ids first, then chat restore reports completion.
   */
  interface ProgressUpdateInterface{
    fun successUpdateRoom(roomIds: ArrayList<String>)
    fun successUpdateChat()
  }

  interface StatusJob{
    fun finished()
  }

}
