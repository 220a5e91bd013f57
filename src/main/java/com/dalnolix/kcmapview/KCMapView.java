/*
 * Wraps an AMap map in a frame layout for React Native, keeping at most two marker entries, keyed
 * "srcLocation" and "destLocation", and redrawing them together. The inner MapView is created on
 * each window attach and destroyed on detach, and focus changes are passed on to it as resume and
 * pause. setCurrentMapLocation stores the source entry. addCoordinate stores the destination, then
 * clears the map and redraws both entries, moving the camera to the destination. Info windows
 * whose marker title matches a stored entry get custom layouts, and the destination's window
 * carries a button that sends an event to JavaScript.
 */
package com.dalnolix.kcmapview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.location.Location;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because the view is its own info-window adapter, getInfoWindow can look up the stored entries to
 * choose a layout.
 */
public class KCMapView extends FrameLayout implements AMap.InfoWindowAdapter {
    private ThemedReactContext themedReactContext;
    private MapView mMapView;
    private FrameLayout.LayoutParams layoutParams;
    //地图控制工具类
    private AMap aMap;
    //起点标记
    private Marker currentLocationMarker;
    //标记信息类合集
    private Map<String, KCLocationInfo> locationInfos;
    //当前地图位置
    private AMapLocation currentMapLocation;
    //可以自定义 自己位置 蓝点样式
    private MyLocationStyle myLocationStyle;
    //是否跟进显示在中心
    private boolean followMove = true;

    /**
     * This is the event name sent to JavaScript when the navigation button in the destination's
     * info window is tapped, and JS listeners must use this exact spelling.
     */
    private static final String LABEL_CLICK_EVENT = "onLableClick";

    /**
     * Only the layout params and the empty entry map are prepared here. mMapView and aMap stay
     * null until the view is attached, so any call that draws must come after attach.
     */
    public KCMapView(ThemedReactContext context) {
        super(context);
        themedReactContext = context;
        layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        locationInfos = new HashMap<>();
    }

    /**
     * Emits through the React context's device event emitter, so JavaScript receives the event by
     * name rather than through view props.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        themedReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 传入当前的位置
     *
     * @param currentMapLocation
     */
    public void setCurrentMapLocation(AMapLocation currentMapLocation) {
        // This only records the location under "srcLocation". Nothing is drawn until
        // addMarkersToMap runs, which happens on the next addCoordinate. A null argument throws at
        // getLatitude below.
        this.currentMapLocation = currentMapLocation;
        //当前位置
        KCLocationInfo currentLocation = new KCLocationInfo();
        // The point is copied into a new LatLonPoint rather than keeping the location object
        // itself.
        currentLocation.setPoint(new LatLonPoint(currentMapLocation.getLatitude(), currentMapLocation.getLongitude()));

        //当前位置 标记
        KCMarkInfo currentLocationMarkInfo = new KCMarkInfo();
        // This stored icon is not what gets drawn, because addMarkersToMap builds type 0 markers
        // from the start resource directly.
        currentLocationMarkInfo.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_start));
        currentLocationMarkInfo.setDraggable(true);
        currentLocationMarkInfo.setPosition(new LatLng(currentMapLocation.getLatitude(), currentMapLocation.getLongitude()));
        currentLocationMarkInfo.setShowInfoWindow(true);
        // getInfoWindow compares marker titles with this string to pick layout 0. A destination
        // given the same title would also get layout 0, because the source is checked first.
        currentLocationMarkInfo.setTitle("我的位置");
        currentLocationMarkInfo.setSnippet(currentMapLocation.getAddress());
        // Type 0 sends this entry down the source branch of addMarkersToMap, where it becomes
        // currentLocationMarker.
        currentLocationMarkInfo.setType(0);
        currentLocation.setMarkInfo(currentLocationMarkInfo);

        // The fixed key means a new location overwrites the old one instead of adding a second
        // source marker.
        locationInfos.put("srcLocation", currentLocation);
    }

    private void initView() {
        // mMapView matches its parent through the shared layout params built in the constructor.
        mMapView = new MapView(themedReactContext);
        mMapView.setLayoutParams(layoutParams);
        addView(mMapView);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(themedReactContext.getCurrentActivity().getIntent().getExtras());

        //初始化地图控制器对象
        // Every attach builds a new MapView, so aMap is fetched from it each time.
        aMap = mMapView.getMap();
        //放大缩小按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Must be set on each new aMap, because the adapter does not carry over from a destroyed
        // MapView.
        aMap.setInfoWindowAdapter(this);

        // Any touch on the map clears followMove, and nothing in this view sets it back to true.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (followMove) {
                    followMove = false;
                }
            }
        });
        //监听弹框的点击事件
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });
        //监听标记点的点击事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        //监听点击
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        //监听定位
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
            }
        });
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // Checks three permissions and collects each one not yet granted. If any are missing it
        // requests them and returns without turning on the location layer, so a later call is
        // needed once they are granted.
        Log.i("----->", "startLocation监听授权");
        final List<String> permissionsList = new ArrayList<>();
        if ((ContextCompat.checkSelfPermission(themedReactContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Log.i("----->", "startLocation-ACCESS_FINE_LOCATION需要授权");
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if ((ContextCompat.checkSelfPermission(themedReactContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            Log.i("----->", "startLocation-READ_PHONE_STATE需要授权");
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if ((ContextCompat.checkSelfPermission(themedReactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            Log.i("----->", "startLocation-WRITE_EXTERNAL_STORAGE需要授权");
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionsList.isEmpty()) {
            Log.i("----->", "startLocation-去申请授权");
            //去申请位置授权
            String[] array = permissionsList.toArray(new String[permissionsList.size()]);
            // Request code 1 is what the activity's permission result callback will receive for
            // this request.
            ActivityCompat.requestPermissions(themedReactContext.getCurrentActivity(), array, 1);
        } else {
            Log.i("----->", "已授权，去定位");
            // The style and location layer are set on the UI thread because they change aMap.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //去定位
                    myLocationStyle = new MyLocationStyle();

                    // Builds a style with location type 0 and the location dot hidden, and also
                    // hides the locate button before enabling the layer.
                    myLocationStyle.myLocationType(0);
                    myLocationStyle.showMyLocation(false);
                    aMap.setMyLocationStyle(myLocationStyle);
                    aMap.getUiSettings().setMyLocationButtonEnabled(false);
                    aMap.setMyLocationEnabled(true);
                }
            });
        }
    }

    /**
     * 添加坐标
     */
    public void addCoordinate(LatLonPoint latLonPoint, String title, String snippet) {
        //设置终点
        KCLocationInfo endPoint = new KCLocationInfo();
        // A null latLonPoint throws here, before anything is stored or drawn.
        endPoint.setPoint(new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
        //终点位置
        KCMarkInfo endMarkInfo = new KCMarkInfo();
        endMarkInfo.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_end));
        endMarkInfo.setDraggable(true);
        endMarkInfo.setPosition(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
        endMarkInfo.setShowInfoWindow(true);
        endMarkInfo.setTitle(title);
        endMarkInfo.setSnippet(snippet);
        endMarkInfo.setType(1);
        endPoint.setMarkInfo(endMarkInfo);

        // Each call replaces the previous destination, so there is never more than one destination
        // marker.
        locationInfos.put("destLocation", endPoint);

        // The redraw also picks up a source entry stored earlier by setCurrentMapLocation, which
        // is how that marker first appears.
        addMarkersToMap();
    }

    /**
     * 设置用户位置在中心位置
     */
    public void setUserLocationCenter() {
        //设置中心点
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(currentMapLocation.getLatitude(), currentMapLocation.getLongitude()), 13, 0, 0));
        // Centres on currentMapLocation at zoom 13 with tilt and bearing 0. Both
        // currentMapLocation and currentLocationMarker are null until setCurrentMapLocation and a
        // later addCoordinate have run, so this must come after them.
        aMap.moveCamera(cameraUpdate);
        currentLocationMarker.showInfoWindow();
    }

    /**
     * 最后显示到地图上
     */
    private void addMarkersToMap() {
        //先清空一次
        aMap.clear();
        //清空后添加
        for (KCLocationInfo locationInfo : locationInfos.values()) {
            // aMap.clear() has removed every marker, so each pass rebuilds all entries from
            // locationInfos. HashMap order is unspecified, so the source may be drawn before or
            // after the destination.
            KCMarkInfo markInfo = locationInfo.getMarkInfo();
            // Types 0 and 1 are the only values handled, and an entry of any other type is
            // skipped.
            if (markInfo.getType() == 0) {
                //设置起点
                MarkerOptions options = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start))
                        .position(markInfo.getPosition())
                        .title(markInfo.getTitle())
                        .snippet(markInfo.getSnippet())
                        .draggable(markInfo.getDraggable());

                // The reference is replaced on every redraw, so setUserLocationCenter always opens
                // the newest source marker's window.
                currentLocationMarker = aMap.addMarker(options);
                if (markInfo.getShowInfoWindow()) {
                    currentLocationMarker.showInfoWindow();
                }
            } else if (markInfo.getType() == 1) {
                //设置中心点
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(markInfo.getPosition(), 13, 0, 0));
                // Whenever a destination exists, the camera jumps to it at zoom 13 on each redraw.
                aMap.moveCamera(cameraUpdate);
                //设置终点
                MarkerOptions options = new MarkerOptions()
                        .icon(markInfo.getIcon())
                        .position(markInfo.getPosition())
                        .title(markInfo.getTitle())
                        .snippet(markInfo.getSnippet())
                        .draggable(markInfo.getDraggable());
                Marker endMarker = aMap.addMarker(options);
                if (markInfo.getShowInfoWindow()) {
                    endMarker.showInfoWindow();
                }
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A custom view is returned only when the marker has both a non-empty title and a
        // non-empty snippet. For example, a source whose address is empty gets null here.
        if (!TextUtils.isEmpty(marker.getTitle()) && !TextUtils.isEmpty(marker.getSnippet())) {
            // Markers are matched to entries by title alone, and the source is tested first, so it
            // wins if the two titles are equal.
            if (marker.getTitle() != null && locationInfos.get("srcLocation") != null && marker.getTitle().equals(locationInfos.get("srcLocation").getMarkInfo().getTitle())) {
                View view = LayoutInflater.from(themedReactContext).inflate(R.layout.custom_info_window_0, null);
                render(marker, view, 0);
                return view;
            } else if (marker.getTitle() != null && locationInfos.get("destLocation") != null && marker.getTitle().equals(locationInfos.get("destLocation").getMarkInfo().getTitle())) {
                View view = LayoutInflater.from(themedReactContext).inflate(R.layout.custom_info_window_1, null);
                render(marker, view, 1);
                return view;
            } else {
                // null is also returned for a marker whose title matches neither stored entry.
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // null here leaves the window contents to the SDK whenever getInfoWindow returned null.
        return null;
    }

    public void render(final Marker marker, View view, int type) {
        //主题
        String title = marker.getTitle();
        // Both info-window layouts must contain views with ids title and snippet, or the casts and
        // setText calls below fail.
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            // The white span covers the whole string, from 0 to its length, so all of the text is
            // drawn white.
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), 0);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        //详情
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, snippetText.length(), 0);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
        // Only layout 1 is expected to hold naviBtn, so the button is looked up just for type 1.
        if (type == 1) {
            Button naviButton = (Button) view.findViewById(R.id.naviBtn);
            naviButton.setText("导航");
            naviButton.setBackground(getCustomBtnDrawable());
            naviButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WritableMap params = Arguments.createMap();
                    // The event payload is always {status: 1}, and it does not say which marker's
                    // button was tapped.
                    params.putInt("status", 1);
                    sendEvent(LABEL_CLICK_EVENT, params);
                }
            });
        }
    }

    //圆角按钮
    private Drawable getCustomBtnDrawable() {
        // Each corner takes an x and y radius pair, so eight values of 20 give every corner a 20
        // px rounding.
        float[] outerR = new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f};//左上、右上、右下、左下
        // The RectF fields act as inset distances from the outer edge: 100 left, 100 top, 50 right
        // and 50 bottom. They place the inner rounded rectangle, which uses the same 20 px radii.
        RectF inset = new RectF(100, 100, 50, 50);
        float[] innerR = new float[]{20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f};
        RoundRectShape shape = new RoundRectShape(outerR, inset, innerR);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        // A solid fill in this single colour covers the shape. The colour is parsed from its hex
        // string on each call.
        drawable.getPaint().setColor(Color.parseColor("#EFB868"));
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i("----->", "KCMapView onAttachedToWindow");
        // A fresh MapView is built on every attach, and the detach below removes and destroys it.
        initView();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("----->", "KCMapView onDetachedFromWindow");
        // After this, mMapView still points to the destroyed view until the next attach replaces
        // it.
        super.removeView(mMapView);
        mMapView.onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.i("----->", "KCMapView onWindowFocusChanged " + hasWindowFocus);
        if (hasWindowFocus) {
            // Relies on mMapView having been built by an earlier attach, since focus changes are
            // forwarded without a null check.
            mMapView.onResume();
        } else {
            mMapView.onPause();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
