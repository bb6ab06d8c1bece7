/*
 * Checks PopupMenu's selection handling. selectOption checks the matching one of three
 * CheckedTextViews. Tapping an option while the popup is shown closes it and reports that option's
 * number to the Listener.
 */
package app.ui.dialog.location

import android.app.Activity
import android.widget.Button
import android.widget.CheckedTextView
import com.cq.camera.huajuan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PopupMenuTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun checksTheSelectedOptionAndReportsTheTappedOneAfterClosing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The button becomes the activity's content so that it is in a window and can anchor the
        // popup.
        val anchor = Button(activity).also { activity.setContentView(it) }
        val menu = PopupMenu(activity)
        val chosen = mutableListOf<Int>()
        menu.setCallBack(object : PopupMenu.Listener {
            override fun onItemSelected(option: Int) {
                chosen += option
            }
        })
        // Options are numbered from 1: selectOption(2) checks option2, the middle entry.
        menu.selectOption(2)
        val options = listOf(R.id.option1, R.id.option2, R.id.option3).map { menu.contentView.findViewById<CheckedTextView>(it) }
        assertEquals(listOf(false, true, false), options.map { it.isChecked })
        menu.show(anchor)
        assertTrue(menu.isShowing)
        // options[2] is option3, so the listener must receive 3, and the popup must already be
        // closed.
        options[2].performClick()
        assertFalse(menu.isShowing)
        assertEquals(listOf(3), chosen)
    }
}
