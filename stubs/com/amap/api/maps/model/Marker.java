// Stand-in for the AMap SDK's Marker, written for this project; not the real library.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * A marker on an AMap, made by AMap.addMarker.
 */
public class Marker {

    private final AMap mMap;
    private final MarkerOptions mOptions;

    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mOptions = options;
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public String getSnippet() {
        return mOptions.getSnippet();
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    public BitmapDescriptor getIcon() {
        return mOptions.getIcon();
    }

    /**
     * Shows this marker's info window on the map, in place of any other marker's.
     */
    public void showInfoWindow() {
        mMap.showInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mMap.getShownInfoWindowMarker() == this;
    }
}
