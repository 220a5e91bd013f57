/*
 * Holds the options for one map marker: icon, position, title and snippet, whether it can be
 * dragged or shows its info window, and its type. Values are stored and returned unchanged; a
 * fresh instance has a null icon and position, both flags false and type 0.
 */
package com.dalnolix.kcmapview;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/**
 * The settings of one marker: type 0 is the start (the user's location), 1 the destination.
 */
public class KCMarkInfo {
    private BitmapDescriptor icon;
    private boolean draggable;
    private LatLng position;
    private boolean showInfoWindow;
    private String title;
    private String snippet;
    /**
     * If it is never set it is 0, which by the class comment marks the start, so a destination
     * marker must set type 1 explicitly.
     */
    private int type;

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean getDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean getShowInfoWindow() {
        return showInfoWindow;
    }

    public void setShowInfoWindow(boolean showInfoWindow) {
        this.showInfoWindow = showInfoWindow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
