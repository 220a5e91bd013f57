// Stand-in for the AMap SDK's MapView, written for this project; not the real library.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A plain view holding one AMap. It draws no map tiles; the info window on show is its child view.
 */
public class MapView extends FrameLayout {

    private final AMap mAMap;

    public MapView(Context context) {
        super(context);
        mAMap = new AMap(this);
    }

    public AMap getMap() {
        return mAMap;
    }

    // The lifecycle calls have nothing to start or stop here: no tiles are loaded.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mAMap.onTouch(event);
        return super.dispatchTouchEvent(event);
    }
}
