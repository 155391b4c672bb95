package agent.metaproperty.com.utility.updateDataChat

class UpdateCallbackInterface {

  /**
   * Room sync reports its ids first, then chat restore reports completion; or room sync reports
   * that it failed.
   */
  interface ProgressUpdateInterface{
    fun successUpdateRoom(roomIds: ArrayList<String>)
    fun failedUpdateRoom()
    fun successUpdateChat()
  }

  interface StatusJob{
    fun finished()
  }

}
