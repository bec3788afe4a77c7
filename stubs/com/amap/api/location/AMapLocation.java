// Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK (not served by any registry),
// under the obfuscated names the app calls: a() getLocationType, c() getErrorCode, d() getErrorInfo,
// e() getCountry, g() getAddress, h() getProvince, i() getCity, j() getDistrict, k() getCityCode,
// l() getAdCode, n() getStreet, o() getStreetNum, q() getAoiName, r() getBuildingId, s() getFloor.
// Latitude, longitude and accuracy are Location's own.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /** AMap's code for "no location could be worked out". */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int locationType;
    private int errorCode;
    private String errorInfo = "success";
    private String country = "";
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String cityCode = "";
    private String adCode = "";
    private String street = "";
    private String streetNum = "";
    private String aoiName = "";
    private String buildingId = "";
    private String floor = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int a() {
        return locationType;
    }

    public int c() {
        return errorCode;
    }

    public String d() {
        return errorInfo;
    }

    public String e() {
        return country;
    }

    public String g() {
        return address;
    }

    public String h() {
        return province;
    }

    public String i() {
        return city;
    }

    public String j() {
        return district;
    }

    public String k() {
        return cityCode;
    }

    public String l() {
        return adCode;
    }

    public String n() {
        return street;
    }

    public String o() {
        return streetNum;
    }

    public String q() {
        return aoiName;
    }

    public String r() {
        return buildingId;
    }

    public String s() {
        return floor;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setPlace(String country, String province, String city, String district, String street, String streetNum,
            String cityCode, String adCode, String aoiName, String buildingId, String floor) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.aoiName = aoiName;
        this.buildingId = buildingId;
        this.floor = floor;
        this.address = country + province + city + district + street + streetNum;
    }
}
