/*
 * Robolectric tests of the main screen against the per-test API server from AppTestSupport. The
 * first waits for the home feed, checks the order of the seed articles, then taps the first row's
 * image and checks that the article screen is started with that article's contentId. The second
 * taps tabs by their visible labels, checks the page number each sets in AppContext.mCurrentPage,
 * and checks that the search button starts the search screen.
 */
package com.dalnolix.dstd.and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnolix.dstd.and.activity.SearchActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class MainActivityTest extends AppTestSupport {

    @Test
    public void homeFeedListsSeedArticlesAndOpensTheTappedOne() {
        final MainActivity activity = start(MainActivity.class, null);
        final View root = activity.getWindow().getDecorView();
        // The feed arrives over HTTP on another thread, so rows appear only once waitFor has idled
        // the main looper; a list with no children means no answer yet.
        waitFor("the home feed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = findList(root);
                return list != null && list.getChildCount() > 0;
            }
        });
        // Nothing has been tapped yet, so this is the page the app starts on; the second test
        // shows tabs changing it.
        assertEquals(0, AppContext.mCurrentPage);
        // selectedTopic with orderBy 4: most shared first.
        List<String> shown = texts(findList(root));
        // texts walks the list's rows in layout order, so index 0 is the top row's title.
        assertEquals("夜市烧烤摊全攻略", shown.get(0));
        assertTrue(shown.contains("重庆火锅新店试吃"));

        View firstRow = findList(root).getChildAt(0);
        click(firstRow.findViewById(R.id.fragment_shouye_list_item_titleimg));
        Intent next = nextStarted(activity);
        assertEquals(WenzhangActivity.class.getName(), next.getComponent().getClassName());
        String id = null;
        // server.contents is read under the server's lock, as in the other helpers; if titles
        // repeat, the last match's id is kept.
        synchronized (server) {
            for (com.alibaba.fastjson.JSONObject c : server.contents) {
                if ("夜市烧烤摊全攻略".equals(c.getString("title"))) {
                    id = c.getString("contentId");
                }
            }
        }
        assertEquals(id, next.getStringExtra("contentId"));
    }

    @Test
    public void tabsSetTheCurrentPageAndSearchOpensSearch() {
        MainActivity activity = start(MainActivity.class, null);
        View root = activity.getWindow().getDecorView();
        // Nobody is signed in, because TestAppContext clears the user, so the 我的 tab shows the
        // sign-in prompt; it maps to page 7, while 活动 maps to page 1.
        click(findText(root, "我的"));
        assertEquals(7, AppContext.mCurrentPage);
        assertNotNull(findText(root, "登录后可评论"));
        click(findText(root, "活动"));
        assertEquals(1, AppContext.mCurrentPage);
        click(activity.findViewById(R.id.activity_main_search));
        assertEquals(SearchActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
