package com.dalnolix.dstd.and.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.AppTestSupport;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;

import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared helpers of the browsing tests (lists, search, article, event, comments, video). */
public abstract class BrowseTestSupport extends AppTestSupport {

    /** An intent for the screen with string extras given as key, value, key, value... */
    public static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Asserts the screen the activity opened last and returns its intent. */
    public static Intent opened(Activity from, Class<?> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The seed user (12) logged in through LoginActivity, as a user does. */
    public static void logIn() {
        final LoginActivity login = open(LoginActivity.class, null).get();
        ((TextView) login.findViewById(R.id.activity_login_username)).setText("13800000000");
        ((TextView) login.findViewById(R.id.activity_login_pwd)).setText("123456");
        click(login.findViewById(R.id.activity_login_denglu));
        waitFor("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals("12", AppContext.userID);
    }

    /** The shown list under root once it holds n rows. */
    public static RecyclerView rows(final View root, final int n) {
        waitFor(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = findList(root);
                return list != null && list.getAdapter().getItemCount() == n;
            }
        });
        settle();
        assertEquals(n, findList(root).getAdapter().getItemCount());
        return findList(root);
    }

    /** Pull to refresh: what the SwipeRefreshLayout around the list calls when a pull is released. */
    public static void refresh(RecyclerView list) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getParent())).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Waits until the shown list under root holds just these rows, its id's texts in this order. */
    public static RecyclerView rows(final View root, final int id, String... texts) {
        final List<String> expected = java.util.Arrays.asList(texts);
        waitFor("rows " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = findList(root);
                return list != null && list.getAdapter().getItemCount() == expected.size() && column(list, id).equals(expected);
            }
        });
        return findList(root);
    }

    /** Waits until the view shows the text. */
    public static void waitForText(final TextView view, final String text) {
        waitFor("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(view.getText());
            }
        });
    }

    /** Taps the share button, then the platform's icon in the popup; what was handed to that platform. */
    public static Platform.ShareParams share(View button, int icon, String platform) {
        ShareSDK.mLastSharePlatform = null;
        click(button);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(icon));
        assertFalse(popup.isShowing());
        settle();
        assertEquals(platform, ShareSDK.mLastSharePlatform);
        return ShareSDK.mLastShareParams;
    }

    /** The texts of the given view id in the list's shown rows, top to bottom. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Copies of the server's items of one list whose key has the value. */
    public List<JSONObject> where(List<JSONObject> items, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (server) {
            for (JSONObject o : items) {
                if (String.valueOf(value).equals(o.getString(key))) {
                    out.add((JSONObject) o.clone());
                }
            }
        }
        return out;
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
