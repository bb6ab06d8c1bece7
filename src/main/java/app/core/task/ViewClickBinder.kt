package app.core.task

import android.view.View

/**
 * Binds a click on a view to a no-argument action.
 */
object ViewClickBinder {
    fun interface OnClickListener {
        fun onClick()
    }

    @JvmStatic
    fun bind(view: View, listener: OnClickListener) {
        view.setOnClickListener { listener.onClick() }
    }
}
