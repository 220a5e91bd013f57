/*
 * Resets an account password after a two-step phone check. Tapping send first asks the server's
 * isExist endpoint about the 11-character number. Unless the reply code is "701", it starts the
 * resend countdown and asks SMSSDK to text a code. Tapping confirm checks the fields and submits
 * the typed code to SMSSDK. Results come back through afterEvent, which puts an event code and
 * message into a Bundle and posts it to MyHandler. Only a successful verification event makes
 * MyHandler call doResetPWD, which sends the phone number and new password to resetPassword.
 */
package com.dalnolix.dstd.and.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTVGetSmsCode, mEnter;
    private ImageButton mBack;
    private EditText mPhoneCode,mSMSCode,mPwd;
    private Activity mContext;
    private String msmsCode = "";
    private MyHandler mHandler;
    /**
     * Passed as the country argument to every SMSSDK call; the phone field itself holds only the
     * local number.
     */
    private String mCountryCode = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);

        mTVGetSmsCode = (TextView) findViewById(R.id.activity_resetpwd_fasongyzm);
        mTVGetSmsCode.setOnClickListener(this);
        mTVGetSmsCode.setText("发送验证码");
        mTVGetSmsCode.setEnabled(true);

        mBack = (ImageButton) findViewById(R.id.activity_resetpwd_backbtn);
        mBack.setOnClickListener(this);

        mPhoneCode = (EditText) findViewById(R.id.activity_resetpwd_phonecode);

        mEnter = (TextView) findViewById(R.id.activity_resetpwd_do);
        mEnter.setOnClickListener(this);

        mPwd = (EditText) findViewById(R.id.activity_resetpwd_pwd);

        mSMSCode = (EditText)findViewById(R.id.activity_resetpwd_yzm);

        mContext = this;
        // Must exist before registerEventHandler below, because afterEvent posts straight to
        // mHandler. Built here with the no-argument constructor, it binds to the main thread's
        // looper, so handleMessage runs there.
        mHandler = new MyHandler();
        //注册各种短信回到动作
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // On success, only the send-code and verify-code events produce a message; any
                // other completed event is dropped.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        String retmsg = "验证码校验成功";
                        b.putInt("eventcode", event);
                        b.putString("retmsg", retmsg);
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        String retmsg = "验证码发送成功";
                        b.putInt("eventcode", event);
                        b.putString("retmsg", retmsg);
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // On failure, data is treated as a Throwable whose message holds JSON with
                    // status and detail. A message goes out only when status > 0 and detail is
                    // non-empty, tagged with eventcode -1 so MyHandler just shows the text. If the
                    // message is not JSON, the JSONException is caught and only a stack trace is
                    // printed.
                    try {
                        Throwable throwable = (Throwable)data;
                        throwable.printStackTrace();
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");
                        int status = object.optInt("status");
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            int eventcode = -1;
                            String retmsg = des;
                            b.putInt("eventcode", eventcode);
                            b.putString("retmsg", retmsg);
                            msg.setData(b);
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Stays registered until onDestroy unregisters the handlers.
        SMSSDK.registerEventHandler(eh); //注册短信回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to the button after the screen is gone. The timer
        // field is created with the instance, so it can be cancelled even if it never started.
        timer.cancel();
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_resetpwd_backbtn:
                finish();
                break;
            case R.id.activity_resetpwd_fasongyzm:
                getSmsCode();
                break;
            case R.id.activity_resetpwd_do:
                resetPWD();
                break;
            default:
                break;
        }
    }

    private void getSmsCode(){
        // Only the length is checked, so a 10-character entry is rejected and any 11 characters
        // pass.
        if((mPhoneCode.getText().toString().length()!=11)&& (mPhoneCode.getText().toString().length()!=11)){
            Toast.makeText(mContext,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
            return;
        }else{
            // JSONObject.quote wraps and escapes the number, so the body is
            // {"mobilePhone":"<number>"} even if the text contains quotes or backslashes.
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/isExist.json")
                    .content("{\"mobilePhone\":"+JSONObject.quote(mPhoneCode.getText().toString())+"}")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("error  ",e.toString());
                            Toast.makeText(mContext,"注册失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if(response!=null){
                                OperationModel model = JSON.parseObject(response,OperationModel.class);
                                // Code "701" stops here with no SMS sent. Any other code starts
                                // the countdown, disables the button and requests the SMS.
                                if(model.getCode().compareTo("701")==0){
                                    Toast.makeText(mContext,"手机号不存在",Toast.LENGTH_SHORT).show();
                                }else{
                                    timer.start();
                                    mTVGetSmsCode.setEnabled(false);
                                    SMSSDK.getVerificationCode(mCountryCode,mPhoneCode.getText().toString());
                                }
                            }
                        }
                    });
        }
    }

    private void resetPWD(){
        // Checks run in order and stop at the first failure: number length 11, then a non-empty
        // code, then a non-empty password. The password is not sent here. doResetPWD reads it
        // later, so the field's value at verification time is what gets sent.
        if(mPhoneCode.getText().toString().length()!=11){
            Toast.makeText(mContext,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
        }else if(mSMSCode.getText().toString().length()==0){
            Toast.makeText(mContext,"请输入验证码！",Toast.LENGTH_SHORT).show();
        }else if(mPwd.getText().toString().length()==0){
            Toast.makeText(mContext,"请输入密码！",Toast.LENGTH_SHORT).show();
        }else{
            // Submits only the code. The reset request follows from MyHandler once SMSSDK reports
            // EVENT_SUBMIT_VERIFICATION_CODE as complete.
            SMSSDK.submitVerificationCode(mCountryCode, mPhoneCode.getText().toString(), mSMSCode.getText().toString());
        }
    }

    private void doResetPWD(){
        // Reached only from MyHandler after a successful verification. Both fields are quoted,
        // giving {"mobilePhone":"...","password":"..."}. Only code "200" finishes the screen; any
        // other code or a network error shows the failure toast and leaves the form open to retry.
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/resetPassword.json")
                .content("{\"mobilePhone\":"+JSONObject.quote(mPhoneCode.getText().toString())+",\"" +
                        "password\":"+JSONObject.quote(mPwd.getText().toString())+"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("error  ",e.toString());
                        Toast.makeText(mContext,"重置密码失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response!=null){
                            OperationModel model = JSON.parseObject(response,OperationModel.class);
                            if(model.getCode().compareTo("200")==0){
                                Toast.makeText(mContext,"重置密码成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(mContext,"重置密码失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Runs 60000 ms in 1000 ms ticks. onTick shows whole seconds by integer division, for example
     * 45300 ms left shows 45.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mTVGetSmsCode.setText(millisUntilFinished / 1000 + "秒后可重发");

        }

        @Override
        public void onFinish() {
            // Re-enables the send button that getSmsCode disabled when the countdown started.
            mTVGetSmsCode.setEnabled(true);
            mTVGetSmsCode.setText("获取验证码");
        }
    };

    /**
     * Turns the Bundles posted from afterEvent into UI actions on the thread whose looper it was
     * built with.
     */
    class MyHandler extends Handler {

        public MyHandler() {

        }

        public MyHandler(Looper L) {
            super(L);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 此处可以根据不同的eventcode获取回调参数
            Bundle b = msg.getData();
            int eventcode = b.getInt("eventcode");
            String retMsg = b.getString("retmsg");

            // Only the verification-success event triggers the reset request. The toast below
            // still shows every message's text, including the "code sent" notice and failures
            // tagged -1.
            if(eventcode==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                doResetPWD();
            }
            Toast.makeText(mContext, retMsg,Toast.LENGTH_SHORT).show();
        }
    }
}
