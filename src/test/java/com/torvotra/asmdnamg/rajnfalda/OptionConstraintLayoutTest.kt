/*
 * Checks OptionConstraintLayout's round attributes. It builds the layout from an attribute set,
 * measures and lays it out at a fixed size, draws it into a bitmap canvas and reads the last
 * rounded rectangle from the shadow canvas.
 */
package com.torvotra.asmdnamg.rajnfalda

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.cq.camera.huajuan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OptionConstraintLayoutTest {
    @After
    fun tearDown() = stopKoin()

    /**
     * EXACTLY specs force the given size. Layout then places the view at the origin so drawing has
     * bounds.
     */
    private fun OptionConstraintLayout.sized(w: Int, h: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    @Test
    fun drawsItsBackgroundRoundedToHalfItsHeightAndMeasuresSquareWhenAsked() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.round_backgroundColor, "#FF0000")
            .addAttribute(R.attr.round_radiusHalfHeight, "true")
            .addAttribute(R.attr.round_widthHeightEqual, "true")
            .build()
        val layout = OptionConstraintLayout(activity, attrs)
        layout.sized(200, 80)
        val canvas = Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888))
        layout.draw(canvas)
        val background = shadowOf(canvas).lastDrawnRoundRect
        // With radiusHalfHeight, a view 80 px high gets a corner radius of 80 / 2 = 40.
        assertEquals(40f, background.rx)
        assertEquals(Color.RED, background.paint.color)
        // The next pass measures it square, on its larger side.
        layout.requestLayout()
        // The same 200x80 exact specs are passed again after requestLayout, so the new size comes
        // from the view's own measuring.
        layout.sized(200, 80)
        assertEquals(200 to 200, layout.measuredWidth to layout.measuredHeight)
    }
}
