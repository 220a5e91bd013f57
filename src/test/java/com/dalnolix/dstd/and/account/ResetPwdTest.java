/*
 * Tests password reset through ResetPwdActivity for the seed user's phone, with the code read back
 * from SMSSDK. A correct code and a new password close the screen and change the password the
 * server stores. A phone with no account, a missing code or password, and a wrong code each leave
 * both the screen and the stored password unchanged. sendCode and tap act on mReset, so each test
 * sets it first.
 */
package com.dalnolix.dstd.and.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.LoginActivity;
import com.dalnolix.dstd.and.activity.ResetPwdActivity;

import org.junit.Test;

import cn.smssdk.SMSSDK;

public class ResetPwdTest extends AccountTestSupport {
    /**
     * The seed user's phone; its stored password is 123456.
     */
    private static final String PHONE = "13800000000";

    private ResetPwdActivity mReset;

    private void tap(int id) {
        click(mReset.findViewById(id));
    }

    private void sendCode(String phone) {
        type(mReset, R.id.activity_resetpwd_phonecode, phone);
        tap(R.id.activity_resetpwd_fasongyzm);
    }

    @Test
    public void resetPasswordWithSmsCode() {
        LoginActivity login = open(LoginActivity.class, null).get();
        click(login.findViewById(R.id.activity_login_forgetpwd));
        mReset = follow(login, ResetPwdActivity.class).get();
        sendCode(PHONE);
        waitForToast("验证码发送成功");
        // After a successful send, the button stays disabled during the countdown.
        assertFalse(mReset.findViewById(R.id.activity_resetpwd_fasongyzm).isEnabled());

        type(mReset, R.id.activity_resetpwd_yzm, SMSSDK.getLastCode(PHONE));
        type(mReset, R.id.activity_resetpwd_pwd, "654321");
        tap(R.id.activity_resetpwd_do);
        waitForFinish(mReset);
        // The toast is read after the screen closes, so it is the latest one shown.
        assertEquals("重置密码成功", toast());
        assertEquals("654321", serverUser("mobilePhone", PHONE).getString("password"));
    }

    @Test
    public void resetChecksPhoneAndCode() {
        mReset = open(ResetPwdActivity.class, null).get();
        // isExist 701: no account with this phone, no code is sent.
        sendCode("13900002222");
        waitForToast("手机号不存在");
        settle();
        assertEquals("手机号不存在", toast());
        assertTrue(mReset.findViewById(R.id.activity_resetpwd_fasongyzm).isEnabled());

        sendCode(PHONE);
        waitForToast("验证码发送成功");
        tap(R.id.activity_resetpwd_do);
        assertEquals("请输入验证码！", toast());
        String code = SMSSDK.getLastCode(PHONE);
        // A wrong code on purpose: 4321 when the real code is 1234. The password check runs first,
        // so the code is only tested once a password is typed.
        type(mReset, R.id.activity_resetpwd_yzm, code.equals("1234") ? "4321" : "1234");
        tap(R.id.activity_resetpwd_do);
        assertEquals("请输入密码！", toast());
        type(mReset, R.id.activity_resetpwd_pwd, "654321");
        tap(R.id.activity_resetpwd_do);
        waitForToast("验证码错误");
        settle();
        assertFalse(mReset.isFinishing());
        // The stored password is still the seed value, so the rejected code changed nothing on the
        // server.
        assertEquals("123456", serverUser("mobilePhone", PHONE).getString("password"));
    }
}
