/*
 * Sets up process-wide state in onCreate: the static context and instance, MMKV, and a WebView
 * data-directory suffix for secondary processes. Only the process named by mainProcessName goes on
 * to start Koin, store the channel and, if the agreement is accepted, start Umeng. Starting Umeng
 * also registers this class for activity callbacks, of which only onActivityResumed does work: it
 * records matching activities in ActivityStack. CONTEXT and getInstance are usable only after
 * onCreate has run.
 */
package com.lordetec.adanmga

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebView
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import app.privacy.config.AgreementConfig
import app.core.task.ActivityStack
import app.core.task.ChannelUtils
import app.core.task.KvStore
import app.di.module.AppModules
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MainApplication : Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Delegates.notNull throws if this is read before onCreate assigns it.
         */
        var CONTEXT: Context by Delegates.notNull()
        private lateinit var instance: MainApplication

        fun getInstance(): MainApplication = instance
    }

    @JvmField
    val mainProcessName = "com.cq.camera.huajuan"

    /**
     * MultiDex.install has to run here, before any class from a secondary dex is loaded.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        instance = this
        MMKV.initialize(this)
        // From Android P on, a WebView data directory can't be shared between processes. So every
        // process not named after the package gets its own suffix, which must be set before
        // WebView is first used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // This compares against the fixed mainProcessName, not packageName. Any other process
        // stops here, without Koin, channel storage or analytics.
        if (!TextUtils.equals(mainProcessName, getProcessName(this))) {
            return
        }
        startKoin {
            // Koin 2's INFO level times module loading with a kotlin.time API that newer Kotlin
            // runtimes changed (IncompatibleClassChangeError), so only errors are logged.
            androidLogger(Level.ERROR)
            androidContext(this@MainApplication)
            modules(AppModules.getModules())
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        saveChannel()
        if (AgreementConfig.isAgreed()) {
            initUmeng()
        }
    }

    /**
     * Each call registers this object for activity callbacks again, so calling it twice makes
     * onActivityResumed push the same activity twice.
     */
    fun initUmeng() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this))
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        registerActivityLifecycleCallbacks(this)
    }

    /**
     * On P and later, this returns the platform value. Earlier versions read the first line of
     * /proc/self/cmdline and trim characters <= ' ' from both ends, which also strips NUL
     * terminators. Example: "app\0" keeps start at 0, moves end from 3 to 2 and returns "app". An
     * empty file makes readLine return null, and the resulting exception is caught, so null is
     * returned. An empty line gives "".
     */
    fun getProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        try {
            val file = File("/proc/self/cmdline")
            val mBufferedReader = BufferedReader(FileReader(file))
            val cmdlineString = mBufferedReader.use { it.readLine() }
            // 去除首尾的空白字符
            var start = 0
            var end = cmdlineString.length - 1
            var nonSpaceFound = false
            // The loop first advances start past leading characters <= ' '. Once a non-space
            // character is found, it walks end backwards until it meets another one, then stops.
            while (start <= end) {
                val char = if (nonSpaceFound) cmdlineString[end] else cmdlineString[start]
                val isSpace = char <= ' '
                if (!nonSpaceFound) {
                    if (!isSpace) {
                        nonSpaceFound = true
                    } else {
                        start++
                    }
                } else {
                    if (!isSpace) {
                        break
                    } else {
                        end--
                    }
                }
            }
            return cmdlineString.subSequence(start, end + 1).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun saveChannel() {
        KvStore.put("cpt_chl", ChannelUtils.getChannel(this))
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * This runs only after initUmeng has registered the callbacks. Matching is a substring test on
     * the fully qualified class name.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity.javaClass.name.contains("com.kwad.sdk")
            || activity.javaClass.name.contains("com.qq.e")
            || activity.javaClass.name.contains("com.baidu.mobads")
            || activity.javaClass.name.contains("com.bytedance.sdk")
            || activity.javaClass.name.contains("com.baidu.mobads")
            || activity.javaClass.name.contains("com.sigmob.sdk")
            || activity.javaClass.name.contains("com.anythink.expressad.reward.player")
        ) {
            ActivityStack.getInstance().push(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
