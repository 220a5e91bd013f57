/*
 * Tests sign-up through RegisterActivity with SMS codes, against the per-test API server and
 * SMSSDK, whose last code for a phone can be read back. The first test goes from LoginActivity to
 * registration and checks the resend countdown by advancing the main looper's clock. It then shows
 * that a wrong code creates no user, and that the right code creates one and lands on MainActivity
 * logged in. The second covers the local input checks and the server's answers for a phone that
 * already has an account, both before and after the code is sent.
 */
package com.dalnolix.dstd.and.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.RegisterActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.smssdk.SMSSDK;

public class RegisterTest extends AccountTestSupport {
    /**
     * An 11-digit phone that has no account at first; the seed user's phone is 13800000000.
     */
    private static final String PHONE = "13900001111";

    /**
     * Each test sets this before calling tap, which reads it.
     */
    private RegisterActivity mRegister;

    private void tap(int id) {
        click(mRegister.findViewById(id));
    }

    /** The countdown on the send button, "N秒后可重发". */
    private static int seconds(TextView send) {
        String text = send.getText().toString();
        assertTrue(text, text.matches("\\d+秒后可重发"));
        // For "58秒后可重发" the number is the text before 秒, so 58.
        return Integer.parseInt(text.substring(0, text.indexOf('秒')));
    }

    @Test
    public void registerWithSmsCodeOpensMainLoggedIn() {
        LoginActivity login = open(LoginActivity.class, null).get();
        click(login.findViewById(R.id.activity_login_register));
        mRegister = follow(login, RegisterActivity.class).get();
        final TextView send = (TextView) mRegister.findViewById(R.id.activity_register_fasongyzm);
        type(mRegister, R.id.activity_register_phonecode, PHONE);
        tap(R.id.activity_register_fasongyzm);
        waitForToast("验证码发送成功");
        assertFalse(send.isEnabled());
        int left = seconds(send);
        assertTrue(left > 55);
        // idleFor moves the looper's clock and runs the countdown's delayed posts, so 20 seconds
        // lower the number by exactly 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(left - 20, seconds(send));
        // 41 more seconds, 61 in all, pass the end of a countdown that started at no more than 60,
        // so the button is enabled again with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        String code = SMSSDK.getLastCode(PHONE);
        // Any code but the real one: 4321 when the real code happens to be 1234.
        type(mRegister, R.id.activity_register_yzm, code.equals("1234") ? "4321" : "1234");
        type(mRegister, R.id.activity_register_pwd, "abc123");
        tap(R.id.activity_register_do);
        waitForToast("验证码错误");
        // settle lets any late answer arrive before the check that no server user was made.
        settle();
        assertNull(serverUser("mobilePhone", PHONE));

        type(mRegister, R.id.activity_register_yzm, code);
        tap(R.id.activity_register_do);
        // Success is signalled by the next started activity, not by a toast; it is peeked, not
        // taken, so follow can still read it below.
        waitFor("MainActivity opened", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(mRegister).peekNextStartedActivity() != null;
            }
        });
        JSONObject user = serverUser("mobilePhone", PHONE);
        assertEquals("用户" + PHONE, user.getString("username"));
        assertEquals("abc123", user.getString("password"));
        // The app is logged in as exactly the user the server created.
        assertEquals(user.getString("id"), AppContext.userID);

        MainActivity main = follow(mRegister, MainActivity.class).get();
        click(findText(main.getWindow().getDecorView(), "我的"));
        waitForText(main, "用户" + PHONE);
    }

    @Test
    public void registerChecksPhoneCodeAndPassword() {
        mRegister = open(RegisterActivity.class, null).get();
        TextView send = (TextView) mRegister.findViewById(R.id.activity_register_fasongyzm);
        // Ten digits: both the send button and the register button reject it locally, with the
        // toast set before click returns.
        type(mRegister, R.id.activity_register_phonecode, "1390000111");
        tap(R.id.activity_register_fasongyzm);
        assertEquals("请输入正确的手机号！", toast());
        tap(R.id.activity_register_do);
        assertEquals("请输入正确的手机号！", toast());

        // isExist 700: the phone has an account already, no code is sent.
        type(mRegister, R.id.activity_register_phonecode, "13800000000");
        tap(R.id.activity_register_fasongyzm);
        waitForToast("手机号已存在");
        // After settle, the button and the toast are checked again, so no later answer disabled
        // the button or replaced the message.
        settle();
        assertTrue(send.isEnabled());
        assertEquals("手机号已存在", toast());

        type(mRegister, R.id.activity_register_phonecode, PHONE);
        tap(R.id.activity_register_fasongyzm);
        waitForToast("验证码发送成功");
        tap(R.id.activity_register_do);
        assertEquals("请输入验证码！", toast());
        type(mRegister, R.id.activity_register_yzm, SMSSDK.getLastCode(PHONE));
        tap(R.id.activity_register_do);
        assertEquals("请输入密码！", toast());

        // addUser 700: the phone got an account after the code was sent.
        synchronized (server) {
            // Changed under the server's lock because its threads read users; giving the first
            // seed user this phone makes addUser find it taken.
            server.users.get(0).put("mobilePhone", PHONE);
        }
        type(mRegister, R.id.activity_register_pwd, "abc123");
        tap(R.id.activity_register_do);
        waitForToast("手机号已注册过");
        // No screen was started and nobody is logged in.
        assertNull(shadowOf(mRegister).peekNextStartedActivity());
        assertEquals("-1", AppContext.userID);
    }
}
