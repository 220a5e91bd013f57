package com.dalnolix.dstd.and;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric: SoLoader in test mode (Robolectric has no native library dir,
 * which Fresco.initialize needs), and the signed-in user cleared, since static fields outlive a test.
 */
public class TestAppContext extends AppContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        setCurrentUser(null);
        super.onCreate();
    }
}
