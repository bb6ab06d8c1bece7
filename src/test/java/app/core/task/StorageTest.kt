/*
 * Exercises the app-wide storage and helper objects under Robolectric. KvStore values must survive
 * MMKV being initialised again. CacheStore must round-trip lists, single values and clearing.
 * SpHelper and DeviceUtils must return what they kept, and ActivityStack must finish every
 * activity pushed onto it. BackgroundTask must report to its success, finish and error listeners,
 * with success arriving on the main looper.
 */
package app.core.task

import android.app.Activity
import android.os.Looper
import com.lordetec.adanmga.MainApplication
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import java.util.concurrent.Callable

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    /**
     * A data class, so the list read back from CacheStore compares equal by field values rather
     * than by identity.
     */
    private data class Mark(val name: String, val size: Int)

    @After
    fun tearDown() = stopKoin()

    @Test
    fun kvStoreKeepsValuesAcrossARestartOfTheStore() {
        KvStore.put("login_token", "abc")
        KvStore.put("is_login", true)
        KvStore.put("login_token2", null)
        /**
         * Initialising MMKV again plays the restart: the reads below must still see the three
         * writes made before it.
         */
        MMKV.initialize(MainApplication.CONTEXT)
        assertEquals("abc", KvStore.getString("login_token"))
        assertTrue(KvStore.getBoolean("is_login"))
        assertNull(KvStore.getString("login_token2"))
        assertFalse(KvStore.getBoolean("never_set"))
        /**
         * This test never writes this key, yet it reads as "official".
         */
        assertEquals("official", KvStore.getString("cpt_chl"))
    }

    @Test
    fun cacheStoreSpHelperAndUdidReturnWhatTheyKept() {
        val cache = CacheStore.getInstance()
        cache.putList("templates", listOf("/a.png", "/b.png"))
        assertEquals(listOf("/a.png", "/b.png"), cache.getList("templates", String::class.java))
        cache.putList("marks", listOf(Mark("a", 2)))
        // A list of a custom class round-trips too, given the element type's Class.
        assertEquals(listOf(Mark("a", 2)), cache.getList("marks", Mark::class.java))
        cache.put("count", 3)
        assertEquals(3, cache.get("count", 0))
        cache.clear()
        assertEquals(0, cache.get("count", 0))

        SpHelper.getInstance("app_config").putString("name", "x")
        assertEquals("x", SpHelper.getInstance("app_config").getString("name", ""))

        val udid = DeviceUtils.getUdid()
        // Clearing cachedUdid makes the next call work out the id without it, and it must still
        // equal the first one.
        DeviceUtils.cachedUdid = null
        assertEquals(udid, DeviceUtils.getUdid())
        assertEquals("1.0.0", PackageUtils.getCurrentVersionName())
    }

    @Test
    fun activityStackFinishesWhatItHolds() {
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        val second = Robolectric.buildActivity(Activity::class.java).setup().get()
        val stack = ActivityStack.getInstance()
        stack.push(first)
        stack.push(second)
        assertEquals(second, stack.currentActivity())
        // finishAll finishes both activities and empties the stack, so currentActivity is null
        // afterwards.
        stack.finishAll()
        assertTrue(first.isFinishing && second.isFinishing)
        assertNull(stack.currentActivity())
    }

    @Test
    fun backgroundTaskCallsBackOnTheCallersThread() {
        val events = mutableListOf<String>()
        BackgroundTask.create(Callable { "done" })
            .addSuccessListener { events += "success $it on main=${Looper.myLooper() == Looper.getMainLooper()}" }
            .addFinishListener { events += "finish" }
        BackgroundTask.create(Callable<String> { throw IllegalStateException("boom") })
            .addErrorListener { events += "error ${it.message}" }
        // Waits on the main looper until both tasks have reported: success and finish from the
        // first, error from the second, three events in all.
        StandIn.awaitMain { events.size == 3 }
        // The two tasks run side by side: only the first task's success-then-finish order is fixed.
        assertEquals(listOf("success done on main=true", "finish"), events.filter { it != "error boom" })
        assertTrue("error boom" in events)
    }
}
