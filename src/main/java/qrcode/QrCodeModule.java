/*
 * Lets JavaScript, through the QrCode module, open ConsumerCaptureActivity and receive the scanned
 * code in a callback. startToQrCode checks for a current activity and, from API 23, camera
 * permission; startToConsumerCaptureActivity then registers a QrCodeReceiver for the bike QR
 * action before launching the scanner. That receiver turns the scanner's broadcast into a status 0
 * reply and unregisters itself. Failures reply with status 1 and an empty qrCodeUrl. The module
 * also exposes toast durations as constants and a show method that takes them.
 */
package qrcode;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import qrcode.common.LogUtil;

public class QrCodeModule extends ReactContextBaseJavaModule {

    public ReactContext mContext;
    /**
     * Keys under which getConstants exposes the Toast durations to JavaScript, for use as the
     * duration argument of show.
     */
    private final static String DURATION_SHORT_KEY = "SHORT";
    private final static String DURATION_LONG_KEY = "LONG";

    private static final int SDK_PAY_FLAG = 1;

    public Callback mCallback;


    public QrCodeModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return "QrCode";
    }


    @ReactMethod
    public void startToQrCode(final Callback callback) {

        LogUtil.i(".........startToQrCode....................");
        // No activity means no screen to launch from, so the reply is status 1 with an empty
        // qrCodeUrl.
        if (getCurrentActivity() == null) {
            WritableMap map = Arguments.createMap();
            map.putInt("status", 1);
            map.putString("message", "扫码失败");
            map.putString("qrCodeUrl", "");
            callback.invoke(map);
            return;
        }
        // From API 23 camera access is a runtime permission; when it is missing, the request is
        // shown and the call fails at once without waiting for the answer, so JavaScript must call
        // again after the user grants it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.CAMERA}, 100);
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putString("message", "缺少相机权限");
                map.putString("qrCodeUrl", "");
                callback.invoke(map);
            } else {
                startToConsumerCaptureActivity(callback);
            }
        }else{
            startToConsumerCaptureActivity(callback);
        }

    }

    /**
     * Expects a current activity, as startToQrCode ensures; the receiver is registered before the
     * scanner starts so its broadcast is not missed, and from API 33 RECEIVER_NOT_EXPORTED admits
     * only broadcasts from this app.
     */
    public void startToConsumerCaptureActivity(final Callback callback){
        QrCodeReceiver receiver = new QrCodeReceiver(callback);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.gyyx.bike.qrcode");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getCurrentActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getCurrentActivity().registerReceiver(receiver, filter);
        }

        Intent intent = new Intent(getCurrentActivity(), ConsumerCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("appType", "consumer");
        intent.putExtras(bundle);
        getCurrentActivity().startActivityForResult(intent, 999);
    }

    public class QrCodeReceiver extends BroadcastReceiver {

        private Callback callback;

        public QrCodeReceiver(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action or a string data extra are ignored and leave the
            // receiver registered.
            if (intent.getAction() == null || intent.getStringExtra("data") == null) {
                return;
            }
            if (callback == null) {
                WritableMap map = Arguments.createMap();
                map.putInt("status", 1);
                map.putString("message", "扫码失败");
                map.putString("qrCodeUrl", "");
                callback.invoke(map);
            }

            LogUtil.i("action : " + intent.getAction());

            String qrCodeUrl = intent.getStringExtra("data");
            LogUtil.i("qrCodeUrl : " + qrCodeUrl);
            WritableMap map = Arguments.createMap();
            map.putInt("status", 0);
            map.putString("message", "扫码成功");
            map.putString("qrCodeUrl", qrCodeUrl.toString());

            callback.invoke(map);
            // Unregistering after replying limits each receiver to one callback invocation; every
            // scan registers a fresh receiver.
            context.unregisterReceiver(this);
        }

    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    /**
     * Emits an event that JavaScript listeners subscribed to eventName on the device event emitter
     * receive, with params possibly null.
     */
    public void sendEvent(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @ReactMethod
    public void show(String message, int duration) {
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

}
