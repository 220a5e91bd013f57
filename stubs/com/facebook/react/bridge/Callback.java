// Stand-in for React Native's Callback, written for this project; not the real library.
package com.facebook.react.bridge;

/**
 * A JS function handed to a native method; invoke passes the arguments back to JS.
 */
public interface Callback {

    void invoke(Object... args);
}
