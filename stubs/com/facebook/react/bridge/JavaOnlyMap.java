// Stand-in for React Native's JavaOnlyMap, written for this project; not the real library.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map Arguments.createMap() gives: entries kept in insertion order; toString prints them as JS
 * would see them, e.g. {status=0, message=扫码成功}.
 */
public class JavaOnlyMap implements WritableMap {

    private final LinkedHashMap<String, Object> mBackingMap = new LinkedHashMap<>();

    @Override
    public void putInt(String key, int value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            result.put(entry.getKey(), JavaOnlyArray.toPlain(entry.getValue()));
        }
        return result;
    }

    @Override
    public String toString() {
        return mBackingMap.toString();
    }
}
