package startscreen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.MediaStoreProvider
import testsupport.MediaStoreProvider.Companion.addPhoto
import testsupport.StandIn
import java.io.File
import java.time.Duration

/**
 * The host's start (build-tools/start.sh): runs a screen of the manifest as the system would, the
 * Application first, with the stand-in server running, then prints what the screen shows. Not a
 * test of its own: surefire runs it only when named (-Dtest=StartScreen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {
    @Test
    fun start() {
        println("Stand-in server: ${StandIn.server.baseUrl()} (standin.server)")
        val app = RuntimeEnvironment.getApplication()
        ShadowEnvironment.addExternalDir("storage") // a device's primary shared storage volume
        // The device's gallery holds a few photos.
        MediaStoreProvider.install().apply { listOf(0xFFE57373, 0xFF64B5F6, 0xFF81C784).forEachIndexed { i, c -> addPhoto("photo$i.jpg", c.toInt()) } }
        val screen = System.getProperty("start.screen").orEmpty().ifEmpty {
            app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className
                ?: error("The manifest has no launcher screen yet: name one, e.g. build-tools/start.sh com.x.SomeActivity")
        }
        val intent = Intent().setClassName(app, screen)
        System.getProperty("start.extras").orEmpty().split(';').filter { it.isNotBlank() }.forEach { extra ->
            val (key, value) = extra.split('=', limit = 2)
            when {
                key.endsWith(":int") -> intent.putExtra(key.removeSuffix(":int"), value.toInt())
                key.endsWith(":bool") -> intent.putExtra(key.removeSuffix(":bool"), value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        var activity = launch(intent)
        // TAPS: texts of views the user taps, in order, each as soon as it shows (dialog first).
        val taps = ArrayDeque(System.getProperty("start.taps").orEmpty().split(',').filter { it.isNotBlank() })
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "8").toLong() * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the clock runs with the run
            // A screen the app starts is started as the system would, and the run goes on there.
            shadowOf(activity).nextStartedActivity?.let {
                println("Started: ${it.component?.className ?: it.action} ${it.extras?.keySet().orEmpty().associateWith { k -> it.extras!!.get(k) }}")
                if (it.component != null) activity = launch(it)
            }
            val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
            taps.firstOrNull()?.let { find(root, it) }?.let { view ->
                // A finger's tap on the middle of the text: the window hands it to whatever lies there.
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                val x = at[0] + view.width / 2f
                val y = at[1] + view.height / 2f
                val now = SystemClock.uptimeMillis()
                root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
                println("Tapped: ${taps.removeFirst()}")
            }
            if (activity.isFinishing && taps.isEmpty()) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        printTexts(activity.window.decorView, "  ")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog:")
            printTexts(it.window!!.decorView, "  ")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: target/screen.png")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()

    /** The shown view whose text is [text], or whose id is named so after an '@'. */
    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) return view
        if (text.startsWith("@") && view.id > 0 && runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() == text.drop(1)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is android.webkit.WebView) println("${indent}WebView: ${shadowOf(view).lastLoadedUrl}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
