/*
 * Runs ImageApiHolder's api against StandIn.server. The protocol list and a config entry come back
 * through apiData. Each request carries the app source, channel and version headers. A refused
 * config key surfaces as an ApiException that holds the server's code and message.
 */
package app.netapi.core.client

import com.dravaria.dmand.ConfigInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class ImageApiHolderTest {
    private val server = StandIn.server

    @After
    fun tearDown() = stopKoin()

    /**
     * Request body for configInfoList: appSource and channelName match the headers checked below,
     * and only configKey changes between tests.
     */
    private fun versionConfig(key: String) =
        ConfigInfo().apply { appSource = "hjxj"; channelName = "official"; configKey = key }

    @Test
    fun protocolListAndConfigAreFetchedWithTheCommonHeaders() = runBlocking {
        val api = ImageApiHolder(1).api
        // apiData unwraps the payload of a successful answer; the !! asserts that it is present.
        val protocols = api.getConfig().apiData()!!
        assertEquals(listOf(1, 2, 7, 8), protocols.map { it.protocolType })
        assertTrue(protocols.all { it.protocolUrl!!.startsWith(server.baseUrl()) })
        val headers = server.lastHeaders()
        assertEquals("hjxj", headers["reqappsource"])
        assertEquals("official", headers["channel"])
        assertEquals("100", headers["appver"])

        val entry = api.configInfoList(versionConfig("version_message_info")).apiData()!!
        assertEquals("version_message_info", entry.configKey)
        assertTrue(entry.configValue!!.contains("\"versionId\":\"1.0.1\""))
    }

    @Test
    fun aRefusalBecomesAnApiExceptionWithTheServersCode() = runBlocking {
        try {
            ImageApiHolder(1).api.configInfoList(versionConfig("no_such_key")).apiData()
            fail("expected ApiException")
        } catch (e: ApiException) {
            // For an unknown key, the server's 404 and its message text reach the caller as the
            // exception's code and message.
            assertEquals(404, e.code)
            assertEquals("配置不存在", e.message)
        }
    }
}
