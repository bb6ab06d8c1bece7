/*
 * Robolectric tests of application startup: Koin is started by the application and every root
 * definition resolves to an instance of its own type, Glide runs through the app's generated
 * request manager, and analytics starts only after consent is stored. tearDown stops Koin so each
 * test's application can start it again.
 */
package com.lordetec.adanmga

import app.di.module.AppGlideRequestManager
import app.di.module.GlideRequest
import app.privacy.config.AgreementConfig
import com.bumptech.glide.Glide
import com.umeng.commonsdk.UMConfigure
import org.junit.After
import kotlin.reflect.KClass
import org.koin.core.annotation.KoinInternal
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @After
    fun tearDown() = stopKoin()

    @OptIn(KoinInternal::class)
    @Test
    fun startsKoinWithEveryDefinitionResolving() {
        val koin = GlobalContext.get()
        // The definitions are read from Koin's internal scope registry, which needs the
        // KoinInternal opt-in.
        val definitions = koin.scopeRegistry.rootScope._scopeDefinition.definitions.toList()
        assertTrue(definitions.size >= 10)
        // Each definition is resolved by its primary type with no qualifier and no parameters; a
        // failing definition throws here and fails the test.
        definitions.forEach { assertTrue(it.primaryType.isInstance(koin.get(it.primaryType as KClass<Any>, null, null))) }
    }

    @Test
    fun glideRunsThroughTheAppsModuleAndRequestManager() {
        val requests = Glide.with(MainApplication.CONTEXT)
        assertTrue(requests is AppGlideRequestManager)
        assertTrue(requests.asBitmap() is GlideRequest<*>)
    }

    @Test
    fun analyticsStartsOnlyOnceConsentIsStored() {
        // Without stored consent the application has not started analytics at launch.
        assertFalse(UMConfigure.initialized)
        AgreementConfig.setAgreed(true)
        MainApplication.getInstance().initUmeng()
        assertTrue(UMConfigure.initialized)
    }
}
