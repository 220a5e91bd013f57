/*
 * Opens PlayVedioActivity with a vedioID extra. It checks that the YoukuPlayerView received that
 * id and starts full screen and playing. The player's state string then follows the activity
 * lifecycle: paused on pause, playing on resume, and destroyed once the activity is destroyed.
 */
package com.dalnolix.dstd.and.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.PlayVedioActivity;
import com.youku.player.base.YoukuPlayerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** PlayVedioActivity opened by intent with "vedioID". */
public class VideoTest extends BrowseTestSupport {

    @Test
    public void playsTheVideoFullScreenAndFollowsTheScreen() {
        ActivityController<PlayVedioActivity> screen = open(PlayVedioActivity.class, intent(PlayVedioActivity.class, "vedioID", "XMTI4NjY2MDA4"));
        YoukuPlayerView player = (YoukuPlayerView) screen.get().findViewById(R.id.activity_player_playerview);
        assertEquals("XMTI4NjY2MDA4", player.getVideoId());
        assertTrue(player.isFullScreen());
        assertEquals("playing", player.getState());
        // Pausing the activity alone must pause the player; resume then brings it back without a
        // new view.
        screen.pause();
        assertEquals("paused", player.getState());
        screen.resume();
        assertEquals("playing", player.getState());
        screen.pause().stop().destroy();
        assertEquals("destroyed", player.getState());
    }
}
