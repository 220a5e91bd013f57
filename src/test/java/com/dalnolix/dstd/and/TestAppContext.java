package com.dalnolix.dstd.and;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric: SoLoader in test mode (Robolectric has no native library dir,
 * which Fresco.initialize needs), Fresco again on Java heap buffers instead of its native memory,
 * and the signed-in user cleared, since static fields outlive a test.
 */
public class TestAppContext extends AppContext {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        setCurrentUser(null);
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
