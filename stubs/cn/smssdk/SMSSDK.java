/*
 * A plain stand-in for SMSSDK (SMS verification service), written for this project; not the vendor's library.
 * No SMS is sent: getVerificationCode() makes a random 4-digit code, logs it and keeps it per phone
 * (getLastCode() reads what "arrives by SMS"); submitVerificationCode() checks it. Events reach the
 * registered EventHandlers later, posted to the main thread.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> mHandlers = new ArrayList<EventHandler>();
    private static final Map<String, String> mCodes = new HashMap<String, String>();
    private static final Random mRandom = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        mHandlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        mHandlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + mRandom.nextInt(9000));
        synchronized (SMSSDK.class) {
            mCodes.put(phone, code);
        }
        Log.i("SMSSDK", "verification code for +" + country + " " + phone + ": " + code);
        send(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (SMSSDK.class) {
            expected = mCodes.get(phone);
        }
        if (expected != null && expected.equals(code)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("country", country);
            data.put("phone", phone);
            send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        } else {
            send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    /** The last code made for this phone, or null. */
    public static synchronized String getLastCode(String phone) {
        return mCodes.get(phone);
    }

    private static void send(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> handlers;
                synchronized (SMSSDK.class) {
                    handlers = new ArrayList<EventHandler>(mHandlers);
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
