/*
 * Tests the map view that QrCodePackage's first view manager creates, together with the
 * GaodeMapView module calls that drive it. The view adds an AMap MapView as its child when
 * attached and loses it when detached. addCoordinate places a destination marker with an info
 * window and a navigation button, and getUserLocation answers with the last known fix, or with
 * status 0 after a wait. setUserLocationCenter moves the camera to the start marker. Tests attach
 * the view as the host's content before making map calls, and they read the map through its child.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dalnolix.kcmapview.KCMapView;
import com.dalnolix.kcmapview.R;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class GaodeMapViewTest extends ModuleTestSupport {
    private KCMapView mView;

    @Before
    public void createView() {
        // The package's first view manager is the one that creates KCMapView.
        ViewManager manager = mPackage.createViewManagers(mContext).get(0);
        mView = (KCMapView) manager.createView(new ThemedReactContext(mContext, mHost));
    }

    @Test
    public void viewBuildsItsMapOnEveryAttach() throws Exception {
        // Before it is attached, the view holds no map child.
        assertEquals(0, mView.getChildCount());
        mHost.setContentView(mView);
        assertTrue(mView.getChildAt(0) instanceof MapView);
        assertFalse(map().getUiSettings().isZoomControlsEnabled());

        // Replacing the content detaches the view and empties it; attaching it again must build a
        // fresh map that still accepts markers.
        mHost.setContentView(new View(mHost));
        assertEquals(0, mView.getChildCount());
        mHost.setContentView(mView);
        call("GaodeMapView", "addCoordinate", 116.4, 39.9, "天安门", "北京市东城区");
        assertEquals(1, map().getMapScreenMarkers().size());
    }

    @Test
    public void getUserLocationWithoutFixAnswersStatus0() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Answers answers = new Answers();
        // Two requests are left pending at once, and the second callback must still receive
        // exactly one answer of its own.
        call("GaodeMapView", "getUserLocation", new Answers());
        call("GaodeMapView", "getUserLocation", answers);
        // With no fix available, the answer comes only after main-looper time passes; advancing 31
        // seconds is enough to produce status 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("{status=0}", answers.only());
    }

    @Test
    public void addCoordinateShowsDestinationAndNavigationEvent() throws Exception {
        mHost.setContentView(mView);
        call("GaodeMapView", "addCoordinate", 116.4, 39.9, "天安门", "北京市东城区");
        assertEquals(1, map().getMapScreenMarkers().size());
        Marker dest = map().getMapScreenMarkers().get(0);
        assertEquals("lat/lng: (39.9,116.4)", dest.getPosition().toString());
        // Adding a coordinate centres the camera on it at zoom 13.
        assertEquals("target=lat/lng: (39.9,116.4), zoom=13.0, tilt=0.0, bearing=0.0", map().getCameraPosition().toString());
        assertTrue(dest.isInfoWindowShown());

        assertEquals("天安门", ((TextView) mView.findViewById(R.id.title)).getText().toString());
        assertEquals("北京市东城区", ((TextView) mView.findViewById(R.id.snippet)).getText().toString());
        Button navi = (Button) mView.findViewById(R.id.naviBtn);
        assertEquals("导航", navi.getText().toString());
        navi.performClick();
        // The button click reaches JS as a single onLableClick event carrying status 1.
        assertEquals("[onLableClick={status=1}]", mContext.getEmittedEvents().toString());
    }

    @Test
    public void locationFixGivesStartMarkerAndCentre() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.3);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) mHost.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the provider enabled and a last known location set, getUserLocation can answer at
        // once.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        mHost.setContentView(mView);
        Answers answers = new Answers();
        call("GaodeMapView", "getUserLocation", answers);
        assertEquals("{status=1, result={longitude=116.3, latitude=39.95}}", answers.only());

        call("GaodeMapView", "addCoordinate", 116.4, 39.9, "天安门", "北京市东城区");
        // With a fix known, addCoordinate adds a start marker alongside the destination.
        assertEquals(2, map().getMapScreenMarkers().size());
        Marker start = null;
        // The start marker is found by its title, since the order of markers is not relied on.
        for (Marker marker : map().getMapScreenMarkers()) {
            if ("我的位置".equals(marker.getTitle())) {
                start = marker;
            }
        }
        assertEquals("lat/lng: (39.95,116.3)", start.getPosition().toString());
        assertEquals(R.drawable.map_start, start.getIcon().getResourceId());

        // Centring moves the camera to the fix and shows the start marker's info window.
        call("GaodeMapView", "setUserLocationCenter");
        assertEquals("target=lat/lng: (39.95,116.3), zoom=13.0, tilt=0.0, bearing=0.0", map().getCameraPosition().toString());
        assertSame(start, map().getShownInfoWindowMarker());
    }

    /**
     * The map lives in the view's first child, so this works only while the view is attached.
     */
    private AMap map() {
        return ((MapView) mView.getChildAt(0)).getMap();
    }
}
