// Stand-in for React Native's WritableMap, written for this project; not the real library.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putMap(String key, WritableMap value);

    void putArray(String key, WritableArray value);

    /**
     * What JS receives, as plain Java: nested maps become HashMaps and arrays ArrayLists.
     */
    HashMap<String, Object> toHashMap();
}
