// Stand-in for React Native's ReactContext, written for this project; not the real library.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's context: holds the activity currently shown (set by the host through onHostResume) and
 * the device event emitter. Events emitted to JS are recorded, in order, as (name, data) entries.
 */
public class ReactContext extends ContextWrapper {

    private Activity mCurrentActivity;
    private final List<Map.Entry<String, Object>> mEmittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    mEmittedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * The host calls this when its activity comes to the front; getCurrentActivity returns it from then on.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only DeviceEventManagerModule.RCTDeviceEventEmitter is served.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEventEmitter);
    }

    /**
     * The events emitted to JS so far; each entry's key is the event name and its value the data.
     */
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return mEmittedEvents;
    }
}
