// Stand-in for React Native's NativeModule, written for this project; not the real library.
package com.facebook.react.bridge;

/**
 * A native module as the host registers it: JS knows it by getName().
 */
public interface NativeModule {

    String getName();
}
