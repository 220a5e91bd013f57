/*
 * Covers the main screen's tabs and the list screens they open. It checks each tab's first page,
 * paging by load-more and refresh, and recovery after an offline load-more. It also checks that
 * the first page reloads after returning from an article, and covers the discover carousel, the
 * topic and tag lists, and the featured strip. Tabs are switched by tapping their label text.
 * Lists are checked and fetched through rows(root, n), whose result is reused as the list.
 * ActivityController steps drive the lifecycle where behaviour depends on it.
 */
package com.dalnolix.dstd.and.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.JingxuanListActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.activity.WenzhangListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The tabs' lists, their paging, the discover page and the featured page. */
public class TabsTest extends BrowseTestSupport {

    @Test
    public void eachTabShowsItsData() {
        // The controller is kept so the screen can be destroyed later in the test, to check that
        // the carousel stops.
        ActivityController<MainActivity> controller = open(MainActivity.class, null);
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        // Events, most shared first, with joined count and days.
        click(findText(root, "活动"));
        // Every tab's first page holds six rows.
        RecyclerView list = rows(root, 6);
        assertEquals("年终探店评选", texts(list).get(0));
        // The joined count and the remaining days appear as formatted text inside the row.
        assertTrue(texts(list).contains("已参加: 5人"));
        assertTrue(texts(list).contains("剩余 29天"));
        // Tags 16, 17 and 18, most shared first.
        click(findText(root, "消息"));
        // Only the first two titles are compared, which pins the sort order without fixing the
        // whole page.
        assertEquals(Arrays.asList("夜市烧烤摊全攻略", "重庆火锅新店试吃"), column(rows(root, 6), R.id.activity_tag_item_title).subList(0, 2));
        click(findText(root, "往期"));
        assertEquals(Arrays.asList("夜市烧烤摊全攻略", "平价甜品店：人均五块吃到饱"), column(rows(root, 6), R.id.activity_tag_item_title).subList(0, 2));
        click(findText(root, "好评"));
        assertEquals(Arrays.asList("烧烤配啤酒的正确姿势", "老城区夜市美食地图"), column(rows(root, 6), R.id.activity_tag_item_title).subList(0, 2));
        // Discover: the carousel of the three recommended topics, then the first six tags in pairs.
        click(findText(root, "发现"));
        // The four rows are one carousel row plus three rows of tags, two to a row (6 / 2 = 3).
        list = rows(root, 4);
        assertTrue(texts(list).containsAll(Arrays.asList("街头美味", "小吃", "饮品")));
        ViewPager carousel = (ViewPager) list.findViewById(R.id.faxian_topic_cycleviewpager);
        ViewGroup dots = (ViewGroup) list.findViewById(R.id.faxian_topic_cycleviewpager_dotll);
        // There is one dot per recommended topic.
        assertEquals(3, dots.getChildCount());
        int before = carousel.getCurrentItem();
        // After 2100 ms exactly one turn is expected. The modulo covers wrap-around, e.g. from
        // item 2 back to 0.
        idleFor(2100);
        assertEquals((before + 1) % 3, carousel.getCurrentItem());
        // The focused dot is recognised by the drawable resource its image was created from, read
        // through the Robolectric shadow.
        assertEquals(R.drawable.dot_focus, shadowOf(((ImageView) dots.getChildAt(carousel.getCurrentItem())).getDrawable()).getCreatedFromResId());
        // Featured: the selected strip headed by the most shared article, then five search results.
        click(findText(root, "精选"));
        list = rows(root, 6);
        assertNotNull(findText(list, "夜市烧烤摊全攻略"));
        // Once the screen is destroyed the carousel stops turning.
        controller.pause().stop().destroy();
        before = carousel.getCurrentItem();
        // If the timer still ran, 4100 ms would cover about two turns; after destroy the index
        // must not move.
        idleFor(4100);
        assertEquals(before, carousel.getCurrentItem());
    }

    /**
     * Load-more appends until a short page and then only toasts; refresh drops the list back to
     * the first page.
     */
    @Test
    public void refreshReplacesAndLoadMoreAppendsUntilTheLastPage() {
        View root = open(MainActivity.class, null).get().getWindow().getDecorView();
        RecyclerView list = rows(root, 6);
        loadMore(list);
        // The first load-more appends a full page: 6 + 6 = 12.
        rows(root, 12);
        loadMore(list);
        // The second load-more appends a short page of two (12 + 2 = 14), which is why the next
        // one finds nothing.
        rows(root, 14);
        loadMore(list);
        waitForToast("没有更多数据了");
        rows(root, 14);
        // Refresh replaces the list rather than appending to it, so 14 rows become 6.
        refresh(list);
        rows(root, 6);
    }

    @Test
    public void aLoadMoreThatFailsOfflineIsAskedAgainByTheNext() {
        View root = open(MainActivity.class, null).get().getWindow().getDecorView();
        String[] tabs = {"首页", "活动", "消息", "往期", "好评", "发现", "精选"};
        // first holds each tab's first-page row count and next its count after one load-more that
        // succeeds. For example, 首页 goes from 6 to 12 while 消息 gains one row, 6 to 7.
        int[] first = {6, 6, 6, 6, 6, 4, 6};
        int[] next = {12, 8, 7, 7, 7, 5, 11};
        for (int i = 0; i < tabs.length; i++) {
            click(findText(root, tabs[i]));
            RecyclerView list = rows(root, first[i]);
            // An offline load-more always comes first. The count after the online one proves the
            // failed request did not advance the page.
            loadMoreOffline(list);
            loadMore(list);
            rows(root, next[i]);
        }
    }

    @Test
    public void returningFromADetailPageReloadsTheFirstPage() {
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        View root = main.get().getWindow().getDecorView();
        String[] tabs = {"消息", "往期", "好评", "精选", "首页"};
        for (String tab : tabs) {
            // Every tab has its first page loaded before leaving, so a reload on return can be
            // told apart.
            click(findText(root, tab));
            rows(root, 6);
        }
        // The home tab is paged to 12 rows so that a drop back to 6 after returning is visible.
        loadMore(findList(root));
        click(rows(root, 12).getChildAt(0).findViewById(R.id.fragment_shouye_list_item_titleimg));
        opened(main.get(), WenzhangActivity.class);
        // Returning from the article runs pause, stop, restart and resume. Every tab, including
        // the home tab that had 12 rows, must then show 6 again.
        main.pause().stop().restart().resume();
        for (String tab : tabs) {
            click(findText(root, tab));
            rows(root, 6);
        }
    }

    @Test
    public void discoverOpensTopicAndTagListsSortedByTimeOrShare() {
        MainActivity main = open(MainActivity.class, null).get();
        View root = main.getWindow().getDecorView();
        click(findText(root, "发现"));
        RecyclerView list = rows(root, 4);
        // The tag "饮品" (5): articles 102, 108, 114.
        click(list.getChildAt(1).findViewById(R.id.taglist_item_right_img));
        // Row 1's right image opens a tag's list. The tag list is then opened from the recorded
        // intent.
        Intent tag = opened(main, WenzhangListActivity.class);
        // contentType tells the list what it lists: "2" here for a tag, "1" below for a topic.
        assertEquals("2", tag.getStringExtra("contentType"));
        View tagRoot = open(WenzhangListActivity.class, tag).get().getWindow().getDecorView();
        assertEquals("新开业的茶饮店测评", column(rows(tagRoot, 3), R.id.activity_tag_item_title).get(0));

        // The topic "街头美味" (1): articles 101 to 107.
        ViewPager carousel = (ViewPager) list.findViewById(R.id.faxian_topic_cycleviewpager);
        // Tapping the carousel's first child opens the first recommended topic.
        click(carousel.getChildAt(0));
        Intent topic = opened(main, WenzhangListActivity.class);
        assertEquals("1", topic.getStringExtra("contentType"));
        // contentIds carries the topic's id as a string.
        assertEquals("1", topic.getStringExtra("contentIds"));
        WenzhangListActivity articles = open(WenzhangListActivity.class, topic).get();
        View aRoot = articles.getWindow().getDecorView();
        // By time (orderBy 3): newest first; the next page appends the last one.
        list = rows(aRoot, 6);
        // Seven articles at six a page: the first page shows six, and the load-more after the
        // failed one appends the seventh.
        assertEquals("平价甜品店：人均五块吃到饱", texts(list).get(0));
        loadMoreOffline(list);
        loadMore(list);
        rows(aRoot, 7);
        // By share (orderBy 4) restarts at page 1 and replaces the list.
        click(articles.findViewById(R.id.activity_wenzhanglist_byshare_title));
        // Changing the sort restarts at page 1. Going back to time order keeps six rows, so only
        // the first title shows that the list was replaced.
        waitForFirst(aRoot, "夜市烧烤摊全攻略");
        rows(aRoot, 6);
        click(articles.findViewById(R.id.activity_wenzhanglist_bytime_title));
        waitForFirst(aRoot, "平价甜品店：人均五块吃到饱");
        rows(aRoot, 6);
        click(articles.findViewById(R.id.activity_wenzhanglist_returnbtn));
        assertTrue(articles.isFinishing());
    }

    /**
     * Polls until the first row shows the title. It scrolls to position 0 on each try because
     * getChildAt(0) is the first visible child, which after paging may not be adapter position 0.
     */
    private static void waitForFirst(final View root, final String title) {
        waitFor("first row " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = findList(root);
                list.scrollToPosition(0);
                return list.getChildCount() > 0 && texts(list.getChildAt(0)).contains(title);
            }
        });
    }

    @Test
    public void featuredStripOpensTheArticleAndMoreOpensTheSelectedList() {
        MainActivity main = open(MainActivity.class, null).get();
        View root = main.getWindow().getDecorView();
        click(findText(root, "精选"));
        final RecyclerView list = rows(root, 6);
        // Six rows being present does not prove the strip's pages are filled, so one of its titles
        // is awaited before its adapter is read.
        waitFor("the selected strip", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(list, "重庆火锅新店试吃") != null;
            }
        });
        ViewPager strip = (ViewPager) list.findViewById(R.id.jingxuan_selected_cycleviewpager);
        // The strip has four pages, and the last one, index 3, holds the 查看更多 link used below.
        assertEquals(4, strip.getAdapter().getCount());
        // The tap goes to the title's parent, the view that opens the article.
        click((View) findText(strip, "重庆火锅新店试吃").getParent());
        assertEquals("103", opened(main, WenzhangActivity.class).getStringExtra("contentId"));
        // The jump to the last page is made without smooth scrolling, and settle() lays that page
        // out before its link is searched for.
        strip.setCurrentItem(3, false);
        settle();
        click(findText(strip, "查看更多"));
        opened(main, JingxuanListActivity.class);
        // The main image also opens JingxuanListActivity; this second intent is the one opened
        // below.
        click(list.findViewById(R.id.jingxuan_selected_mainImg));
        Intent more = opened(main, JingxuanListActivity.class);

        View moreRoot = open(JingxuanListActivity.class, more).get().getWindow().getDecorView();
        // Five rows a page: 5, then 10 after the load-more that follows the failed one, then 14
        // with a short page of four, then only the toast.
        RecyclerView selected = rows(moreRoot, 5);
        loadMoreOffline(selected);
        loadMore(selected);
        rows(moreRoot, 10);
        loadMore(selected);
        rows(moreRoot, 14);
        loadMore(selected);
        waitForToast("没有更多数据了");
        rows(moreRoot, 14);
    }
}
