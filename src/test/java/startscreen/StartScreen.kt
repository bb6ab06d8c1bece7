package startscreen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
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
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(screen) as Class<Activity>, intent).setup().visible().get()
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "8").toLong() * 1000
        while (System.currentTimeMillis() < end && !activity.isFinishing) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("Screen: $screen${if (activity.isFinishing) " (finishing)" else ""}")
        printTexts(activity.window.decorView, "  ")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("Dialog:")
            printTexts(it.window!!.decorView, "  ")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("Toast: $it") }
        shadowOf(activity).nextStartedActivity?.let { println("Started: ${it.component?.className} ${it.extras?.keySet().orEmpty().associateWith { k -> it.extras!!.get(k) }}") }
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: target/screen.png")
        }
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is android.webkit.WebView) println("${indent}WebView: ${shadowOf(view).lastLoadedUrl}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
