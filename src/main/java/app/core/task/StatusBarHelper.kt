package app.core.task

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status-bar set-up for screens drawn under a transparent status bar.
 */
object StatusBarHelper {
    /** Pads the top of [view] (a screen's title bar) by the status bar's height. */
    @JvmStatic
    fun adjustLayout(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    /** Makes the status bar transparent, with dark icons when [dark] holds. */
    @JvmStatic
    fun setDarkFont(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).transparentStatusBar().statusBarDarkFont(dark).init()
    }
}
