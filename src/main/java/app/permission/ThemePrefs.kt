/*
 * Reads the saved theme id from MMKV on each access, defaulting to Theme_MyApplication.
 */
package app.permission

import com.google.gson.Gson
import com.cq.camera.huajuan.R
import com.tencent.mmkv.MMKV

object ThemePrefs {
    private val gson by lazy { Gson() }

    val theme
        get() = MMKV.defaultMMKV().getInt("theme", R.style.Theme_MyApplication)

}
