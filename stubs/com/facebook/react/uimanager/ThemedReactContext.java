// Stand-in for React Native's ThemedReactContext, written for this project; not the real library.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;
import java.util.Map;

/**
 * The context views are created with: a Context around the activity (base), sharing the current
 * activity and the event emitter (and so the recorded events) of the ReactApplicationContext.
 */
public class ThemedReactContext extends ReactContext {

    private final ReactApplicationContext mReactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        mReactApplicationContext = reactApplicationContext;
    }

    @Override
    public void onHostResume(Activity activity) {
        mReactApplicationContext.onHostResume(activity);
    }

    @Override
    public Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    @Override
    public <T> T getJSModule(Class<T> jsInterface) {
        return mReactApplicationContext.getJSModule(jsInterface);
    }

    @Override
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return mReactApplicationContext.getEmittedEvents();
    }
}
