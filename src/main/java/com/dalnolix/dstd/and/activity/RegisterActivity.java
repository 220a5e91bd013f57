/*
 * Registers a new account by phone number, SMS code and password. getSmsCode asks isExist.json
 * whether the 11-digit number is free, then starts a 60-second resend countdown and has SMSSDK
 * send a code. register checks the fields and asks SMSSDK to verify the entered code. The SDK
 * callback set up in onCreate turns results into Messages for MyHandler. Only a verified code
 * makes the handler call doRegister, which posts the user to addUser.json; a reply containing
 * userId stores the id and token in AppContext and opens MainActivity.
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
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.MainActivity;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.dalnolix.dstd.and.model.RegisterUserModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText mPhoneCode;
    private TextView mTVGetSmsCode;
    private EditText mPwd;
    private EditText mSMSCode;
    private ImageButton mBack;
    private Activity mContext;
    private TextView mEnter;
    private String msmsCode="";
    /**
     * Country code passed to both SMSSDK calls, for sending and for verifying the code.
     */
    private String mCountryCode="86";
    // 倒计时
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        // Shows the whole seconds left, rounded down; for example, 59500 ms left gives 59.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_register);
        mTVGetSmsCode = (TextView) findViewById(R.id.activity_register_fasongyzm);
        mTVGetSmsCode.setOnClickListener(this);
        mTVGetSmsCode.setText("发送验证码");
        mTVGetSmsCode.setEnabled(true);
        mBack=(ImageButton)findViewById(R.id.activity_register_backbtn);
        mBack.setOnClickListener(this);
        mPhoneCode=(EditText)findViewById(R.id.activity_register_phonecode);
        mEnter=(TextView) findViewById(R.id.activity_register_do);
        mEnter.setOnClickListener(this);
        mPwd=(EditText)findViewById(R.id.activity_register_pwd);
        mSMSCode=(EditText)findViewById(R.id.activity_register_yzm);
        mContext=this;
        // Created before the SDK handler is registered, because that callback posts to it. Built
        // on the thread running onCreate, it runs handleMessage there, where the toasts and
        // doRegister happen.
        mHandler = new MyHandler();
        // The callback touches no views. For each result it packs an event code and a message into
        // a Bundle and sends it to mHandler.
        EventHandler eh=new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {

                // Only code submission and code sending are reported on success; other completed
                // events are ignored.
                if (result == SMSSDK.RESULT_COMPLETE) {

                    if(event== SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        int eventcode=event;
                        String retmsg="验证码校验成功";
                        b.putInt("eventcode", eventcode);
                        b.putString("retmsg", retmsg);
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    }else if(event==SMSSDK.EVENT_GET_VERIFICATION_CODE){
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        int eventcode=event;
                        String retmsg="验证码发送成功";
                        b.putInt("eventcode", eventcode);
                        b.putString("retmsg", retmsg);
                        msg.setData(b);
                        mHandler.sendMessage(msg);

                    }
                } else { //error
                    // On failure the data is cast to Throwable, and its message is parsed as JSON
                    // with detail and status fields. Only a positive status with a non-empty
                    // detail reaches the user, under event code -1. Unparseable messages are just
                    // printed.
                    try {

                        Throwable throwable = (Throwable) data;
                        throwable.printStackTrace();

                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");//错误描述
                        int status = object.optInt("status");//错误代码
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            int eventcode=-1;
                            Message msg = new Message();
                            Bundle b = new Bundle();
                            String retmsg=des;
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
        // Paired with unregisterAllEventHandler in onDestroy, so the handler does not outlive the
        // activity.
        SMSSDK.registerEventHandler(eh);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer write to this activity's views
        // after it is destroyed.
        timer.cancel();
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_register_backbtn:
                finish();
                break;
            case R.id.activity_register_fasongyzm:
                getSmsCode();
                break;
            case R.id.activity_register_do:
                register();
                break;
        }
    }
    /**
     * The number must be exactly 11 characters. The server check runs before any SMS is sent: code
     * "700" means the number already exists, and any other code goes on to send.
     */
    private void getSmsCode(){
        if(mPhoneCode.getText().toString().length()!=11||mPhoneCode.getText().toString().length()!=11){
            Toast.makeText(mContext,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
            return;
        }

        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+"/ws/isExist.json")

                .content("{\"mobilePhone\":"+JSONObject.quote(mPhoneCode.getText().toString())+"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Log.i("error  ",e.toString());
                        Toast.makeText(mContext,"注册失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        if(response!=null) {

                            OperationModel model=JSON.parseObject(response,OperationModel.class);
                            if(model.getCode().compareTo("700")==0)
                            {
                                Toast.makeText(mContext,"手机号已存在",Toast.LENGTH_SHORT).show();
                            }else{
                                // The countdown starts and the button is disabled before the SDK
                                // request, so a second tap cannot send another code for 60
                                // seconds.
                                timer.start();
                                mTVGetSmsCode.setEnabled(false);
                                SMSSDK.getVerificationCode(mCountryCode, mPhoneCode.getText().toString());
                            }
                        }
                    }
                });

    }
    /**
     * Checks the inputs in order (11-digit phone, non-empty code, non-empty password) and stops at
     * the first that fails. It does not call the server itself: the account is only created once
     * the SDK reports the code as verified and MyHandler calls doRegister.
     */
    private void register(){
        if(mPhoneCode.getText().toString().length()!=11){
            Toast.makeText(mContext,"请输入正确的手机号！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(mSMSCode.getText().toString().length()==0){
            Toast.makeText(mContext,"请输入验证码！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(mPwd.getText().toString().length()==0){
            Toast.makeText(mContext,"请输入密码！",Toast.LENGTH_SHORT).show();
            return;
        }
        SMSSDK.submitVerificationCode(mCountryCode, mPhoneCode.getText().toString(), mSMSCode.getText().toString());

    }
    /**
     * Builds the new user from the phone number and password. userName is a fixed prefix plus the
     * number, gender is "0", and the other fields are empty strings. Each value is escaped with
     * JSONObject.quote before it is joined into the body.
     */
    private void doRegister(){
        String userName="用户"+mPhoneCode.getText().toString();
        String gender="0";
        String comment="";
        String avatar="";
        String mobilePhone=mPhoneCode.getText().toString();
        String password=mPwd.getText().toString();
        String openId="";
        String loginType="";
        String cover="";
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+"/ws/addUser.json")
                .content("{\"userName\":"+JSONObject.quote(userName)+",\"gender\":"+JSONObject.quote(gender)+",\"comment\":"+JSONObject.quote(comment)+",\"avatar\":"+JSONObject.quote(avatar)+",\"mobilePhone\":"+JSONObject.quote(mobilePhone)+",\"password\":"+JSONObject.quote(password)+",\"openId\":"+JSONObject.quote(openId)+",\"loginType\":"+JSONObject.quote(loginType)+",\"cover\":"+JSONObject.quote(cover)+"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Log.i("error  ",e.toString());
                        Toast.makeText(mContext,"注册失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        if(response!=null) {

                            // Success is detected by "userId" in the raw text before parsing. The
                            // cached mUser is cleared and the new id and token replace the session
                            // values in AppContext. Otherwise the reply is read as an
                            // OperationModel, where "700" means the number is already registered.
                            if(response.contains("userId")){
                                RegisterUserModel registerUserModel=JSON.parseObject(response,RegisterUserModel.class);
                                AppContext.mUser=null;
                                AppContext.userID=String.valueOf( registerUserModel.getUserId());
                                AppContext.mToken=String.valueOf(registerUserModel.getToken());
                                UtilitiesHelper.TransActivity(mContext, MainActivity.class, null);
                            }else{
                                OperationModel model=JSON.parseObject(response,OperationModel.class);
                                if(model.getCode().compareTo("700")==0)
                                {
                                    Toast.makeText(mContext,"手机号已注册过",Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(mContext,"注册失败",Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                    }
                });
    }
    private MyHandler mHandler;

    /**
     * Only the no-argument constructor is used, which ties the handler to the thread that created
     * it in onCreate.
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
            // 此处可以更新UI
            Bundle b = msg.getData();
            int eventcode = b.getInt("eventcode");
            String retMsg = b.getString("retmsg");
            if (eventcode == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                doRegister();

            }
            Toast.makeText(mContext,retMsg,Toast.LENGTH_SHORT).show();
        }
    }
}
