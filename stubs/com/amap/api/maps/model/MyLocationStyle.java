// Stand-in for the AMap SDK's MyLocationStyle, written for this project; not the real library.
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int mMyLocationType;
    private boolean mShowMyLocation = true;

    public MyLocationStyle myLocationType(int type) {
        mMyLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        mShowMyLocation = show;
        return this;
    }

    public int getMyLocationType() {
        return mMyLocationType;
    }

    public boolean isMyLocationShowing() {
        return mShowMyLocation;
    }
}
