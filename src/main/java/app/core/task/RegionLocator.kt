/*
 * Gets a one-shot, high-accuracy location fix with address through the location client and turns
 * it into a RegionInfo for a single RegionListener. Callers take the shared instance and call
 * setLocationListener, which stores the listener and restarts the client. The client then calls
 * the private listener, which fills the shared RegionInfo, notifies the listener and stops the
 * client.
 */
package app.core.task

import android.text.TextUtils
import android.util.Log
import app.location.client.base.LocationClient
import app.location.client.base.LocationListener
import com.amap.api.location.AMapLocationClientOption
import com.dravaria.dmand.RegionInfo
import com.lordetec.adanmga.MainApplication

class RegionLocator {

    lateinit var mLocationClient: LocationClient

    var regionListener: RegionListener? = null

    //声明mLocationOption对象
    lateinit var mLocationOption: AMapLocationClientOption

    /**
     * One object is reused across requests, so any field a later result does not write keeps its
     * earlier value.
     */
    var regionInfo = RegionInfo()

    // 必须在 init 之前初始化，initLocation() 会注册此监听
    private val locationListener = LocationListener { location ->
        location?.let {
            // Only errorCode 0 updates the region fields; any other code just sets state to 0.
            if (it.errorCode == 0) {
                Log.e("123:","province:"+it.province+"=city:"+it.city+"=district"+it.district)
                Log.e("123:","poiName:"+it.poiName+"=aoiName:"+it.aoiName)
                Log.e("123:","amapLocation:"+it)
                // An empty or null adCode also sets only state 0, and the listener is still
                // notified below.
                if (TextUtils.isEmpty(it.getAdCode())) {
                    regionInfo.state=0
                } else {
                    // Cities starting with these names get a fixed code plus city and coordinates;
                    // province, district and aoiName are left as they were.
                    if (it.getCity()!!.startsWith("香港")) {
                        regionInfo.let {

                            it.city = location.getCity()
                            it.state = 1
                            it.code = "810000"
                            it.latitude = location.latitude
                            it.longitude = location.longitude
                        }
                    } else if (it.getCity()!!.startsWith("澳门")) {
                        regionInfo.let {
                            it.city = location.getCity()
                            it.state=1
                            it.code = "820000"
                            it.latitude = location.latitude
                            it.longitude = location.longitude
                        }
                    } else {
                        // Any other city copies the full address and uses the fix's own adCode as
                        // code.
                        regionInfo.let {
                            it.province=location.province
                            it.city = location.getCity()
                            it.district = location.district
                            it.aoiName=location.aoiName
                            it.latitude = location.latitude
                            it.longitude = location.longitude
                            it.state=1
                            it.code = location.getAdCode()
                        }
                    }
                }
            }else{
                regionInfo.state=0
            }

            // Fires once per non-null result, whether it succeeded or failed; a null location
            // notifies nobody.
            regionListener?.onRegion(regionInfo)
        }
        // Stops the client after every callback, including a null one.
        mLocationClient?.stopLocation()
    }

    interface RegionListener {
        fun onRegion(regionInfo: RegionInfo)
    }

    init {
        initLocation()
    }

    fun initLocation() {
        //初始化client
        mLocationClient = LocationClient(MainApplication.CONTEXT)
        // 设置定位监听
        mLocationClient.setLocationListener(locationListener)

        mLocationOption = AMapLocationClientOption()

        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy

        // In one-shot mode each startLocation gives one result; address lookup is what fills
        // province, city and adCode.
        mLocationOption.isOnceLocation = true
        mLocationOption.isNeedAddress = true
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.interval = 10000
        mLocationClient.setLocationOption(mLocationOption)

    }

    /**
     * 异步获取定位结果
     */
    fun setLocationListener(listener: RegionListener) {
        // Only one listener is held, so a second call replaces the first; stopping before starting
        // forces a fresh request.
        mLocationClient?.let {
            this.regionListener = listener
            it.stopLocation()
            it.startLocation()
        }
    }

    companion object {
        /**
         * The first access runs the constructor, which builds the client from
         * MainApplication.CONTEXT, so that context must already be set.
         */
        val instance: RegionLocator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RegionLocator()
        }
    }
}
