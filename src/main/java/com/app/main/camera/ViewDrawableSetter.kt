package com.app.main.camera

import android.view.View

/** Sets a view's background from a drawable or colour resource. */
object ViewDrawableSetter {
    fun setDrawable(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }
}
