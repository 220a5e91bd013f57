/*
 * A plain stand-in for the Youku player view, written for this project; not the vendor's library.
 * It plays nothing: it records what it was asked (video id, definition, full screen, state) and shows
 * the video id in a TextView.
 */
package com.youku.player.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.player.VideoDefinition;

public class YoukuPlayerView extends FrameLayout {
    private TextView mText;
    private Activity mActivity;
    private VideoDefinition mDefinition;
    private PlayerListener mListener;
    private String mVideoId;
    private boolean mFullScreen;
    private String mState;

    public YoukuPlayerView(Context context) {
        this(context, null);
    }

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
        mDefinition = definition;
    }

    public void setPlayerListener(PlayerListener listener) {
        mListener = listener;
    }

    public void playYoukuVideo(String vid) {
        mVideoId = vid;
        mState = "playing";
        mText.setText(vid);
    }

    public void goFullScreen() {
        mFullScreen = true;
    }

    public void onResume() {
        if (mVideoId != null && !"destroyed".equals(mState)) {
            mState = "playing";
        }
    }

    public void onPause() {
        if (mVideoId != null && !"destroyed".equals(mState)) {
            mState = "paused";
        }
    }

    public void onDestroy() {
        mState = "destroyed";
    }

    public String getVideoId() {
        return mVideoId;
    }

    public VideoDefinition getVideoDefinition() {
        return mDefinition;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /** "playing", "paused", "destroyed", or null before anything is played. */
    public String getState() {
        return mState;
    }
}
