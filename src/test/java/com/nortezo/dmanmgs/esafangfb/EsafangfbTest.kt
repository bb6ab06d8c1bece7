/*
 * Checks the watermark-editing widgets under Robolectric. The colour adapters must bind swatch
 * colour and check visibility, and the icon adapters pick a mipmap and a name by style type.
 * BrushPainterView and TextStickerView fit a 400x200 picture into 500x500 bounds and merge a
 * stroke or text into it. Both views must ignore input when no image or no text is loaded. Views
 * are measured and laid out by hand with sized and touched by dispatching events directly, so no
 * window is attached.
 */
package com.nortezo.dmanmgs.esafangfb

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.crop.OptionItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cq.camera.huajuan.R
import com.dravaria.dmand.WatermarkStyle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EsafangfbTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = stopKoin()

    /**
     * Measures exactly at w by h and lays out at the origin, so the view's width and height are
     * set as on screen; the unchecked cast lets callers keep the concrete view type.
     */
    private fun <T> View.sized(w: Int, h: Int): T {
        measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
        @Suppress("UNCHECKED_CAST") return this as T
    }

    /**
     * A 1000 px tall list binds every row only while the items fit in it, which holds for the one-
     * and two-item lists used here.
     */
    private fun <T> rows(adapter: BaseQuickAdapter<T, *>, items: List<T>): List<View> {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        adapter.setList(items)
        list.sized<RecyclerView>(500, 1000)
        return items.indices.map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * createdFromResId is the resource id the row's drawable was loaded from, so it compares
     * directly with R.mipmap ids.
     */
    private fun iconOf(row: View) = shadowOf(row.findViewById<ImageView>(R.id.icon).drawable).createdFromResId

    private fun touch(view: View, action: Int, x: Int, y: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))

    /** A 400x200 image file; in a 500x500 view with 10 px padding it is fitted to 480x240 at (10, 130). */
    private fun image(): String {
        val file = File(activity.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun adaptersBindSwatchColourAndCheckAndIconAndNameByType() {
        // Both colour adapters must bind alike: the hex string to the card background, and visible
        // to VISIBLE or INVISIBLE, so a hidden check still keeps its space.
        for (adapter in listOf(ColorCardAdapter(), ColorCardAdapterAlt())) {
            val rows = rows(adapter, listOf(OptionItem(color = "#FF0000", visible = true), OptionItem(color = "#00FF00", visible = false)))
            assertEquals(Color.RED, rows[0].findViewById<CardView>(R.id.cardview).cardBackgroundColor.defaultColor)
            assertEquals(Color.GREEN, rows[1].findViewById<CardView>(R.id.cardview).cardBackgroundColor.defaultColor)
            assertEquals(listOf(View.VISIBLE, View.INVISIBLE), rows.map { it.findViewById<View>(R.id.image).visibility })
        }
        // TypeIconAdapter maps type 2 to ic_template_15 and type 10 to ic_shuiyin.
        val types = rows(TypeIconAdapter(), listOf(WatermarkStyle(2, false, ""), WatermarkStyle(10, false, "")))
        assertEquals(listOf(R.mipmap.ic_template_15, R.mipmap.ic_shuiyin), types.map { iconOf(it) })
        // TemplateIconAdapter maps type 7 to ic_template_19 and also sets the style's display
        // name.
        val template = rows(TemplateIconAdapter(), listOf(WatermarkStyle(7, false, "")))[0]
        assertEquals(R.mipmap.ic_template_19, iconOf(template))
        assertEquals("专属日历", template.findViewById<TextView>(R.id.name).text)
    }

    @Test
    fun brushPainterMergesTheStrokeIntoTheFittedImage() {
        val view = BrushPainterView(activity).sized<BrushPainterView>(500, 500)
        view.setImagePath(image())
        // The width limits the fit: 480/400 = 1.2 is smaller than 480/200 = 2.4, so both sides
        // scale by 1.2 and give 480x240.
        assertEquals(480 to 240, view.scaledBitmap.width to view.scaledBitmap.height)
        view.setStrokeColor("#FF0000")
        touch(view, MotionEvent.ACTION_DOWN, 100, 200)
        touch(view, MotionEvent.ACTION_MOVE, 150, 220)
        // Drawing is what puts the stroke path on maskCanvas, so the paint colour can only be
        // checked after this.
        view.draw(Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)))
        assertEquals(Color.RED, shadowOf(view.maskCanvas).getDrawnPathPaint(0).color)
        // cropBitmap draws into the scaled bitmap and returns that same object, so the merge
        // changes the view's own image.
        val merged = view.cropBitmap
        assertSame(view.scaledBitmap, merged)
        // The stroke, moved into the image's coordinates (less the 10, 130 offset), is in the image.
        assertTrue(shadowOf(merged).description.contains("Path [Point(90.0,70.0,MOVE_TO), Point(140.0,90.0,LINE_TO)]"))
    }

    @Test
    fun textStickerDrawsItsTextAndIsDraggedScaledRotatedAndDeleted() {
        val view = TextStickerView(activity).sized<TextStickerView>(500, 500)
        view.setImagePath(image())
        view.setText("hello")
        val screen = Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888))
        view.draw(screen)
        assertEquals("hello", shadowOf(screen).getDrawnTextEvent(0).text)
        // The text is drawn centred at x 250, the middle of the 500 px view, where a new sticker
        // starts.
        assertEquals(250f, shadowOf(screen).getDrawnTextEvent(0).x)
        // The box is 50 px around the centre (250, 250); a touch beside the delete and scale handles drags it.
        touch(view, MotionEvent.ACTION_DOWN, 265, 235)
        touch(view, MotionEvent.ACTION_MOVE, 300, 300)
        // The drag moves the centre by the full touch delta: (250, 250) plus (35, 65) gives (300,
        // 300).
        assertEquals(300 to 300, view.centerX to view.centerY)
        // The scale handle, dragged twice as far from the centre, doubles the text; dragged round, it rotates.
        touch(view, MotionEvent.ACTION_DOWN, 325, 325)
        touch(view, MotionEvent.ACTION_MOVE, 350, 350)
        // The handle at (325, 325) is on the box corner, 25 px from the centre on each axis; at
        // (350, 350) it is 50 px away, so text size and half-box both double to 50.
        assertEquals(50, view.textSize)
        assertEquals(RectF(250f, 250f, 350f, 350f), view.boxRect)
        touch(view, MotionEvent.ACTION_MOVE, 371, 300)
        // Seen from the centre, (350, 350) lies at 45 degrees and (371, 300) at 0 degrees, about
        // 71 px away in both, so the size holds and the rotation is -45.
        assertEquals(-45, view.rotation)
        val merged = view.cropBitmap
        assertSame(view.bitmap, merged)
        // The merged image keeps the fitted 480x240 size, not the view's 500x500.
        assertEquals(480 to 240, merged.width to merged.height)
        view.draw(screen)
        touch(view, MotionEvent.ACTION_DOWN, view.deleteRect.centerX(), view.deleteRect.centerY())
        // The delete handle clears the text to an empty string.
        assertEquals("", view.text)
    }

    @Test
    fun aFileThatDoesNotDecodeLoadsNoImage() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // a missing file decodes to null, as on a device
        val missing = File(activity.cacheDir, "missing.png").path
        val brush = BrushPainterView(activity).sized<BrushPainterView>(500, 500)
        brush.setImagePath(missing)
        // A null decode leaves each view's bitmap null rather than throwing.
        assertNull(brush.scaledBitmap)
        val sticker = TextStickerView(activity).sized<TextStickerView>(500, 500)
        sticker.setImagePath(missing)
        assertNull(sticker.bitmap)
    }

    @Test
    fun movesWithNoImageOrNoTextChangeNothing() {
        val brush = BrushPainterView(activity).sized<BrushPainterView>(500, 500)
        touch(brush, MotionEvent.ACTION_DOWN, 100, 200)
        touch(brush, MotionEvent.ACTION_MOVE, 150, 220)
        // With no image set, the down and move never create a path.
        assertNull(brush.path)
        // A dragged text, then emptied by the caller: the next touch and move leave it be.
        val sticker = TextStickerView(activity).sized<TextStickerView>(500, 500)
        sticker.setImagePath(image())
        sticker.setText("hello")
        sticker.draw(Canvas(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)))
        touch(sticker, MotionEvent.ACTION_DOWN, 265, 235)
        touch(sticker, MotionEvent.ACTION_MOVE, 300, 300)
        sticker.setText("")
        touch(sticker, MotionEvent.ACTION_DOWN, 300, 300)
        touch(sticker, MotionEvent.ACTION_MOVE, 320, 320)
        // The centre is still where the first drag left it, so the second move, from (300, 300) to
        // (320, 320), was ignored.
        assertEquals(300 to 300, sticker.centerX to sticker.centerY)
    }
}
