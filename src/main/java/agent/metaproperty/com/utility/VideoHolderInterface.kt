package agent.metaproperty.com.utility

/**
 * What a list holder that plays a row's video hears back from [VideoConfiguration].
 */
interface VideoHolderInterface {
    fun onHolderCalculated(positionHolder: Int, percentage: Int)
    fun videoOnBuffering()
    fun videoOnStart()
    fun onMediaPlayerRefreshed()
    fun onVideoSoundsOn()
    fun onVideoSoundsOff()
}
