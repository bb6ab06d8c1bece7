package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** The stand-in server, started once, with the app pointed at it (the standin.server setting). */
object StandIn {
    val server: StandInServer by lazy {
        StandInServer.start(0).also { System.setProperty("standin.server", it.baseUrl()) }
    }

    /** Runs the main looper until [done] holds, for work that hops to other threads and back. */
    fun awaitMain(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
