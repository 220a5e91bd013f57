/*
 * Plays one video, whose id arrives in the vedioID extra, in a player view tied to this activity,
 * with HD preferred and full screen. onCreate attaches the view, sets definition and listener,
 * starts playback and goes full screen. onResume, onPause and onDestroy each pass that step to the
 * view after the superclass call.
 */
package com.dalnolix.dstd.and.activity;

import android.os.Bundle;
import android.view.View;

import com.dalnolix.dstd.and.R;
import com.youku.player.VideoDefinition;
import com.youku.player.base.PlayerListener;
import com.youku.player.base.YoukuPlayerView;

public class PlayVedioActivity extends BaseActivity implements View.OnClickListener{
    private YoukuPlayerView youkuPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String vedioID=getIntent().getExtras().getString("vedioID");
        if(vedioID==null)
        finish();
        setContentView(R.layout.activity_player);
        youkuPlayerView = (YoukuPlayerView) findViewById(R.id.activity_player_playerview);
        youkuPlayerView.attachActivity(PlayVedioActivity.this);
        youkuPlayerView.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        youkuPlayerView.setPlayerListener(new MyPlayerListener());
        youkuPlayerView.playYoukuVideo(vedioID);
        youkuPlayerView.goFullScreen();
    }


    /**
     * Keeps every PlayerListener default, since it overrides nothing.
     */
    private class MyPlayerListener extends PlayerListener {

    }

    @Override
    protected void onResume() {
        super.onResume();
        youkuPlayerView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        youkuPlayerView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        youkuPlayerView.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
