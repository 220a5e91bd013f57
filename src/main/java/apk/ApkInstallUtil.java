/*
 * A React Native bridge module that keeps the React application context it is built with and gives
 * JavaScript the module name ApkInstallUtil.
 */
package apk;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ApkInstallUtil extends ReactContextBaseJavaModule {

    public ApkInstallUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ApkInstallUtil";
    }
}
