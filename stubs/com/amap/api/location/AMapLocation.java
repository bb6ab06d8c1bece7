// Stand-in for the AMap location SDK's fix (not served; a device/service): see
// app/location/client/base/LocationClient.kt, which makes it from the standin.location setting.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String aoiName;
    private final String adCode;

    public AMapLocation(int errorCode, double latitude, double longitude, String province, String city,
                        String district, String aoiName, String adCode) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.aoiName = aoiName;
        this.adCode = adCode;
    }

    public int getErrorCode() { return errorCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    /**
     * Gives the AOI name, unlike the AMap SDK, which keeps the POI name apart from the AOI name,
     * so that there the two getters can return different text.
     */
    public String getPoiName() { return aoiName; }
    public String getAoiName() { return aoiName; }
    public String getAdCode() { return adCode; }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", latitude=" + latitude + ", longitude=" + longitude
                + ", city=" + city + ", aoiName=" + aoiName + ", adCode=" + adCode + "}";
    }
}
