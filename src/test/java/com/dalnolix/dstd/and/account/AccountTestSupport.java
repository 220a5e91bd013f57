package com.dalnolix.dstd.and.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.AppTestSupport;
import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.smssdk.SMSSDK;

/** Shared helpers of the account tests (login, register, reset password, me). */
public abstract class AccountTestSupport extends AppTestSupport {

    /** SMSSDK keeps its handlers in a static list, which outlives a test's activities. */
    @Before
    @After
    public void dropSmsHandlers() {
        SMSSDK.unregisterAllEventHandler();
    }

    /** MainActivity with the last tab, "我的", shown. */
    public static ActivityController<MainActivity> openMeTab() {
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        click(findText(main.get().getWindow().getDecorView(), "我的"));
        return main;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForFinish(final Activity activity) {
        waitFor(activity.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the activity shows the text. */
    public static void waitForText(final Activity activity, final String text) {
        waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Asserts the next screen the activity opened and opens it. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Logs in on LoginActivity as a user does. */
    public static LoginActivity logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, null).get();
        type(login, R.id.activity_login_username, phone);
        type(login, R.id.activity_login_pwd, password);
        click(login.findViewById(R.id.activity_login_denglu));
        return login;
    }

    /** The seed user (12, 13800000000, 123456) logged in. */
    public static void logInSeedUser() {
        waitForFinish(logIn("13800000000", "123456"));
        assertEquals("12", AppContext.userID);
    }

    /** A server user of the given field value, read under the server's lock; null if none. */
    public JSONObject serverUser(String key, String value) {
        synchronized (server) {
            for (JSONObject u : server.users) {
                if (value.equals(u.getString(key))) {
                    return (JSONObject) u.clone();
                }
            }
        }
        return null;
    }
}
