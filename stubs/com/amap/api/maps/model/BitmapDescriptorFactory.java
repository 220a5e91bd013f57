// Stand-in for the AMap SDK's BitmapDescriptorFactory, written for this project; not the real library.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
