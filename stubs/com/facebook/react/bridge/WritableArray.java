// Stand-in for React Native's WritableArray, written for this project; not the real library.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {

    void pushMap(WritableMap value);

    /**
     * What JS receives, as plain Java: nested maps become HashMaps and arrays ArrayLists.
     */
    ArrayList<Object> toArrayList();
}
