package com.nortezo.dmanmgs.hiosjdamng.viwjekag

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The video player of the effect screens. */
class VideoPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VideoView(context, attrs)
