/*
 * Moves the view by the raw finger movement between successive events, clamps its left and top
 * margins, and copies the results into the activity's camera mark. Each ACTION_MOVE measures from
 * the previous event, so an ACTION_DOWN must come first to seed the last position. The bounds are
 * IntRefs read on every move, so the owner can set them after attaching the listener.
 */
package com.app.main.camera

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

// Drags the mark view while keeping it inside the given bounds.
class CameraMarkDragListener(
    private val maxWidth: Ref.IntRef,
    private val maxHeight: Ref.IntRef,
    private val activity: HomeCameraActivity
) : View.OnTouchListener {
    /**
     * Raw screen coordinates of the last event; screen rather than view coordinates stay steady
     * while the view itself moves.
     */
    private var lastRawX = 0
    private var lastRawY = 0

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX.toInt() - lastRawX
                val dy = event.rawY.toInt() - lastRawY
                lastRawX = event.rawX.toInt()
                lastRawY = event.rawY.toInt()
                val params = view.layoutParams
                if (params is ViewGroup.MarginLayoutParams) {
                    val startBottom = params.topMargin
                    params.leftMargin = (params.leftMargin + dx).let {
                        when {
                            it < 0 -> 0
                            // Example: maxWidth 1080, width 200, margin 870, dx 30 gives 900,
                            // clamped to 880.
                            it > maxWidth.element - view.measuredWidth -> maxWidth.element - view.measuredWidth
                            else -> it
                        }
                    }
                    params.topMargin = (startBottom + dy).let {
                        when {
                            it < 0 -> 0
                            it > maxHeight.element - view.measuredHeight -> maxHeight.element - view.measuredHeight
                            else -> it
                        }
                    }
                    // A mark must be set while dragging, or !! throws.
                    HomeCameraActivity.getCameraMark(activity)!!.left = params.leftMargin
                    HomeCameraActivity.getCameraMark(activity)!!.top = params.topMargin
                    view.layoutParams = params
                }
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps later move events coming to this
        // listener.
        return true
    }
}
