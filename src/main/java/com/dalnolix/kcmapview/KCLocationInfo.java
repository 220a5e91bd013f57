/*
 * Pairs a point with the marker settings used to draw it, so KCMapView can keep both under one key
 * and rebuild the marker from them.
 */
package com.dalnolix.kcmapview;

import com.amap.api.services.core.LatLonPoint;

public class KCLocationInfo {
    private KCMarkInfo markInfo;
    private LatLonPoint point;

    public KCMarkInfo getMarkInfo() {
        return markInfo;
    }

    public void setMarkInfo(KCMarkInfo markInfo) {
        this.markInfo = markInfo;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPoint(LatLonPoint point) {
        this.point = point;
    }
}
