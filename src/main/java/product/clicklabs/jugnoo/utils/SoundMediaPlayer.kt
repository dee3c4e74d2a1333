package product.clicklabs.jugnoo.utils

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the app's short sounds (ride status changes). One sound plays at a time: a new one
 * stops the one still playing.
 */
object SoundMediaPlayer {

    private var player: MediaPlayer? = null

    /**
     * Plays the raw sound [soundRes] [times] times in a row, or over and over until the next
     * sound with [loop]. A sound that cannot be opened is skipped.
     */
    fun startSound(context: Context, soundRes: Int, times: Int, loop: Boolean) {
        stopSound()
        val mediaPlayer = MediaPlayer.create(context.applicationContext, soundRes) ?: return
        var remaining = times
        mediaPlayer.isLooping = loop
        mediaPlayer.setOnCompletionListener {
            remaining--
            if (remaining > 0) {
                it.start()
            } else {
                stopSound()
            }
        }
        player = mediaPlayer
        mediaPlayer.start()
    }

    private fun stopSound() {
        player?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        player = null
    }
}
