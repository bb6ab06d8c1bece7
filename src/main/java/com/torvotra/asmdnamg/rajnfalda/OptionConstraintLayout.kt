package com.torvotra.asmdnamg.rajnfalda

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import common.widget.delegate.RoundViewDelegate
import kotlin.math.max

class OptionConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val delegate: RoundViewDelegate = RoundViewDelegate(this, context, attrs)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.radiusHalfHeight) {
            // Runs after super.onLayout so the final height is used; an 80 px tall view gives
            // corner radius 40.
            delegate.setCornerRadius(height / 2)
        } else {
            delegate.paintBackground()
        }
    }

    /**
     * width and height are from the previous layout, so the first pass (both zero) always uses the
     * parent's specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure both sides with the same exact size when the delegate asks for it
        if (delegate.isSquare() && width > 0 && height > 0) {
            val size = max(width, height)
            val measuredWidth = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
            // One spec for both sides: if size is 120, the view measures 120 x 120 whatever the
            // parent asked.
            super.onMeasure(measuredWidth, measuredWidth)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
