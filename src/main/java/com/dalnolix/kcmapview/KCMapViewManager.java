/*
 * Registers the map as the React Native view "GaodeMapView" and exposes methods that fetch a
 * one-shot location and drive the most recently created map view. getInstance hands out one shared
 * manager. createViewInstance stores each new view in kcMapView, replacing the earlier reference,
 * and gives it any location already obtained. getUserLocation starts a high-accuracy AMap request
 * whose listener caches the fix, pushes it to the current view and answers the JS callback with a
 * status map. addCoordinate and setUserLocationCenter call the stored view directly, so a view
 * must exist first.
 */
package com.dalnolix.kcmapview;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class KCMapViewManager extends SimpleViewManager<View> {
    private KCMapView kcMapView;
    /**
     * The first context passed to getInstance is the one kept, and later calls return the same
     * manager whatever context they pass.
     */
    private static KCMapViewManager kcMapViewManager;
    private ReactApplicationContext mContext;
    //位置回调
    private Callback mLocationCallback;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    //当前定位的位置
    private AMapLocation currentMapLocation;

    //获取当前实例
    public static KCMapViewManager getInstance(ReactApplicationContext context) {
        Log.i("----->", "KCMapViewManager  getInstances");
        if (kcMapViewManager == null) {
            kcMapViewManager = new KCMapViewManager(context);
        }
        return kcMapViewManager;
    }

    private KCMapViewManager(ReactApplicationContext context) {
        super();
        mContext = context;
    }

    @Override
    public String getName() {
        return "GaodeMapView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        Log.i("----->", "in createViewInstance");

        // Only the newest view is kept, so the methods below always act on the last view React
        // created.
        kcMapView = new KCMapView(reactContext);

        // A fix obtained before the view existed is handed over here, so the source marker can be
        // drawn on the next addCoordinate.
        if (currentMapLocation != null) {
            kcMapView.setCurrentMapLocation(currentMapLocation);
        }
        return kcMapView;
    }

    //声明定位监听回调
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null location is ignored and the callback is not invoked at all.
            if (aMapLocation != null) {
                //可在其中解析AMapLocation获取相应内容。
                if (aMapLocation.getErrorCode() == 0) {
                    // The fix is cached for later views and also pushed to any view that already
                    // exists.
                    currentMapLocation = aMapLocation;
                    if (kcMapView != null) {
                        kcMapView.setCurrentMapLocation(currentMapLocation);
                    }
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();

                    WritableMap params = Arguments.createMap();
                    params.putInt("status", 1);
                    WritableMap coordinates = Arguments.createMap();
                    coordinates.putDouble("longitude", longitude);
                    coordinates.putDouble("latitude", latitude);
                    params.putMap("result", coordinates);
                    // The callback gets a map such as {status: 1, result: {longitude: 120.0,
                    // latitude: 30.0}}. mLocationCallback must be set, which getUserLocation does
                    // before starting the client.
                    mLocationCallback.invoke(params);
                } else {
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    WritableMap result = Arguments.createMap();
                    result.putInt("status", 0);
                    // On failure the callback gets only {status: 0}, with no result key.
                    mLocationCallback.invoke(result);
                }
            }
        }
    };

    /**
     * 向js 发送事件,用于显示状态
     *
     * @param eventName
     * @param reactParams
     */
    private void sendEvent(String eventName,
                           @Nullable WritableMap reactParams) {
        // Emits through the application context's device event emitter, unlike KCMapView, which
        // uses its themed context.
        mContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, reactParams);
    }

    /**
     * 获取用户当前的位置
     *
     * @param callback 位置信息回调
     */
    @ReactMethod
    private void getUserLocation(Callback callback) {
        // Each call replaces the callback and builds a new client; the previous client is destroyed,
        // so only the newest callback receives the result, once.
        mLocationCallback = callback;
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //关闭连续定位
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 添加坐标
     *
     * @param longitude
     * @param latitude
     * @param title
     * @param snippet
     */
    @ReactMethod
    private void addCoordinate(double longitude, double latitude, String title, String snippet) {
        // JavaScript passes longitude first, but LatLonPoint takes latitude first. So
        // addCoordinate(120.0, 30.0, …) builds LatLonPoint(30.0, 120.0).
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        Log.i("----->", "addCoordinate:longitude(" + latLonPoint.getLongitude() + "), latitude(" + latLonPoint.getLatitude() + ")");
        kcMapView.addCoordinate(latLonPoint, title, snippet);
    }


    /**
     * 用户的定位位置 居中
     */
    @ReactMethod
    private void setUserLocationCenter() {
        Log.i("----->", "setUserLocationCenter");
        // This throws if no view has been created yet, and it also depends on the view's own
        // preconditions for centring.
        kcMapView.setUserLocationCenter();
    }
}
