// Stand-in for the round-view delegate of OptionConstraintLayout (a rounded-background helper whose
// library the registry does not serve; see README, stubs/). It paints the view's background as a
// rounded rectangle from the view's round_* attributes (res/values/attrs.xml).
package common.widget.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.cq.camera.huajuan.R

class RoundViewDelegate(private val view: View, context: Context, attrs: AttributeSet?) {
    private val color: Int
    private var radius: Int
    private val square: Boolean

    /** The corner radius follows half the view's height (round_radiusHalfHeight). */
    val radiusHalfHeight: Boolean

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundView)
        color = a.getColor(R.styleable.RoundView_round_backgroundColor, Color.TRANSPARENT)
        radius = a.getDimensionPixelSize(R.styleable.RoundView_round_cornerRadius, 0)
        radiusHalfHeight = a.getBoolean(R.styleable.RoundView_round_radiusHalfHeight, false)
        square = a.getBoolean(R.styleable.RoundView_round_widthHeightEqual, false)
        a.recycle()
    }

    /** Sets the corner radius (px) and paints the background. */
    fun setCornerRadius(cornerRadius: Int) {
        radius = cornerRadius
        paintBackground()
    }

    /** Paints the background: the colour, with the corner radius. */
    fun paintBackground() {
        val background = GradientDrawable()
        background.setColor(color)
        background.cornerRadius = radius.toFloat()
        view.background = background
    }

    /** The view is measured square (round_widthHeightEqual). */
    fun isSquare() = square
}
