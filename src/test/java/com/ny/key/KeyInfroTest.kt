/*
 * Calls KeyInfro.getAcccount and checks which AccountCallBack methods fire. Each callback counts
 * down a latch, so the test waits up to ten seconds for all of them before asserting. The
 * thread-safe list keeps the order in which the calls arrived.
 */
package com.ny.key

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KeyInfroTest {
    private val server = StandIn.server

    @After
    fun tearDown() = stopKoin()

    @Test
    fun eachKeyTypeReachesItsCallback() {
        val calls = CopyOnWriteArrayList<String>()
        // Four callbacks are expected, so the latch reaches zero only when all four have run.
        val done = CountDownLatch(4)
        KeyInfro.getAcccount("hjxj", false, "acmeco", object : AccountCallBack() {
            override fun zijieInfro(ak: String?, sk: String?) {
                // Recorded only when sk equals what StandIn.server.secretKeyFor gives for ak, so a
                // wrong pairing shows up as a missing entry.
                if (server.secretKeyFor(ak) == sk) calls += "zijie"
                done.countDown()
            }
            override fun baiduInfro(ak: String?, sk: String?) {
                if (server.secretKeyFor(ak) == sk) calls += "baidu"
                done.countDown()
            }
            override fun callshowInfro(appKey: String?) {
                // For these two callbacks, only a 24-character appKey is recorded.
                if (appKey!!.length == 24) calls += "callshow"
                done.countDown()
            }
            override fun jishuInfro(appKey: String?) {
                if (appKey!!.length == 24) calls += "jishu"
                done.countDown()
            }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // The list must match this callback order exactly.
        assertEquals(listOf("zijie", "baidu", "callshow", "jishu"), calls)
    }

    @Test
    fun aRefusedRequestReachesErrorAndNoKeyCallback() {
        val calls = CopyOnWriteArrayList<String>()
        val errored = CountDownLatch(1)
        // An empty first argument makes the request fail. zijieInfro is overridden only so that a
        // wrong call would show up in the list.
        KeyInfro.getAcccount("", false, "acmeco", object : AccountCallBack() {
            override fun zijieInfro(ak: String?, sk: String?) { calls += "zijie" }
            override fun error() { calls += "error"; errored.countDown() }
        })
        assertTrue(errored.await(10, TimeUnit.SECONDS))
        assertEquals(listOf("error"), calls)
    }
}
