/*
 * Registers QrCodeModule, ImagePicker, TxCosUpload, ApkInstallUtil and KCMapViewManager with React
 * Native as native modules, and KCMapViewManager as the package's only view manager.
 */
package qrcode;

import apk.ApkInstallUtil;

import com.dalnolix.kcmapview.KCMapViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import calriVex.imagePicker.ImagePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import txcos.TxCosUpload;

public class QrCodePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new QrCodeModule(reactContext));
        modules.add(new ImagePicker(reactContext));
        modules.add(new TxCosUpload(reactContext));
        modules.add(new ApkInstallUtil(reactContext));
        // KCMapViewManager.getInstance is called from both lists, so the map is offered both as a
        // native module and as the view manager.
        modules.add(KCMapViewManager.getInstance(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(KCMapViewManager.getInstance(reactContext));
    }
}
