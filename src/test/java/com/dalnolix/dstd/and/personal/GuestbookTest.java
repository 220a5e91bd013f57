/*
 * Covers two guestbook forms of a logged-in user: feedback and article submission. A missing
 * required field shows a prompt toast. A complete form toasts success, finishes the screen, and
 * leaves exactly one server guestbook entry. That entry's guestbookTypeId tells the forms apart:
 * "1" for feedback, "3" for submission.
 */
package com.dalnolix.dstd.and.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WoyaotougaoActivity;
import com.dalnolix.dstd.and.activity.YijianActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GuestbookTest extends PersonalTestSupport {

    /**
     * Reads the count under the server's lock, since the list is shared with its request handling.
     */
    private int entries() {
        synchronized (server) {
            return server.guestbook.size();
        }
    }

    /**
     * Throws if no entry exists (index -1), so it is called only after entries() has returned 1.
     */
    private JSONObject lastEntry() {
        synchronized (server) {
            return server.guestbook.get(server.guestbook.size() - 1);
        }
    }

    @Test
    public void feedbackNeedsTextAndIsSent() {
        logIn();
        YijianActivity activity = start(YijianActivity.class, null);
        click(activity.findViewById(R.id.activity_yijianfankui_tijiaotv));
        // The prompt is read at once, without waiting, so validation must toast during the click
        // itself.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.activity_yijianfankui_content)).setText("希望能按\"距离\"排序");
        // The content contains quotes, and the stored entry must keep them intact through the JSON
        // round trip.
        click(activity.findViewById(R.id.activity_yijianfankui_tijiaotv));
        waitForToast("提交成功");
        assertTrue(activity.isFinishing());
        assertEquals(1, entries());
        JSONObject entry = lastEntry();
        assertEquals("1", entry.getString("guestbookTypeId"));
        assertEquals("12", entry.getString("userId"));
        assertEquals("希望能按\"距离\"排序", entry.getString("content"));
    }

    @Test
    public void submissionNeedsMailAndTextAndIsSent() {
        logIn();
        WoyaotougaoActivity activity = start(WoyaotougaoActivity.class, null);
        EditText mail = (EditText) activity.findViewById(R.id.activity_woyaotougao_mail);
        EditText content = (EditText) activity.findViewById(R.id.activity_woyaotougao_content);
        content.setText("推荐一家米线店");
        click(activity.findViewById(R.id.activity_woyaotougao_tougao));
        assertEquals("请输入邮件地址", ShadowToast.getTextOfLatestToast());
        mail.setText("me@example.com");
        // Clearing the content after filling the mail checks the second rule on its own.
        content.setText("");
        click(activity.findViewById(R.id.activity_woyaotougao_tougao));
        assertEquals("请输入投稿内容", ShadowToast.getTextOfLatestToast());
        content.setText("推荐一家米线店");
        click(activity.findViewById(R.id.activity_woyaotougao_tougao));
        waitForToast("投稿成功");
        assertTrue(activity.isFinishing());
        assertEquals(1, entries());
        JSONObject entry = lastEntry();
        assertEquals("3", entry.getString("guestbookTypeId"));
        assertEquals("me@example.com", entry.getString("email"));
        assertEquals("推荐一家米线店", entry.getString("content"));
    }
}
