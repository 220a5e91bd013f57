package com.dalnolix.dstd.and.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;

public class ThirdLoginTest extends AccountTestSupport {

    /** A server user with only the fields the server's look-ups read. */
    private void addServerUser(int id, String name, String openId, String loginType) {
        JSONObject u = new JSONObject();
        u.put("id", id);
        u.put("username", name);
        u.put("password", "");
        u.put("token", "token" + id);
        u.put("openId", openId);
        u.put("loginType", loginType);
        synchronized (server) {
            server.users.add(u);
        }
    }

    @Test
    public void newWechatAccountIsCreatedRetryingTakenNames() throws Exception {
        // The name is the platform's user name plus 4 distinct digits, in ascending order (a HashSet of
        // small Integers): 210 possible names. All but the 5 that start at 5 or above are taken, so a
        // first try almost always meets a taken name (about 40 tries on average).
        int id = 500;
        for (int a = 0; a < 10; a++) {
            for (int b = a + 1; b < 10; b++) {
                for (int c = b + 1; c < 10; c++) {
                    for (int d = c + 1; d < 10; d++) {
                        if (a < 5) {
                            addServerUser(id++, "Wechat用户" + a + b + c + d, null, null);
                        }
                    }
                }
            }
        }
        LoginActivity login = open(LoginActivity.class, null).get();
        click(login.findViewById(R.id.activity_login_wx));
        // Each retry is one answer on the main thread: idle often, not every 20 ms.
        long end = System.currentTimeMillis() + 60000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
        assertTrue(login.isFinishing());

        JSONObject created = serverUser("openId", "openid-Wechat");
        assertTrue(created.getString("username").matches("Wechat用户[5-9]{4}"));
        assertEquals("openid-Wechat", created.getString("openId"));
        assertEquals("weixin", created.getString("loginType"));
        assertEquals(created.getString("id"), AppContext.userID);
        assertEquals(created.getString("token"), AppContext.mToken);
    }

    /** Hands the screen a first sign-in's profile as the platform of that name gives it; returns the user created. */
    private JSONObject signUp(LoginActivity login, String platform, HashMap<String, Object> profile) {
        Platform p = new Platform(login, platform) {
        };
        p.showUser(null);
        login.onComplete(p, Platform.ACTION_USER_INFOR, profile);
        final String openId = "openid-" + platform;
        waitFor("user " + openId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return serverUser("openId", openId) != null;
            }
        });
        return serverUser("openId", openId);
    }

    @Test
    public void newAccountFromNameWithQuotesOrNoNameAndAvatar() {
        LoginActivity login = open(LoginActivity.class, null).get();
        // Weibo sets the login type; two first sign-ins then bring other platforms' profiles.
        click(login.findViewById(R.id.activity_login_wb));
        waitForFinish(login);

        HashMap<String, Object> profile = new HashMap<>();
        profile.put("name", "\"阿Q\"");
        profile.put("avatar_hd", "");
        assertTrue(signUp(login, "QQ", profile).getString("username").matches("\"阿Q\"[0-9]{4}"));
        JSONObject unnamed = signUp(login, "Other", new HashMap<String, Object>());
        assertTrue(unnamed.getString("username").matches("[0-9]{4}"));
        assertEquals("", unnamed.getString("avatar"));
    }

    @Test
    public void knownWeiboAccountLogsIn() {
        addServerUser(40, "微博老用户", "openid-SinaWeibo", "weibo");
        int users;
        synchronized (server) {
            users = server.users.size();
        }
        LoginActivity login = open(LoginActivity.class, null).get();
        click(login.findViewById(R.id.activity_login_wb));
        waitForFinish(login);

        assertEquals("40", AppContext.userID);
        assertEquals("token40", AppContext.mToken);
        assertEquals("微博老用户", AppContext.mUser.getUsername());
        synchronized (server) {
            assertEquals(users, server.users.size());
        }
        assertNull(toast());
    }
}
