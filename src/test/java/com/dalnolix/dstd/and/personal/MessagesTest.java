/*
 * Covers push-device registration and the my-messages list. Registration is checked by polling the
 * server's device records for the app's current channel id. Before login the record carries an
 * empty user id, and after logging in through the login screen it carries user 12. The notices
 * test first adds three copies of the first notice, making seven. It then checks their order and
 * time label, which screen each opens, and the second page after a failed load-more.
 */
package com.dalnolix.dstd.and.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.HuodongXiangqingActivity;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.activity.WodeXiaoxiActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;

import org.junit.Test;

import java.util.concurrent.Callable;

public class MessagesTest extends PersonalTestSupport {

    /**
     * waitFor retries this until a device record, read under the server's lock, matches both the
     * user id and AppContext.mChannelID.
     */
    private void waitForDevice(final String userId) {
        waitFor("device of user '" + userId + "'", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    for (JSONObject d : server.devices) {
                        if (d.getString("userId").equals(userId) && d.getString("channelId").equals(AppContext.mChannelID)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        });
    }

    @Test
    public void deviceRegisteredAtStartAndAfterLogin() {
        start(MainActivity.class, null);
        // At app start, before any login, the device is expected under an empty user id.
        waitForDevice("");
        // The login goes through the form rather than logIn(), so the app's own login path
        // registers the device again, now with user 12.
        LoginActivity login = start(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.activity_login_username)).setText("13800000000");
        ((TextView) login.findViewById(R.id.activity_login_pwd)).setText("123456");
        click(login.findViewById(R.id.activity_login_denglu));
        waitForDevice("12");
    }

    @Test
    public void noticesOpenArticleOrEvent() {
        MainActivity main = start(MainActivity.class, null);
        waitForDevice("");
        logIn();
        click(findText(main.getWindow().getDecorView(), "我的"));
        click(main.findViewById(R.id.fragment_wode_wodexiaoxi_rl));
        // nextStarted returns the intent the tap started. The messages screen is then created from
        // that intent.
        Intent intent = nextStarted(main);
        assertEquals(WodeXiaoxiActivity.class.getName(), intent.getComponent().getClassName());
        synchronized (server) {
            // The copies get sendTime 0, 1 and 2, older than any real notice. They therefore sort
            // last and leave rows 0 and 1 unchanged.
            for (int i = 0; i < 3; i++) {
                JSONObject n = (JSONObject) server.notices.get(0).clone();
                n.put("sendTime", i);
                server.notices.add(n);
            }
        }
        WodeXiaoxiActivity activity = start(WodeXiaoxiActivity.class, intent);
        RecyclerView list = findList(activity.getWindow().getDecorView());
        waitForRows(list, 6);

        // Newest first: an event notice, then an article notice.
        assertEquals("活动开始报名：火锅节试吃会", text(row(list, 0), R.id.activity_wodexiaoxi_item_content));
        // The expected time label is computed by the same UtilitiesHelper.getTimedes call on the
        // notice's time, so the assertion does not restate its formatting.
        assertEquals(UtilitiesHelper.getTimedes(1741737600000L), text(row(list, 0), R.id.activity_wodexiaoxi_item_time));
        click(row(list, 0));
        Intent event = nextStarted(activity);
        assertEquals(HuodongXiangqingActivity.class.getName(), event.getComponent().getClassName());
        // An event notice opens HuodongXiangqingActivity with event 203 as the string extra
        // contentId.
        assertEquals("203", event.getStringExtra("contentId"));

        assertEquals("新文章：平价甜品店：人均五块吃到饱", text(row(list, 1), R.id.activity_wodexiaoxi_item_content));
        click(row(list, 1));
        Intent article = nextStarted(activity);
        assertEquals(WenzhangActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("107", article.getStringExtra("contentId"));

        // Seven notices: the second page comes after a load-more that failed.
        loadMoreOffline(list);
        loadMore(list);
        // Seven notices at six a page: the load-more after the failed one brings the seventh.
        waitForRows(list, 7);
    }
}
