// Stand-in for React Native's DeviceEventManagerModule, written for this project; not the real library.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    /**
     * The JS module that receives device events; get it from ReactContext.getJSModule.
     */
    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}
