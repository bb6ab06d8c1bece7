/*
 * Reports whether the device has a connected network, using the application context's
 * ConnectivityManager.
 */
package app.core.task

import android.content.Context
import android.net.ConnectivityManager
import com.lordetec.adanmga.MainApplication

object NetworkUtils {
    /** True when the device has a connected network. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkConnected(): Boolean {
        val manager = MainApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the value is null, and comparing it with true gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
