/*
 * Binds three items through PhotoSelectionAdapter in a three-column grid and reads back the check
 * icon Glide put on each photo row. Two modes are covered, and they keep their selection in
 * different maps: stateMap for mode 7 and checkedMap for mode 3. The type-2 item with an empty
 * path must lay out with zero height.
 */
package com.nortezo.dmanmgs.cadamemra.damdnmafgag

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.camera.huajuan.R
import com.dravaria.dmand.PictureItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.StandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoSelectionAdapterTest {
    @After
    fun tearDown() = stopKoin()

    /** The check icon of each photo row, once Glide has loaded it. */
    private fun checks(adapter: PhotoSelectionAdapter): List<String> {
        // Each call builds its own activity, image file and RecyclerView, so the two assertions
        // share no views.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val photo = File(activity.cacheDir, "a.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.path
        val list = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 3); this.adapter = adapter }
        // Two photo items of type 1 at positions 0 and 1, then the type-2 tile that must collapse.
        adapter.setList(listOf(PictureItem(photo, 1), PictureItem(photo, 1), PictureItem("", 2)))
        // Measuring and laying out at 600x600 makes the RecyclerView bind all three rows, so
        // findViewHolderForAdapterPosition finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 600)
        assertEquals(0, list.findViewHolderForAdapterPosition(2)!!.itemView.layoutParams.height)
        val icons = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<ImageView>(R.id.select_icon) }
        StandIn.awaitMain { icons.all { it.drawable != null } }
        // Glide scales the icon into a new bitmap whose description names the resource it came from.
        return icons.map { shadowOf((it.drawable as BitmapDrawable).bitmap).description.substringAfter("mipmap/").substringBefore(" ") }
    }

    @Test
    fun photoRowsShowTheirCheckFromTheModesMapAndTheCameraTileCollapses() {
        val checked = "icon_checked"
        val unchecked = "icon_uncheck"
        // Mode 7 with only position 0 true in stateMap: row 0 is checked and row 1, absent from
        // the map, is unchecked.
        assertEquals(listOf(checked, unchecked), checks(PhotoSelectionAdapter().apply { mode = 7; stateMap = mapOf(0 to true) }))
        // Mode 3 reads checkedMap instead, where 0 maps to false and 1 to true, giving the reverse
        // order.
        assertEquals(listOf(unchecked, checked), checks(PhotoSelectionAdapter().apply { mode = 3; checkedMap = mapOf(0 to false, 1 to true) }))
    }
}
