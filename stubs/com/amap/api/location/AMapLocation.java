// Stand-in for the AMap location SDK's AMapLocation, written for this project; not the real library.
package com.amap.api.location;

import android.location.Location;

/**
 * A location answer: error code 0 with latitude/longitude when there is a fix, otherwise a non-zero
 * code and errorInfo.
 */
public class AMapLocation extends Location {

    private int mErrorCode;
    private String mErrorInfo = "success";
    private String mAddress = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
