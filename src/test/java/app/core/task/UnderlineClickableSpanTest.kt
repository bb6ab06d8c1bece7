/*
 * Checks that UnderlineClickableSpan writes its colour and underline setting into the TextPaint in
 * updateDrawState, and that it passes the clicked view to its listener unchanged.
 */
package app.core.task

import android.text.TextPaint
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnderlineClickableSpanTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun paintsItsColourUnderlinedAndHandsTheClickOn() {
        val clicked = mutableListOf<View>()
        // Colour, underline and listener are set after construction; updateDrawState below reads
        // the first two.
        val span = UnderlineClickableSpan().apply {
            color = 0xFF6353FB.toInt()
            underline = true
            listener = View.OnClickListener { clicked += it }
        }
        val paint = TextPaint()
        span.updateDrawState(paint)
        assertEquals(0xFF6353FB.toInt(), paint.color)
        assertTrue(paint.isUnderlineText)
        val view = View(RuntimeEnvironment.getApplication())
        span.onClick(view)
        // single() also fails if the listener ran more or fewer than once.
        assertSame(view, clicked.single())
    }
}
