/*
 * Drives FunctionalDisplayActivity for type 13 under Robolectric. It checks the intro texts and
 * waits for the Lottie composition, then taps the use button while all-files access is refused.
 * From there it follows the dialog to the settings screen, grants the access and feeds back the
 * settings result. It expects the picker to open with the same type and the screen to finish. The
 * app-op mode changes between the two phases, so the order of setMode and receiveResult matters.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import app.permission.getRequestCode
import com.airbnb.lottie.LottieAnimationView
import com.app.main.ui.picker.PhotoPickerActivity
import com.cq.camera.huajuan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class FunctionalDisplayActivityTest {
    /**
     * stopKoin clears the global Koin context after each test.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun showsTheTypesIntroAndOpensThePickerWithItOnceAllFilesAccessIsGiven() {
        ShadowEnvironment.addExternalDir("sdcard")
        val app = RuntimeEnvironment.getApplication()
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        // Sets the all-files-access app op for this app's uid and package. MODE_ERRORED first
        // sends the tap through the settings dialog.
        val allFiles = { mode: Int -> appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, mode) }
        allFiles(AppOpsManager.MODE_ERRORED)
        val intent = Intent(app, FunctionalDisplayActivity::class.java).putExtra("type", 13)
        val screen = Robolectric.buildActivity(FunctionalDisplayActivity::class.java, intent).setup().visible().get()
        assertEquals("人像特效", screen.findViewById<TextView>(R.id.functional_display_title).text.toString())
        assertEquals("多种风格特效，自拍更吸睛", screen.findViewById<TextView>(R.id.functional_display_message).text.toString())
        // The composition is set asynchronously, so StandIn.awaitMain polls until it is present
        // before the test goes on.
        StandIn.awaitMain { screen.findViewById<LottieAnimationView>(R.id.lottie_functional_display).composition != null }

        screen.findViewById<TextView>(R.id.tv_functional_display_immediate_use).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.bt_setting).performClick()
        val settings = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)

        // Access is granted before the result is delivered, so whatever the screen checks on
        // return sees it given.
        allFiles(AppOpsManager.MODE_ALLOWED)
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK, null)
        // The settings screen must have been started with the code getRequestCode() returns.
        assertEquals(getRequestCode(), settings.requestCode)
        val picker = shadowOf(screen).nextStartedActivity
        assertNotNull(picker)
        assertEquals(PhotoPickerActivity::class.java.name, picker.component!!.className)
        assertEquals(13, picker.getIntExtra("type", 0))
        assertEquals(true, screen.isFinishing)
    }
}
