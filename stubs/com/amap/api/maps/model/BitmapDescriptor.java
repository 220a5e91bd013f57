// Stand-in for the AMap SDK's BitmapDescriptor, written for this project; not the real library.
package com.amap.api.maps.model;

/**
 * A marker icon; this stand-in keeps only the drawable resource it was made from.
 */
public class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
