package startscreen

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.MediaStoreProvider
import testsupport.MediaStoreProvider.Companion.addPhoto
import testsupport.StandIn
import java.io.File
import java.time.Duration
import java.time.Instant

/**
 * The host's start (build-tools/start.sh): runs a screen of the manifest as the system would, the
 * Application first, with the stand-in server running, then plays the device's part for the user's
 * steps and prints what the screen shows. Not a test of its own: surefire runs it only when named
 * (-Dtest=StartScreen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {
    private val app = RuntimeEnvironment.getApplication()

    /** The screens not yet finished, the current one last, each with the Intent (and request code) that started it. */
    private val screens = ArrayList<Pair<ActivityController<Activity>, IntentForResult>>()
    private val activity get() = screens.last().first.get()

    /** A permission prompt the system shows: the screen that asked, and its request. */
    private var prompt: Pair<Activity, IntentForResult>? = null

    @Test
    fun start() {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli()) // the device's clock reads the time now
        println("Stand-in server: ${StandIn.server.baseUrl()} (standin.server)")
        ShadowEnvironment.addExternalDir("storage") // a device's primary shared storage volume, mounted
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // The device's gallery holds a few photos.
        MediaStoreProvider.install().apply { listOf(0xFFE57373, 0xFF64B5F6, 0xFF81C784).forEachIndexed { i, c -> addPhoto("photo$i.jpg", c.toInt()) } }
        val screen = System.getProperty("start.screen").orEmpty().ifEmpty {
            app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className
                ?: error("The manifest has no launcher screen yet: name one, e.g. build-tools/start.sh com.x.SomeActivity")
        }
        launch(intentOf(screen, System.getProperty("start.extras").orEmpty().split(';')), -1)
        // TAPS: the user's steps, in order, each as soon as it can be done (see README).
        val taps = ArrayDeque(System.getProperty("start.taps").orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() })
        val end = System.currentTimeMillis() + (System.getProperty("start.seconds") ?: "8").toLong() * 1000
        var toasts = 0
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the clock runs with the run
            // A screen the app starts is started as the system would, and the run goes on there.
            generateSequence { shadowOf(app).nextStartedActivityForResult }.toList().asReversed().forEach { started ->
                val it = started.intent
                println("Started: ${it.component?.className ?: it.action} ${it.extras?.keySet().orEmpty().associateWith { k -> it.extras!!.get(k).let { v -> (v as? Array<*>)?.toList() ?: v } }}")
                when {
                    it.component != null -> launch(it, started.requestCode)
                    it.action == PackageManager.ACTION_REQUEST_PERMISSIONS -> prompt = activity to started
                }
            }
            // A finished screen goes; the one under it gets its result and comes back.
            screens.filter { it.first.get().isFinishing }.forEach { finished ->
                val current = finished === screens.last()
                screens.remove(finished)
                if (current) finished.first.pause().stop()
                finished.first.destroy()
                if (current && screens.isNotEmpty()) {
                    val (under, _) = screens.last()
                    under.restart()
                    if (finished.second.requestCode >= 0) {
                        val result = shadowOf(finished.first.get())
                        shadowOf(under.get()).receiveResult(finished.second.intent, result.resultCode, result.resultIntent)
                    }
                    under.resume()
                    println("Back to: ${under.get().javaClass.name}")
                } else if (screens.isEmpty()) println("The app closed.")
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount()
                println("Toast: ${ShadowToast.getTextOfLatestToast()}")
            }
            // Once the app has closed, only a start by hand goes on.
            if (screens.isEmpty() && taps.firstOrNull()?.startsWith("start:") != true) break
            val root = screens.lastOrNull()?.let { dialogOf(activity)?.window?.decorView ?: activity.window.decorView }
            taps.firstOrNull()?.let { step(root, it) }?.let { println("${if (it) "Tapped" else "Done"}: ${taps.removeFirst()}") }
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("Gallery:") // each picture's file under shared storage, its type and its size
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { row ->
            while (row.moveToNext()) File(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).let {
                println("  ${it.relativeTo(android.os.Environment.getExternalStoragePublicDirectory(""))} ${row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE))} ${it.length()} bytes")
            }
        }
        if (screens.isEmpty()) return
        println("Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        printTexts(activity.window.decorView, "  ")
        dialogOf(activity)?.let {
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

    /** An Intent for a manifest screen with extras NAME=text, NAME:int=1 or NAME:bool=true. */
    private fun intentOf(screen: String, extras: List<String>) = Intent().setClassName(app, screen).apply {
        extras.filter { it.isNotBlank() }.forEach { extra ->
            val (key, value) = extra.split('=', limit = 2)
            when {
                key.endsWith(":int") -> putExtra(key.removeSuffix(":int"), value.toInt())
                key.endsWith(":bool") -> putExtra(key.removeSuffix(":bool"), value.toBoolean())
                else -> putExtra(key, value)
            }
        }
    }

    /** Starts a screen over the current one, which is paused, then stopped once the new one shows. */
    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent, requestCode: Int) {
        val under = screens.lastOrNull()?.first?.pause()
        screens += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().visible() to IntentForResult(intent, requestCode, null)
        under?.stop()
    }

    /** The current screen's own dialog, when one shows. */
    private fun dialogOf(activity: Activity) = ShadowDialog.getShownDialogs().lastOrNull { dialog ->
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    /**
     * Does one step on the screen under [root] (null once the app has closed) when it can be done: true
     * for a tap, false for another step, null while it waits. `back` presses the back key; `allow`/`deny`
     * answer the permission prompt; `start:CLASS EXTRA...` starts a screen by hand once the app has closed;
     * `@id=text` types text (`sms:PHONE` types the code the stand-in server last made for that phone); any
     * other text or `@id` (`@id#2`: the second shown) is tapped once it is laid out, and a link's text
     * inside a shown text taps that link.
     */
    private fun step(root: View?, step: String): Boolean? {
        if (step.startsWith("start:")) {
            if (root != null) return null
            step.removePrefix("start:").split(' ').let { launch(intentOf(it[0], it.drop(1)), -1) }
            return false
        }
        root ?: return null
        when {
            step == "back" -> listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { root.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
            step == "allow" || step == "deny" -> {
                val (asker, request) = prompt ?: return null
                val names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES).orEmpty()
                val allowed = step == "allow"
                if (allowed) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
                val results = IntArray(names.size) { if (allowed) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
                prompt = null
                shadowOf(asker).receiveResult(request.intent, Activity.RESULT_OK, Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
            }
            step.startsWith("@") && '=' in step -> {
                val (id, text) = step.split('=', limit = 2)
                val field = find(root, id) as? TextView ?: return null
                field.text = if (text.startsWith("sms:")) StandIn.server.lastSmsCode(text.removePrefix("sms:")) ?: return null else text
            }
            else -> {
                val view = find(root, step) ?: return null
                if (!view.isLaidOut || view.isLayoutRequested) return null // a finger taps only what is drawn
                // A row below the fold is scrolled into view first, then a finger taps the middle of it
                // (or a point inside the link): the window hands the touch to whatever lies there.
                view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                val link = linkOf(view, step)
                val point = link?.let { pointOf(view as TextView, it) }
                if (link != null && point == null) { // Arm's legacy text layout maps no touch into a link: its click runs as a touch's would
                    link.onClick(view)
                    return true
                }
                val (x, y) = (point ?: (view.width / 2f to view.height / 2f)).let { (x, y) -> at[0] + x to at[1] + y }
                val now = SystemClock.uptimeMillis()
                root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
                return true
            }
        }
        return false
    }

    /** The shown view whose text is [text], or whose id is named so after an '@' (`@id#2`: the second such view). */
    private fun find(root: View, text: String): View? {
        val indexed = Regex("(@.+)#(\\d+)").matchEntire(text)?.groupValues
        val name = indexed?.get(1) ?: text
        val nth = indexed?.get(2)?.toInt() ?: 1
        return shown(root).filter { view ->
            if (name.startsWith("@")) view.id > 0 && runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() == name.drop(1)
            else view is TextView && (view.text.toString() == name || linkOf(view, name) != null)
        }.elementAtOrNull(nth - 1)
    }

    /** The link whose text is [text] inside [view]'s text; null for none. */
    private fun linkOf(view: View, text: String): ClickableSpan? {
        val shown = (view as? TextView)?.text as? Spanned ?: return null
        return shown.getSpans(0, shown.length, ClickableSpan::class.java).find { shown.substring(shown.getSpanStart(it), shown.getSpanEnd(it)) == text }
    }

    /** A point (from the view's corner) that the text's layout maps into [link], as the link's touch handling does; null where it maps none. */
    private fun pointOf(view: TextView, link: ClickableSpan): Pair<Float, Float>? {
        val shown = view.text as Spanned
        val start = shown.getSpanStart(link)
        val layout = view.layout
        val line = layout.getLineForOffset(start)
        val x = (layout.getLineLeft(line).toInt()..layout.getLineRight(line).toInt())
            .firstOrNull { layout.getOffsetForHorizontal(line, it.toFloat()) in start + 1 until shown.getSpanEnd(link) } ?: return null
        return view.totalPaddingLeft + x.toFloat() - view.scrollX to view.totalPaddingTop + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f - view.scrollY
    }

    private fun shown(view: View): Sequence<View> = if (view.visibility != View.VISIBLE) emptySequence()
        else sequenceOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { shown(group.getChildAt(it)) } } ?: emptySequence())

    private fun printTexts(root: View, indent: String) = shown(root).forEach { view ->
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is android.webkit.WebView) println("${indent}WebView: ${shadowOf(view).lastLoadedUrl}")
    }
}
