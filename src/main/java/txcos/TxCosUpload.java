/*
 * A React Native native module with no methods of its own, exposed to JavaScript under the name
 * TxCosUpload.
 */
package txcos;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class TxCosUpload extends ReactContextBaseJavaModule {

    public TxCosUpload(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TxCosUpload";
    }
}
