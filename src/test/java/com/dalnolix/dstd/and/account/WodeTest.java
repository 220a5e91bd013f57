/*
 * Robolectric tests of the profile area, reached both as the me tab of MainActivity and as
 * WodeActivity, first logged out and then as seed user 12. Each entry is tapped and judged by the
 * activity intent it starts. A rename goes through the edit field and is checked in the toast, in
 * AppContext.mUser and in the test server's record. An avatar change runs in a fixed order:
 * chooseAvatar returns the pick or camera request, answer feeds that back and returns the crop
 * request, and a second answer with cropped() leads to the upload. Reads of the server's lists are
 * made while holding the server's monitor, the object the tests also lock to hold back its
 * replies.
 */
package com.dalnolix.dstd.and.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.ContactUsActivity;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.WodeActivity;
import com.dalnolix.dstd.and.activity.WodePinglunActivity;
import com.dalnolix.dstd.and.activity.WodeShezhiActivity;
import com.dalnolix.dstd.and.activity.WodeShoucangActivity;
import com.dalnolix.dstd.and.activity.WodeXiaoxiActivity;
import com.dalnolix.dstd.and.activity.WoyaotougaoActivity;
import com.dalnolix.dstd.and.activity.YijianActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class WodeTest extends AccountTestSupport {

    /** Taps each view and checks the screen it opened. */
    private static void assertOpens(Activity activity, Class<?> type, int... ids) {
        // The ids are tapped one after another on the same activity, and each tap is checked
        // against the intent started after it.
        for (int id : ids) {
            click(activity.findViewById(id));
            Intent intent = nextStarted(activity);
            // The resource entry name is the assertion message, so a failure tells which of
            // several ids in one call opened the wrong screen.
            assertEquals(activity.getResources().getResourceEntryName(id), type.getName(), intent.getComponent().getClassName());
        }
    }

    /** Puts the name into the shown edit field and leaves it by touching a blank corner of the page, as a user does. */
    private static void rename(Activity activity, int editId, int pageId, String name) {
        EditText edit = (EditText) activity.findViewById(editId);
        // Visibility is checked first, so a tap that did not switch the page into edit mode fails
        // here rather than as a missing rename later.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.requestFocus();
        edit.setText(name);
        View page = activity.findViewById(pageId);
        // Only an ACTION_DOWN is sent, at x = width - 1 and y = 1 of the page, its top-right
        // pixel; on a 1080-pixel-wide page that is (1079, 1). The touch lands on the page, not on
        // the edit field.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.getWidth() - 1, 1, 0));
    }

    /**
     * Polls the server's record for user 12. The equals call is made on the expected name, so a
     * record whose username is still null counts as not yet renamed.
     */
    private void waitForServerName(final String name) {
        waitFor("user 12 named " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(serverUser("id", "12").getString("username"));
            }
        });
    }

    /**
     * The count must match exactly, so a second upload where one was expected keeps the condition
     * false instead of passing.
     */
    private void waitForUploads(final int count) {
        waitFor(count + " avatar uploads", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server) {
                    return server.avatars.size() == count;
                }
            }
        });
    }

    /** Taps the avatar, picks a dialog item and returns the intent the screen started for its result. */
    private static Intent chooseAvatar(Activity activity, int headId, int item) {
        click(activity.findViewById(headId));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must list exactly these two items in this order, because callers pick by
        // index: in the tests below, 0 leads to ACTION_GET_CONTENT and 1 to ACTION_IMAGE_CAPTURE.
        assertArrayEquals(new CharSequence[]{"选择本地照片", "拍照"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(item);
        // settle() sits between the item click and the read of the started request, so work the
        // click queued can run first.
        settle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Answers a request for a result as the system would and returns the next request (the crop). */
    private static Intent answer(Activity activity, Intent request, Intent result) {
        // receiveResult matches the request intent to the request code the screen used and
        // delivers RESULT_OK with the given data, as when a picker, camera or crop returns.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        settle();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Null is returned when no further request was started. Callers use the return value only
        // after a pick or camera answer, where a crop request is expected.
        return next == null ? null : next.intent;
    }

    private static Intent cropped() {
        // The crop result carries a 150 by 150 ARGB_8888 bitmap under the "data" extra and has no
        // URI.
        return new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void loggedOutMeTabAndWodeActivity() {
        // Nobody is logged in here, so the tab shows the placeholder name and the default user
        // drawable.
        MainActivity main = openMeTab().get();
        ImageView head = (ImageView) main.findViewById(R.id.fragment_wode_headImg);
        assertEquals("登录后可评论", ((TextView) main.findViewById(R.id.fragment_wode_username)).getText().toString());
        assertEquals(R.drawable.user, shadowOf(head.getDrawable()).getCreatedFromResId());
        // Logged out, these five entries all lead to LoginActivity, while the YijianActivity,
        // WodeShezhiActivity and ContactUsActivity entries open their screens directly.
        assertOpens(main, LoginActivity.class, R.id.fragment_wode_headImg, R.id.fragment_wode_username,
                R.id.fragment_wode_wodeshoucang_rl, R.id.fragment_wode_wodexiaoxi_rl, R.id.fragment_wode_wodepinglun);
        assertOpens(main, YijianActivity.class, R.id.fragment_wode_yijianfankui);
        assertOpens(main, WodeShezhiActivity.class, R.id.fragment_wode_shezhi);
        assertOpens(main, ContactUsActivity.class, R.id.fragment_wode_lianxiwomen);

        // WodeActivity is opened with a null intent and must show the same logged-out state. It
        // offers the WoyaotougaoActivity entry instead of the YijianActivity and ContactUsActivity
        // ones.
        WodeActivity wode = open(WodeActivity.class, null).get();
        assertEquals("登录后可评论", ((TextView) wode.findViewById(R.id.activity_wode_username)).getText().toString());
        head = (ImageView) wode.findViewById(R.id.activity_wode_headImg);
        assertEquals(R.drawable.user, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertOpens(wode, LoginActivity.class, R.id.activity_wode_headImg, R.id.activity_wode_username,
                R.id.activity_wode_wodeshoucang_rl, R.id.activity_wode_wodexiaoxi_rl, R.id.activity_wode_wodepinglun);
        assertOpens(wode, WoyaotougaoActivity.class, R.id.activity_wode_woyaotougao);
        assertOpens(wode, WodeShezhiActivity.class, R.id.activity_wode_shezhi);
    }

    @Test
    public void meTabProfileRenameAndEntries() {
        logInSeedUser();
        MainActivity main = openMeTab().get();
        // The seed name is awaited before any entry is tapped. Logged in, the same three entries
        // now open their own screens.
        waitForText(main, "大圣");
        assertOpens(main, WodeShoucangActivity.class, R.id.fragment_wode_wodeshoucang_rl);
        assertOpens(main, WodeXiaoxiActivity.class, R.id.fragment_wode_wodexiaoxi_rl);
        assertOpens(main, WodePinglunActivity.class, R.id.fragment_wode_wodepinglun);

        click(main.findViewById(R.id.fragment_wode_username));
        // Tapping the name opens the edit field, prefilled with the current name.
        assertEquals("大圣", ((TextView) main.findViewById(R.id.fragment_wode_usernameedit)).getText().toString());
        rename(main, R.id.fragment_wode_usernameedit, R.id.fragment_wode_ll, "小圣");
        waitForToast("修改姓名成功");
        waitForServerName("小圣");
        // A successful rename shows in three places: the server record, AppContext.mUser and the
        // tab's name label.
        assertEquals("小圣", AppContext.mUser.getUsername());
        assertEquals("小圣", ((TextView) main.findViewById(R.id.fragment_wode_username)).getText().toString());

        // updateUser 700: the name belongs to someone else.
        JSONObject other = new JSONObject();
        // User 13 is added to the server's list under its lock, so the server sees the name as
        // taken.
        other.put("id", 13);
        other.put("username", "小明");
        synchronized (server) {
            server.users.add(other);
        }
        // This time edit mode is entered through the image beside the name rather than through the
        // name itself.
        click(main.findViewById(R.id.fragment_wode_usernameimg));
        rename(main, R.id.fragment_wode_usernameedit, R.id.fragment_wode_ll, "小明");
        waitForToast("用户名已存在");
        // After the refusal, the server still holds the earlier name.
        assertEquals("小圣", serverUser("id", "12").getString("username"));
    }

    @Test
    public void meTabClosedBeforeProfileArrives() {
        logInSeedUser();
        ActivityController<MainActivity> main = open(MainActivity.class, null);
        synchronized (server) { // the server answers once the screen is gone
            // The tab is found by its label and tapped while the lock is held. The activity is
            // then destroyed and mUser cleared, all before the server can reply.
            click(findText(main.get().getWindow().getDecorView(), "我的"));
            main.pause().stop().destroy();
            AppContext.mUser = null;
        }
        // The wait runs outside the lock and passes once the late reply has set mUser again, with
        // the screen already destroyed.
        waitFor("the profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppContext.mUser != null;
            }
        });
    }

    @Test
    public void meTabAvatarPickedAndTaken() {
        logInSeedUser();
        MainActivity main = openMeTab().get();
        waitForText(main, "大圣");

        // Index 0 must start a content picker for any image type.
        Intent pick = chooseAvatar(main, R.id.fragment_wode_headImg, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Answering the picker with a content URI must start a crop of that same URI.
        Intent crop = answer(main, pick, new Intent().setData(picked));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        answer(main, crop, cropped());
        // Exactly one upload must reach the server after the crop's bitmap is returned.
        waitForUploads(1);
        waitForToast("上传头像成功！");
        waitFor("the profile reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected path names user 12 and ends in 1 here, then in 2 after the second
                // upload.
                return "/upload/avatar-12-1.jpg".equals(AppContext.mUser.getAvatar());
            }
        });

        Intent take = chooseAvatar(main, R.id.fragment_wode_headImg, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The camera request carries an output URI. The camera's answer carries no data, so the
        // crop must be started on that URI.
        Uri photo = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        crop = answer(main, take, null);
        assertEquals(photo, crop.getData());
        answer(main, crop, cropped());
        waitForUploads(2);
        waitFor("the profile reloaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "/upload/avatar-12-2.jpg".equals(AppContext.mUser.getAvatar());
            }
        });
    }

    @Test
    public void wodeActivityProfileRenameAvatarAndEntries() {
        logInSeedUser();
        WodeActivity wode = open(WodeActivity.class, null).get();
        // Unlike on the tab, the name is checked right after opening, with no wait.
        assertEquals("大圣", ((TextView) wode.findViewById(R.id.activity_wode_username)).getText().toString());
        assertOpens(wode, WodeShoucangActivity.class, R.id.activity_wode_wodeshoucang_rl);
        assertOpens(wode, WodeXiaoxiActivity.class, R.id.activity_wode_wodexiaoxi_rl);
        assertOpens(wode, WodePinglunActivity.class, R.id.activity_wode_wodepinglun);
        assertOpens(wode, WoyaotougaoActivity.class, R.id.activity_wode_woyaotougao);

        click(wode.findViewById(R.id.activity_wode_username));
        rename(wode, R.id.activity_wode_usernameedit, R.id.activity_wode_ll, "小圣");
        waitForToast("修改姓名成功");
        waitForServerName("小圣");

        // Only the camera path is exercised on this screen.
        Intent take = chooseAvatar(wode, R.id.activity_wode_headImg, 1);
        Intent crop = answer(wode, take, null);
        assertEquals(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        answer(wode, crop, cropped());
        waitForUploads(1);
        waitForToast("上传头像成功！");
        // The stored avatar is read straight from the server record.
        assertEquals("/upload/avatar-12-1.jpg", serverUser("id", "12").getString("avatar"));
    }
}
