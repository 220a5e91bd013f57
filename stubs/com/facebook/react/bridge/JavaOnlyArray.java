// Stand-in for React Native's JavaOnlyArray, written for this project; not the real library.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * The array Arguments.createArray() gives; toString prints it as JS would see it.
 */
public class JavaOnlyArray implements WritableArray {

    private final ArrayList<Object> mBackingList = new ArrayList<>();

    @Override
    public void pushMap(WritableMap value) {
        mBackingList.add(value);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : mBackingList) {
            result.add(toPlain(value));
        }
        return result;
    }

    @Override
    public String toString() {
        return mBackingList.toString();
    }

    static Object toPlain(Object value) {
        if (value instanceof WritableMap) {
            return ((WritableMap) value).toHashMap();
        }
        if (value instanceof WritableArray) {
            return ((WritableArray) value).toArrayList();
        }
        return value;
    }
}
