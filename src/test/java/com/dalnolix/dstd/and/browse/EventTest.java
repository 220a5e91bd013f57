/*
 * Robolectric tests of HuodongXiangqingActivity opened with a contentId. They cover the joined
 * count, days left, percentage and marker position, the join form whose confirm button tracks the
 * name and phone fields, leaving again, collecting, the description HTML, sharing and the route to
 * PinglunActivity. openEvent builds and shows the activity while holding the server's monitor,
 * then waits for the title once the lock is released. Every test reads the screen only after that
 * title appears.
 */
package com.dalnolix.dstd.and.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.HuodongXiangqingActivity;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.PinglunActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;

/** HuodongXiangqingActivity: the event's figures, joining and leaving, collecting, sharing. */
public class EventTest extends BrowseTestSupport {

    private HuodongXiangqingActivity openEvent(String id, String title) {
        HuodongXiangqingActivity event;
        // As on a phone, the answers come after the screen's first layout: the server waits for its lock.
        synchronized (server) {
            // setup() creates, starts, resumes and shows the activity, so its first layout
            // completes inside the lock.
            event = Robolectric.buildActivity(HuodongXiangqingActivity.class, intent(HuodongXiangqingActivity.class, "contentId", id)).setup().get();
        }
        // The title is awaited after the lock is released, when the server can answer.
        waitForText(view(event, R.id.activity_huodongxiangqing_content_title), title);
        return event;
    }

    private static TextView view(HuodongXiangqingActivity event, int id) {
        return (TextView) event.findViewById(id);
    }

    @Test
    public void eventShowsJoinedDaysAndProgress() {
        // Event 201: 12 of 50 joined, from 10 days ago to 20 days ahead.
        HuodongXiangqingActivity event = openEvent("201", "周末探店团：老街米线");
        assertEquals("已参加: 12人", view(event, R.id.activity_huodongxiangqing_content_canjiarenshu).getText().toString());
        assertEquals("剩余 19天", view(event, R.id.activity_huodongxiangqing_content_shengyutianshu).getText().toString());
        // The percentage is joined over limit: 12 / 50 = 0.24, shown as 24%.
        assertEquals("24%", view(event, R.id.activity_huodongxiangqing_content_pernum).getText().toString());
        // The marker is centred at 24% of the bar, and the percentage moves with it.
        View bar = event.findViewById(R.id.activity_huodongxiangqing_content_totalimg);
        View marker = event.findViewById(R.id.activity_huodongxiangqing_content_perimg);
        int left = ((ViewGroup.MarginLayoutParams) marker.getLayoutParams()).leftMargin;
        // A non-zero bar width shows that the check below runs after a real layout.
        assertTrue(bar.getWidth() > 0);
        // Multiplying before dividing keeps a single truncation. For example, with a bar at left
        // 40 that is 500 wide and a 20-wide marker, 500 * 12 / 50 = 120, so the margin is 40 + 120
        // - 10 = 150.
        assertEquals(bar.getLeft() + bar.getWidth() * 12 / 50 - marker.getWidth() / 2, left);
        // The percentage label gets the same left margin as the marker.
        assertEquals(left, ((ViewGroup.MarginLayoutParams) view(event, R.id.activity_huodongxiangqing_content_pernum).getLayoutParams()).leftMargin);
        assertEquals("参加", view(event, R.id.activity_huodongxiangqing_content_canjia).getText().toString());
        // Logged out, the join button leads to LoginActivity.
        click(view(event, R.id.activity_huodongxiangqing_content_canjia));
        opened(event, LoginActivity.class);
    }

    @Test
    public void joiningNeedsANameAndAnElevenDigitPhoneAndExitLeaves() {
        logIn();
        HuodongXiangqingActivity event = openEvent("204", "面包烘焙亲子活动");
        TextView join = view(event, R.id.activity_huodongxiangqing_content_canjia);
        click(join);
        // Logged in, the join button opens a form dialog with name and phone fields and a confirm
        // button.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) form.findViewById(R.id.activity_huodongxiangqing_canjiaxinxi_xm);
        EditText phone = (EditText) form.findViewById(R.id.activity_huodongxiangqing_canjiaxinxi_dh);
        Button ok = (Button) form.findViewById(R.id.activity_huodongxiangqing_canjiaxinxi_qdbtn);
        // Confirm starts disabled. Ten phone digits keep it off, eleven turn it on, and clearing
        // the name turns it off again, so the rule is rechecked on each edit.
        assertFalse(ok.isEnabled());
        name.setText("张三");
        phone.setText("1390000000");
        assertFalse(ok.isEnabled());
        phone.setText("13900000000");
        assertTrue(ok.isEnabled());
        name.setText("");
        assertFalse(ok.isEnabled());
        name.setText("张三");
        click(ok);
        // Once the join is accepted, the button shows the leave label and the form is closed.
        waitForText(join, "退出");
        assertFalse(form.isShowing());
        List<JSONObject> joins = where(server.joins, "contentId", 204);
        assertEquals(1, joins.size());
        assertEquals("12", joins.get(0).getString("userId"));
        assertEquals("张三", joins.get(0).getString("realName"));
        // The join record keeps the user id and the entered name and phone.
        assertEquals("13900000000", joins.get(0).getString("eventMobilePhone"));

        // Tapping the button again leaves without any form and removes the record.
        click(join);
        waitForText(join, "参加");
        assertTrue(where(server.joins, "contentId", 204).isEmpty());
    }

    @Test
    public void collectShareAndCommentOnTheEvent() {
        logIn();
        HuodongXiangqingActivity event = openEvent("205", "夜市美食寻宝");
        TextView collects = view(event, R.id.activity_huodongxiangqing_collectNum);
        assertEquals("0", collects.getText().toString());
        // The event's collect button toggles a server record for event 205 and the count beside
        // it.
        click(event.findViewById(R.id.activity_huodongxiangqing_collectImg));
        waitForText(collects, "1");
        assertEquals(1, where(server.collects, "contentId", 205).size());
        click(event.findViewById(R.id.activity_huodongxiangqing_collectImg));
        waitForText(collects, "0");
        assertTrue(where(server.collects, "contentId", 205).isEmpty());
        // The description is handed as HTML, so a '%' or '#' in it stays text.
        WebView web = (WebView) event.findViewById(R.id.activity_huodongxiangqing_content_webview);
        // The description arrives exactly as the server's HTML, with no template around it.
        assertEquals("<h3>夜市美食寻宝</h3><p>名额 120 人，报名后请准时到场。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // Only the moments icon is used here; the title, image and page URL all belong to event
        // 205.
        Platform.ShareParams sent = share(event.findViewById(R.id.activity_huodongxiangqing_shareImg), R.id.myshare_pengyouquan, WechatMoments.NAME);
        assertEquals("夜市美食寻宝", sent.getTitle());
        assertEquals(server.getBaseUrl() + "/img/e5.png", sent.getImageUrl());
        assertEquals("https://example.com/event/205.html", sent.getUrl());

        click(event.findViewById(R.id.activity_huodongxiangqing_pinglun));
        // The comment entry passes the event's id on as contentId.
        assertEquals("205", opened(event, PinglunActivity.class).getStringExtra("contentId"));
    }
}
