package testsupport

import android.os.Looper
import android.view.View
import app.core.task.SpHelper
import com.cq.camera.huajuan.R
import com.cq.camera.huajuan.ui.splash.SplashActivityZs
import com.nortezo.dmanmgs.MainActivity
import com.umeng.commonsdk.UMConfigure
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app's start as the system makes it: the manifest's launcher Intent. */
object Launcher {
    /** Drops what an earlier test's app left in static state: cached preference helpers, the analytics flag. */
    fun forgetEarlierApps() {
        SpHelper.instances.clear()
        UMConfigure.initialized = false
    }

    fun start(): SplashActivityZs {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        check(intent.component!!.className == SplashActivityZs::class.java.name)
        return Robolectric.buildActivity(SplashActivityZs::class.java, intent).setup().get()
    }

    /** Starts the app, agrees in the consent dialog and follows the splash's jump to the main screen. */
    fun startMain(): ActivityController<MainActivity> {
        val splash = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_agree).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }
}
