package agent.metaproperty.com.utility

import android.app.Activity
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Plays one row's video at a time in the row's TextureView with a MediaPlayer, tells the holder how
 * much of each visible row shows, and turns the sound on and off.
 */
class VideoConfiguration(private val listener: VideoHolderInterface, private val activity: Activity) {
    private var mediaPlayer: MediaPlayer? = null
    private var surface: SurfaceTexture? = null
    private var playerSurface: Surface? = null
    private var idOnPlay: String? = null
    private var isSoundOn = false
    private var isPrepared = false

    /**
     * Reports, for every row on screen, the share of its height that is visible (0–100).
     */
    fun calculateItemShowUp(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        val first = linearLayoutManager.findFirstVisibleItemPosition()
        val last = linearLayoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        val listRect = Rect()
        recyclerView.getGlobalVisibleRect(listRect)
        for (position in first..last) {
            val itemView = linearLayoutManager.findViewByPosition(position) ?: continue
            val itemRect = Rect()
            itemView.getGlobalVisibleRect(itemRect)
            val visibleHeight = minOf(itemRect.bottom, listRect.bottom) - maxOf(itemRect.top, listRect.top)
            val percentage = if (itemView.height > 0) (visibleHeight.coerceAtLeast(0) * 100 / itemView.height) else 0
            listener.onHolderCalculated(position, percentage)
        }
    }

    /**
     * Plays [url] on the row's surface once it is there; the row of [id] that already plays on the
     * same surface goes on playing.
     */
    fun getSurfaceTextureListener(url: String, id: String): TextureView.SurfaceTextureListener {
        return object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                if (id == idOnPlay && surfaceTexture == surface && mediaPlayer != null) {
                    activity.window.decorView.post { if (isPrepared) listener.videoOnStart() }
                    return
                }
                releaseMediaPlayer()
                idOnPlay = id
                surface = surfaceTexture
                val player = MediaPlayer()
                mediaPlayer = player
                try {
                    player.setDataSource(url)
                    val videoSurface = Surface(surfaceTexture)
                    playerSurface = videoSurface
                    player.setSurface(videoSurface)
                    player.isLooping = true
                    player.setOnPreparedListener {
                        isPrepared = true
                        setVolume()
                        it.start()
                        listener.videoOnStart()
                    }
                    player.setOnErrorListener { _, _, _ ->
                        refreshMediaPlayer(id)
                        true
                    }
                    player.prepareAsync()
                } catch (e: Exception) {
                    e.printStackTrace()
                    refreshMediaPlayer(id)
                }
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                if (surfaceTexture == surface) refreshMediaPlayer(id)
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            }
        }
    }

    /**
     * Stops the video of [id] when it is the one playing.
     */
    fun refreshMediaPlayer(id: String) {
        if (id == idOnPlay) {
            releaseMediaPlayer()
            listener.onMediaPlayerRefreshed()
        }
    }

    /**
     * Turns the sound on when it is off and off when it is on.
     */
    fun setVideoSound() {
        isSoundOn = !isSoundOn
        setVolume()
        if (isSoundOn) listener.onVideoSoundsOn() else listener.onVideoSoundsOff()
    }

    /**
     * Gives the starting video the sound state chosen last.
     */
    fun prepareVideoSound() {
        setVolume()
    }

    private fun setVolume() {
        val volume = if (isSoundOn) 1f else 0f
        if (isPrepared) mediaPlayer?.setVolume(volume, volume)
    }

    private fun releaseMediaPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
        playerSurface?.release()
        playerSurface = null
        isPrepared = false
        surface = null
        idOnPlay = null
    }
}
