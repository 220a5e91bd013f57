// Stand-in for React Native's ViewManager, written for this project; not the real library.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.NativeModule;

/**
 * Makes the native views of one JS component (named by getName()). Like the real host's, it is also a
 * NativeModule, so its @ReactMethod methods can be called from JS.
 */
public abstract class ViewManager<T extends View> implements NativeModule {

    /**
     * What the host calls to make a view for the component.
     */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);
}
