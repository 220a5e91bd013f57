/*
 * Runs QrCodePackage inside a Robolectric activity the way a React Native host would, printing
 * each bridge call and what JS gets back instead of asserting. It grants permissions and sets a
 * last known location, then builds the ReactApplicationContext and registers the modules by name.
 * Next it shows the map view and makes the JS calls in turn: toast and constants, QR scan, image
 * picker, camera photo and the map calls. Every call goes through call, which finds the
 * @ReactMethod by reflection and idles the main looper, so posted work finishes before the next
 * line.
 */
package qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.dalnolix.kcmapview.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import calriVex.ImageResult;

/**
 * The React Native host example (./start.sh rn): plays the host's part around QrCodePackage and
 * prints what JS receives. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Modules are kept by getName in creation order, and call looks them up here.
     */
    private Map<String, NativeModule> mModules = new LinkedHashMap<>();

    @Test
    public void run() throws Exception {
        // The phone: permissions granted, and a last known location.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // These permissions are granted up front, so no call stops at a permission request.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.3);
        // This lets getUserLocation answer with the fix straight away.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // The host: its context around the activity, the package's modules and view managers.
        ReactApplicationContext context = new ReactApplicationContext(host);
        // Resuming the context with the host gives the modules a current activity to start screens
        // from.
        context.onHostResume(host);
        QrCodePackage qrCodePackage = new QrCodePackage();
        for (NativeModule module : qrCodePackage.createNativeModules(context)) {
            mModules.put(module.getName(), module);
        }
        System.out.println("modules: " + mModules.keySet());
        ViewManager mapManager = qrCodePackage.createViewManagers(context).get(0);
        View mapView = mapManager.createView(new ThemedReactContext(context, host));
        // Attaching the view builds its map, which the map calls below need.
        host.setContentView(mapView);
        System.out.println("view: " + mapManager.getName() + " -> " + mapView.getClass().getName());

        // JS calls.
        System.out.println("QrCode constants: " + ((QrCodeModule) mModules.get("QrCode")).getConstants());
        call("QrCode", "show", "你好", Toast.LENGTH_SHORT);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        call("QrCode", "startToQrCode", callback("QrCode.startToQrCode"));
        // After each call that opens a screen, the intent it started is printed.
        printStarted(host);
        call("GyImagePicker", "openPicker", false, 3, callback("GyImagePicker.openPicker"));
        printStarted(host);
        call("GyImagePicker", "takePhotoWithCallback", callback("GyImagePicker.takePhotoWithCallback"));
        printStarted(host);
        // The camera app saves its photo; the host activity gets result 11 and hands the path on.
        FileOutputStream photo = new FileOutputStream(ImageResult.getCaramImage());
        photo.write(new byte[1024]);
        photo.close();
        // This broadcast plays the host passing on the camera result, with the photo path in the
        // data extra.
        host.sendBroadcast(new Intent("com.watcher.image.cameraImg").putExtra("data", ImageResult.getCaramImage()));
        shadowOf(Looper.getMainLooper()).idle();

        call("GaodeMapView", "getUserLocation", callback("GaodeMapView.getUserLocation"));
        call("GaodeMapView", "addCoordinate", 116.4, 39.9, "天安门", "北京市东城区");
        // The user taps the destination's 导航 button.
        mapView.findViewById(R.id.naviBtn).performClick();
        call("GaodeMapView", "setUserLocationCenter");
        System.out.println("events: " + context.getEmittedEvents());
    }

    /** The host's bridge: finds the module's @ReactMethod by name and calls it on the main thread. */
    private void call(String module, String method, Object... args) throws Exception {
        // Methods are matched by name and annotation only, not by parameter types, so args must
        // fit the first matching declared method or invoke throws.
        for (Method m : mModules.get(module).getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                System.out.println("JS -> " + module + "." + method + Arrays.toString(args));
                m.setAccessible(true);
                m.invoke(mModules.get(module), args);
                // Idling runs whatever the method posted to the main thread before call returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // This is reached only when no annotated method has that name.
        throw new NoSuchMethodException(module + "." + method);
    }

    /**
     * The callback prints whatever it receives, and its toString keeps the argument list short in
     * the JS -> line.
     */
    private static Callback callback(final String name) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                System.out.println("JS <- " + name + " callback" + Arrays.toString(args));
            }

            @Override
            public String toString() {
                return "callback";
            }
        };
    }

    private static void printStarted(Activity host) {
        // Robolectric removes the intent it returns here, so each printStarted call shows the next
        // started activity.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Intent intent = started.intent;
        // An implicit intent is shown by its action and an explicit one by its target class; a
        // non-negative request code means it was started for a result.
        System.out.println("   opens " + (intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName())
                + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
    }
}
