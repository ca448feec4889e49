/*
 * Plays the video at the intent's url extra in a full-screen VideoView with playback controls, and
 * starts playing as soon as the activity is created.
 */
package com.obdanix.caomei

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

/** 播放 intent 的 url */
class PlayVideoActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        videoView.setMediaController(MediaController(this))
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("url") ?: ""))
        videoView.start()
    }
}
