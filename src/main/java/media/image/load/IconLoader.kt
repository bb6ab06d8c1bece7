package media.image.load

import android.widget.ImageView

/** Shows the drawable or mipmap [resId] in [view]. */
fun setIcon(view: ImageView, resId: Int) {
    view.setImageResource(resId)
}
