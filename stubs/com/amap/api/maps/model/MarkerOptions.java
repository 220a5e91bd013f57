// Stand-in for the AMap SDK's MarkerOptions, written for this project; not the real library.
package com.amap.api.maps.model;

/**
 * Keeps only icon, position, title, snippet and draggable; AMap's class also offers options such
 * as anchor and visibility.
 */
public class MarkerOptions {

    private BitmapDescriptor mIcon;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private boolean mDraggable;

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public boolean isDraggable() {
        return mDraggable;
    }
}
