package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalnolix.kcmapview.KCMapViewManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the native module tests: a host activity, the ReactApplicationContext around it and
 * QrCodePackage's modules by name, with @ReactMethods called the way the host calls them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTestSupport {
    protected Activity mHost;
    protected ReactApplicationContext mContext;
    protected QrCodePackage mPackage = new QrCodePackage();
    protected Map<String, NativeModule> mModules = new LinkedHashMap<>();

    @Before
    public void startHost() throws Exception {
        // KCMapViewManager keeps the first context in a static field, which outlives a test.
        Field field = KCMapViewManager.class.getDeclaredField("kcMapViewManager");
        field.setAccessible(true);
        field.set(null, null);
        // As Android 14 does for an app targeting 34: a receiver must say whether other apps may send to it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");

        mHost = Robolectric.buildActivity(Activity.class).setup().get();
        mContext = new ReactApplicationContext(mHost);
        mContext.onHostResume(mHost);
        for (NativeModule module : mPackage.createNativeModules(mContext)) {
            mModules.put(module.getName(), module);
        }
    }

    @After
    public void stopHost() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    protected void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected void deny(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
    }

    /** Calls the module's @ReactMethod of that name, as JS would. */
    protected void call(String module, String method, Object... args) throws Exception {
        for (Method m : mModules.get(module).getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                m.setAccessible(true);
                m.invoke(mModules.get(module), args);
                idle();
                return;
            }
        }
        fail("no @ReactMethod " + module + "." + method);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the host activity started since the last look, in order: the action, or else the class. */
    protected List<String> started() {
        List<String> out = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(mHost).getNextStartedActivity()) != null) {
            out.add(intent.getAction() != null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return out;
    }

    /** A JS callback: keeps what it was invoked with. */
    protected static class Answers implements Callback {
        final List<Object> mArgs = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            mArgs.addAll(Arrays.asList(args));
        }

        /** The one argument received, printed as JS sees it. */
        String only() {
            assertEquals(mArgs.toString(), 1, mArgs.size());
            return mArgs.get(0).toString();
        }
    }
}
