// Stand-in for the AMap location SDK's AMapLocationClient, written for this project; not the real library.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Hands on to Android's LocationManager for one fix and answers once through the listener, on the
 * main thread: the newest last known location of the enabled providers, else the first update from
 * them within TIMEOUT_MS. Without a fix the answer has error code 12 and errorInfo says why. This
 * stand-in answers once, as with setOnceLocation(true), the mode its callers use, unless destroyed first.
 */
public class AMapLocationClient {

    private static final long TIMEOUT_MS = 30000;
    private static final int ERROR_CODE_FAILURE = 12;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mLocationListener;
    private AMapLocationClientOption mLocationOption;

    private final LocationListener mUpdateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            stopUpdates();
            answer(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
            answerError("定位失败，未获得位置");
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mLocationListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mLocationOption = option;
    }

    public void startLocation() {
        stopUpdates();
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            List<String> providers = locationManager.getProviders(true);
            Location best = null;
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                answer(new AMapLocation(best));
            } else if (providers.isEmpty()) {
                answerError("定位失败，定位服务未开启");
            } else {
                for (String provider : providers) {
                    locationManager.requestLocationUpdates(provider, 0, 0, mUpdateListener, Looper.getMainLooper());
                }
                mHandler.postDelayed(mTimeout, TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            stopUpdates();
            answerError("缺少定位权限");
        }
    }

    /**
     * Stops the request under way; the listener hears nothing more from this client.
     */
    public void onDestroy() {
        stopUpdates();
        mLocationListener = null;
    }

    private void stopUpdates() {
        mHandler.removeCallbacks(mTimeout);
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mUpdateListener);
    }

    private void answerError(String errorInfo) {
        AMapLocation location = new AMapLocation("");
        location.setErrorCode(ERROR_CODE_FAILURE);
        location.setErrorInfo(errorInfo);
        answer(location);
    }

    private void answer(final AMapLocation location) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLocationListener != null) {
                    mLocationListener.onLocationChanged(location);
                }
            }
        });
    }
}
