/*
 * Tests password login through LoginActivity against the per-test API server. The first follows a
 * user's path from the 我的 tab: tap the sign-in prompt, open the started LoginActivity, type the
 * seed credentials and wait for it to close. It then checks the user in AppContext, that the
 * server recorded this device's channel for that user, and that the resumed tab shows the name and
 * a loaded avatar. The second checks the local input toasts and that wrong credentials keep the
 * screen open with nobody logged in.
 */
package com.dalnolix.dstd.and.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

public class LoginTest extends AccountTestSupport {

    @Test
    public void passwordLoginFromMeTabShowsTheUser() {
        ActivityController<MainActivity> main = openMeTab();
        MainActivity activity = main.get();
        final ImageView head = (ImageView) activity.findViewById(R.id.fragment_wode_headImg);
        // Kept for a reference comparison: the avatar counts as loaded only once another drawable
        // object replaces this one.
        final Drawable defaultAvatar = head.getDrawable();
        click(findText(activity.getWindow().getDecorView(), "登录后可评论"));
        // The main screen is paused while LoginActivity is in front, as on a device; resume below
        // brings it back so it can show the logged-in user.
        main.pause();
        LoginActivity login = follow(activity, LoginActivity.class).get();
        type(login, R.id.activity_login_username, "13800000000");
        type(login, R.id.activity_login_pwd, "123456");
        click(login.findViewById(R.id.activity_login_denglu));
        waitForFinish(login);

        assertEquals("12", AppContext.userID);
        assertEquals("大圣", AppContext.mUser.getUsername());
        // Device registration is a separate request, so it is polled; server.devices is read under
        // the server's lock.
        waitFor("the device registered with the user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    for (JSONObject d : server.devices) {
                        if ("12".equals(d.getString("userId")) && AppContext.mChannelID.equals(d.getString("channelId"))) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        main.resume();
        waitForText(activity, "大圣");
        waitFor("the avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return head.getDrawable() != defaultAvatar;
            }
        });
        assertTrue(head.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void loginChecksPhonePasswordAndCredentials() {
        // Only 10 digits, so the check fails before any request and the toast is already set when
        // click returns.
        LoginActivity login = logIn("1380000000", "123456");
        assertEquals("请输入正确的手机号码", toast());

        type(login, R.id.activity_login_username, "13800000000");
        type(login, R.id.activity_login_pwd, "");
        click(login.findViewById(R.id.activity_login_denglu));
        assertEquals("请输入密码", toast());

        type(login, R.id.activity_login_pwd, "654321");
        click(login.findViewById(R.id.activity_login_denglu));
        waitForToast("登录失败");
        assertFalse(login.isFinishing());
        // -1 is the userID when nobody is logged in.
        assertEquals("-1", AppContext.userID);
    }
}
