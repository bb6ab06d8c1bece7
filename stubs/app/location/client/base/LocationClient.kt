// Stand-in for the AMap location client (not served; a device/service), under the name the app
// gives it. Its fix comes from the setting standin.location (a System property,
// "latitude,longitude,province,city,district,aoiName,adCode"). Each start gives one fix on the
// main thread: error 12 without a location permission, error 4 with no setting.
package app.location.client.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption

fun interface LocationListener {
    fun onLocationChanged(location: AMapLocation?)
}

class LocationClient(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: LocationListener? = null
    private var pending: Runnable? = null

    fun setLocationListener(listener: LocationListener) {
        this.listener = listener
    }

    fun setLocationOption(option: AMapLocationClientOption) {}

    fun startLocation() {
        stopLocation()
        pending = Runnable { listener?.onLocationChanged(fix()) }.also { handler.post(it) }
    }

    fun stopLocation() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }

    private fun fix(): AMapLocation {
        val allowed = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        val parts = System.getProperty("standin.location")?.split(',')?.map { it.trim() }
        if (!allowed || parts == null || parts.size < 7) {
            return AMapLocation(if (allowed) 4 else 12, 0.0, 0.0, null, null, null, null, null)
        }
        return AMapLocation(0, parts[0].toDouble(), parts[1].toDouble(), parts[2], parts[3], parts[4], parts[5], parts[6])
    }
}
