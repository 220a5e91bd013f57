/*
 * Covers the favourites screen of a logged-in user. Its collects are arranged before the screen
 * opens by posting directly to the API: seven articles, 101 to 107, then two events, 201 and 203.
 * The test checks article paging, the events tab, edit mode and deletes with confirmation.
 * Removals are verified both on the rows and in the server's collect records, which are read under
 * the server's lock. Rows are reached through row(), which scrolls each adapter position into view
 * first.
 */
package com.dalnolix.dstd.and.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WodeShoucangActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class FavouritesTest extends PersonalTestSupport {

    /**
     * Adds a collect with operate "1" for user 12, sending the id as a string as the server
     * compares it.
     */
    private void collect(int contentId) {
        post("collect", "{\"contentId\":\"" + contentId + "\",\"userId\":\"12\",\"operate\":\"1\"}");
    }

    /**
     * Scans the server's collects while holding its monitor, since the list is shared with the
     * server's request handling. A record counts only if both content id and user 12 match.
     */
    private boolean collected(String contentId) {
        synchronized (server) {
            for (JSONObject c : server.collects) {
                if (c.getString("contentId").equals(contentId) && c.getString("userId").equals("12")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Presses the positive button of the most recently shown dialog, the delete confirmation just
     * opened.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tabsPagingEditAndRemove() throws Exception {
        logIn();
        for (int id = 101; id <= 107; id++) {
            collect(id);
        }
        collect(201);
        collect(203);
        WodeShoucangActivity activity = start(WodeShoucangActivity.class, null);
        final RecyclerView list = findList(activity.getWindow().getDecorView());

        // Articles, newest collect first, six a page; the next page appends, also after one that failed; past the end nothing more.
        waitForRows(list, 6);
        // Newest collect first, so row 0 is article 107, the last of the seven articles collected.
        assertEquals("平价甜品店：人均五块吃到饱", text(row(list, 0), R.id.activity_shoucang_item_wenzhang_title));
        loadMoreOffline(list);
        loadMore(list);
        // Seven articles at six a page: the load-more after the failed one adds one row, and the
        // next finds nothing.
        waitForRows(list, 7);
        assertEquals("老街米线：一碗汤底熬八小时", text(row(list, 6), R.id.activity_shoucang_item_wenzhang_title));
        loadMore(list);
        waitForToast("没有更多数据了");
        assertEquals(7, list.getAdapter().getItemCount());

        // The events tab starts at page 1 even after paging the articles.
        click(activity.findViewById(R.id.activity_wodeshoucang_huodong));
        // The events tab lists the two collected events, 201 and 203, from page 1.
        waitForRows(list, 2);
        View event = row(list, 0);
        assertEquals("火锅节试吃会", text(event, R.id.activity_shoucang_huodong_item_title));
        assertEquals("已参加: 60人", text(event, R.id.activity_shoucang_huodong_item_canjiarenshu));
        assertEquals("剩余 39天", text(event, R.id.activity_shoucang_huodong_item_shengyutianshu));
        // The percentage is a formatted row text, checked on both event rows.
        assertEquals("30%", text(event, R.id.activity_shoucang_huodong_item_pernum));
        assertEquals("24%", text(row(list, 1), R.id.activity_shoucang_huodong_item_pernum));

        click(activity.findViewById(R.id.activity_wodeshoucang_wenzhang));
        // Back on articles, the list must be at its first page of six again, with article rows
        // (view type 1). The positions used below refer to that page.
        waitFor("article rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 6 && list.getAdapter().getItemViewType(0) == 1;
            }
        });

        // Edit mode shows the delete icons; a confirmed delete removes the row and the collect.
        TextView edit = (TextView) activity.findViewById(R.id.activity_wodeshoucang_editbtn);
        // Delete icons are hidden with INVISIBLE until edit mode is on.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.activity_shoucang_item_wenzhang_del).getVisibility());
        click(edit);
        assertEquals("完成", edit.getText().toString());
        View del = row(list, 0).findViewById(R.id.activity_shoucang_item_wenzhang_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        click(del);
        confirm();
        waitForRows(list, 5);
        assertEquals("山间茶园的下午茶", text(row(list, 0), R.id.activity_shoucang_item_wenzhang_title));
        // The removal is checked on the server too, and 106, now at row 0, must still be
        // collected.
        assertFalse(collected("107"));
        assertTrue(collected("106"));
        // A second removal confirmed before the first one's answer is handled still removes its own row.
        View del1 = row(list, 1).findViewById(R.id.activity_shoucang_item_wenzhang_del);
        // del1 was taken from row 1 (article 105) before this delete of row 0 (article 106), so it
        // still belongs to 105 when clicked.
        click(row(list, 0).findViewById(R.id.activity_shoucang_item_wenzhang_del));
        confirm();
        // The sleep gives the first delete time to be answered before its result is handled on the
        // main thread, so the second confirm overlaps it.
        Thread.sleep(500);
        del1.performClick();
        confirm();
        // Both overlapping deletes must take effect: 5 - 2 = 3 rows, leaving article 104 at the
        // top.
        waitForRows(list, 3);
        assertEquals("云南小镇清晨的第一炉面包", text(row(list, 0), R.id.activity_shoucang_item_wenzhang_title));
        assertFalse(collected("105"));
        // Tapping the button again leaves edit mode, restoring its label and hiding the icons.
        click(edit);
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.activity_shoucang_item_wenzhang_del).getVisibility());
    }
}
