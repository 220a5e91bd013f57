/*
 * Robolectric tests of PinglunActivity opened with a contentId. They cover a list paged five
 * comments at a time, the end-of-list toast and the empty view, the posting popup that refuses
 * empty text and closes the screen on success, and like toggling and reporting from a row. The
 * last test holds the server's monitor during a pull-to-refresh, so that a like sent from a row
 * the refresh removes is answered afterwards. Server lists are checked through where(), which
 * copies the matching records under that same lock.
 */
package com.dalnolix.dstd.and.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.PinglunActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** PinglunActivity: the comment list, posting, likes and reports. */
public class CommentTest extends BrowseTestSupport {

    private static PinglunActivity openComments(String contentId) {
        return open(PinglunActivity.class, intent(PinglunActivity.class, "contentId", contentId)).get();
    }

    @Test
    public void commentsStartAtPageOneAndPageToTheEnd() {
        // Article 101: six shown comments (one more is not yet checked), five a page, newest first.
        PinglunActivity comments = openComments("101");
        View root = comments.getWindow().getDecorView();
        // The first page holds five rows, with the newest comment on top.
        RecyclerView list = rows(root, 5);
        assertEquals("下次还来", column(list, R.id.activity_pinglun_zuoche_content).get(0));
        // A load-more made while offline comes before a normal one. The list must still grow to
        // six rows afterwards, so the failed attempt must leave page two to be fetched again.
        loadMoreOffline(list);
        loadMore(list);
        rows(root, 6);
        // A further load past the sixth comment shows the end toast and leaves six rows.
        loadMore(list);
        waitForToast("没有更多数据了");
        rows(root, 6);
        // Logged out, writing a comment asks to log in first.
        click(comments.findViewById(R.id.activity_pinglun_fapinglun));
        opened(comments, LoginActivity.class);

        final PinglunActivity none = openComments("102");
        waitFor("the no-comment view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown is true only when the view and all its ancestors are visible, so the
                // empty view must really be on screen.
                return none.findViewById(R.id.activity_pinglun_noresult).isShown();
            }
        });
        // With no comments, the list itself is hidden as GONE.
        assertEquals(View.GONE, none.findViewById(R.id.activity_pinglun_pullrecyview).getVisibility());
    }

    @Test
    public void postingNeedsTextAndClosesTheScreenOnSuccess() {
        logIn();
        final PinglunActivity comments = openComments("102");
        click(comments.findViewById(R.id.activity_pinglun_fapinglun));
        // Logged in, the write button opens a popup rather than another screen.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View send = popup.getContentView().findViewById(R.id.activity_fapinglun_fasong);
        // Sending with the field empty gives the prompt toast. The single stored comment checked
        // below shows that this send posted nothing.
        click(send);
        waitForToast("请输入评论内容！");
        ((EditText) popup.getContentView().findViewById(R.id.activity_fapinglun_content)).setText("甜品不错");
        click(send);
        // A successful post finishes the activity.
        waitFor("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comments.isFinishing();
            }
        });
        List<JSONObject> posted = where(server.comments, "contentId", 102);
        assertEquals(1, posted.size());
        assertEquals("甜品不错", posted.get(0).getString("text"));
        // The comment is stored under article 102 with the logged-in user's id, 12.
        assertEquals("12", posted.get(0).getString("userId"));
    }

    @Test
    public void likeUnlikeAndReportFromTheRow() throws Exception {
        logIn();
        View root = openComments("101").getWindow().getDecorView();
        RecyclerView list = rows(root, 5);
        // Likes are read from the first row, which holds comment 7.
        TextView likes = (TextView) list.getChildAt(0).findViewById(R.id.activity_pinglun_zannum);
        assertEquals("0", likes.getText().toString());
        click(list.getChildAt(0).findViewById(R.id.activity_pinglun_zanimg));
        waitForText(likes, "1");
        // There is one up record for comment 7 after the first tap and none after the second.
        assertEquals(1, where(server.ups, "commentId", 7).size());
        click(list.getChildAt(0).findViewById(R.id.activity_pinglun_zanimg));
        waitForText(likes, "0");
        assertTrue(where(server.ups, "commentId", 7).isEmpty());

        // The row's slide-out "举报" button, then the confirmation.
        TextView report = (TextView) list.getChildAt(0).findViewById(R.id.activity_pinglun_item_jubao);
        assertEquals("举报", report.getText().toString());
        click(report);
        // The report tap opens a confirmation dialog, and its positive button sends the report.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("我们已接到您的举报，将尽快处理。");
        // The report is stored in the server's guestbook list, tied to comment 7 and user 12.
        List<JSONObject> reports = where(server.guestbook, "guestbookTypeId", 2);
        assertEquals(1, reports.size());
        assertEquals("7", reports.get(0).getString("commentId"));
        assertEquals("12", reports.get(0).getString("userId"));
        // A like on the sixth row whose answer comes after a refresh has cut the list to five.
        loadMore(list);
        // Scrolling to position 5 binds the sixth row, so its holder and like button can be taken.
        rows(root, 6).scrollToPosition(5);
        settle();
        View zan = list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.activity_pinglun_zanimg);
        // The refresh runs while the lock is held, so its reply waits until the lock is released.
        synchronized (server) {
            refresh(list);
        }
        // Thread.sleep, unlike settle(), lets wall-clock time pass outside the lock before the
        // kept button is tapped.
        Thread.sleep(500);
        // The button kept from before the refresh is clicked directly; it was bound to comment 1.
        zan.performClick();
        rows(root, 5);
        // The list ends at five rows, and the like is still recorded for comment 1, the row the
        // button was bound to.
        assertEquals(1, where(server.ups, "commentId", 1).size());
    }
}
