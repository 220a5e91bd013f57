/*
 * Signs the user in with a phone number and password, or through a WeChat or Weibo account via
 * ShareSDK. The password path posts to the login endpoint; if the reply contains an "id" key, it
 * stores the reply as the current user and closes the screen. The social path runs in this order:
 * onClick sets mLoginType, authorize runs, and the platform's onComplete sets mUserInfo and
 * mOpenID. Then checkThirdPartyUser routes to registerByThird on code 701 and to thirdPartyLogin
 * otherwise. The later requests read these three fields, so they must be set before
 * checkThirdPartyUser runs.
 */
package com.dalnolix.dstd.and.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.RegisterUserModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * As the PlatformActionListener, this activity receives the outcome of showUser through
 * onComplete, onError and onCancel.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR= 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    private Context mContext;

    private ImageView mIVWX;
    private ImageView mIVWB;

    private TextView mTVDenglu;
    private TextView mTVRegiser;
    private ImageView mForgetPWD;

    /**
     * Account id reported by the social platform after authorization; it is sent as openId in the
     * lookup, login and registration requests.
     */
    private String mOpenID;
    private TextView mName;
    private TextView mPwd;

    /**
     * Either "weixin" or "weibo", depending on the tapped icon; it is sent as loginType alongside
     * mOpenID.
     */
    private String mLoginType;
    private TextView mDenglu;

    private PopupWindow mPinglunView;
    private EditText mETPinglun;
    private int mPinglunWinWidth;
    private int mPinglunWinHeight;

    private TextView mTVFasong;
    private TextView mTVQuxiao;

    private ImageView mBack;

    /**
     * Profile map from the platform's onComplete; registerByThird reads its "name" and "avatar_hd"
     * entries, so this must be set before that method runs.
     */
    private HashMap<String, Object> mUserInfo = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_login);

        mName = (TextView) findViewById(R.id.activity_login_username);
        mName.setOnClickListener(this);

        mPwd = (TextView) findViewById(R.id.activity_login_pwd);
        mPwd.setOnClickListener(this);

        mDenglu = (TextView) findViewById(R.id.activity_login_denglu);
        mDenglu.setOnClickListener(this);

        mBack = (ImageView) findViewById(R.id.activity_login_backbtn);
        mBack.setOnClickListener(this);

        mIVWX = (ImageView)findViewById(R.id.activity_login_wx);
        mIVWX.setOnClickListener(this);

        mIVWB = (ImageView)findViewById(R.id.activity_login_wb);
        mIVWB.setOnClickListener(this);



        mTVDenglu = (TextView)findViewById(R.id.activity_login_denglu);
        mTVDenglu.setOnClickListener(this);

        mTVRegiser = (TextView)findViewById(R.id.activity_login_register);
        mTVRegiser.setOnClickListener(this);

        mForgetPWD = (ImageView)findViewById(R.id.activity_login_forgetpwd);
        mForgetPWD.setOnClickListener(this);


    }


    private void Login(){
        String phone = mName.getText().toString();
        // The phone field must be exactly 11 characters; anything else, including an empty field,
        // stops here before the password is checked.
        if (phone.length() != 11) {
            Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
            return;
        }else if (mPwd.getText().toString().length() == 0) {
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
            return;
        }

        // fastjson builds this body, so quotes in the phone or password are escaped.
        JSONObject body = new JSONObject();
        body.put("mobilePhone", mName.getText().toString());
        body.put("password", mPwd.getText().toString());

        OkHttpUtils.postString()
                .url(UtilitiesHelper.mUrl + "/ws/login.json")
                .content(body.toJSONString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("login error", e.toString());
                        Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.i("login response", response.toString());
                        if (response != null) {
                            // Success is judged only by the reply text containing the quoted key
                            // "id"; any reply without it is reported as a failed login.
                            if (response.contains("\"id\"")) {
                                AppContext appContext = (AppContext)LoginActivity.this.getApplication();
                                // The raw reply string is stored as the current user on the
                                // application object; device setup then starts and the screen
                                // closes.
                                appContext.setCurrentUser(response);
                                UtilitiesHelper.initDevice();
                                LoginActivity.this.finish();
                            } else {
                                Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {

        Log.i("login ", "activity_login_1");
        // Results of showUser come back to this activity's onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.showUser(null);

    }



    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_login_backbtn:
                this.finish();
                break;
            case R.id.activity_login_forgetpwd:
                UtilitiesHelper.TransActivity(this,ResetPwdActivity.class,null);
                break;
            case R.id.activity_login_denglu:
                Login();
                break;
            case R.id.activity_login_register:
                UtilitiesHelper.TransActivity(this,RegisterActivity.class,null);
                break;

            case R.id.activity_login_wx:
                Log.i("login ", "activity_login_wx");
                // mLoginType must be set before authorize, because the requests made after
                // onComplete send it.
                mLoginType = "weixin";
                authorize(new Wechat(this));
                break;
            case R.id.activity_login_wb:
                Log.i("login ", "activity_login_wb");
                mLoginType = "weibo";
                authorize(new SinaWeibo(this));
                break;
        }
    }


    @Override
    public boolean handleMessage(Message message) {
        // Returning false tells the Handler that this callback did not consume the message.
        return false;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.i("login", "login complete");

        mUserInfo = hashMap;


        mOpenID = platform.getDb().getUserId();
        // Only an id longer than one character starts the server check; otherwise the flow ends
        // silently.
        if (mOpenID != null && mOpenID.length() > 1) {
            checkThirdPartyUser();
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Authorization failures are only logged; the user stays on this screen with no message.
        Log.i("login error", throwable.toString());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.i("login onCancel", String.valueOf(i));
    }


    private void checkThirdPartyUser() {
        Log.i("login", "tLogin()");

        String url = UtilitiesHelper.mUrl + "/ws/theThirdPartyUser.json";
        // openId and loginType are spliced directly into the JSON text, e.g.
        // {"openId":"abc","loginType":"weibo"}.
        OkHttpUtils.postString()
                .url(url)
                .content("{\"openId\":\"" + mOpenID + "\",\"loginType\":\""+mLoginType+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("login error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.i("login response", response.toString());
                        if (response != null) {
                            JSONObject obj = JSONObject.parseObject(response);
                            String code = obj.getString("code");
                            // Only code 701 leads to registration; any other code, or a reply with
                            // no code, goes on to thirdPartyLogin.
                            if (code != null && code.equals("701")) {
                                registerByThird();
                            } else {
                                thirdPartyLogin();
                            }

                        }
                    }
                });
    }

    private void thirdPartyLogin() {
        Log.i("login", "tLogin()");

        String url = UtilitiesHelper.mUrl + "/ws/theThirdLogin.json";
        OkHttpUtils.postString()
                .url(url)
                .content("{\"openId\":\"" + mOpenID + "\",\"loginType\":\""+mLoginType+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("login error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.i("login response", response.toString());
                        if (response != null) {
                            JSONObject obj = JSONObject.parseObject(response);
                            String code = obj.getString("code");
                            // Code 401 is shown as a failure; every other reply, including one
                            // with no code, is stored as the current user and the screen closes.
                            if (code != null && code.equals("401")) {
                                Toast.makeText(mContext, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                            } else {
                                AppContext appContext = (AppContext)LoginActivity.this.getApplication();
                                appContext.setCurrentUser(response);
                                LoginActivity.this.finish();
                            }
                        }
                    }
                });
    }

    private void registerByThird() {

        // 4 distinct random digits appended to the nickname on the platform (or to "") to form the user name
        Random random = new Random();
        Set<Integer> set = new HashSet<Integer>();
        // Example: draws of 3, 8, 3, 0, 5 give the set {3, 8, 0, 5}; the repeated 3 is dropped and
        // the loop stops at four elements. The digits are appended in the set's iteration order,
        // not in draw order.
        while (set.size() < 4) {
            int randomInt = random.nextInt(10);
            set.add(randomInt);
        }
        StringBuffer sb = new StringBuffer();
        for(Integer i : set){
            sb.append(""+i);
        }


        // With the name "Sun", the user name becomes "Sun" followed by the four digits; a missing
        // name gives only the digits.
        String userName = (mUserInfo.get("name") != null ? (String)mUserInfo.get("name") : "") + sb.toString();
        String gender = "0";
        String comment = "";
        // If the platform map has no "avatar_hd" entry, an empty avatar is sent.
        String avatar = mUserInfo.get("avatar_hd") != null ? (String)mUserInfo.get("avatar_hd") : "";
        String mobilePhone = "";
        String password = "";
        String openId = mOpenID;
        String loginType = mLoginType;
        String cover = "";

        // The true argument makes fastjson keep insertion order, so the keys are written in the
        // order they are put below.
        JSONObject body = new JSONObject(true);
        body.put("userName", userName);
        body.put("avatar", avatar);
        body.put("loginType", loginType);
        body.put("openId", openId);
        body.put("gender", gender);
        body.put("comment", comment);
        body.put("mobilePhone", mobilePhone);
        body.put("password", password);
        body.put("cover", cover);

        String url = UtilitiesHelper.mUrl + "/ws/addUser.json";
        OkHttpUtils.postString()
                .url(url)
                .content(body.toJSONString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.i("login th error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.i("add 3rd user response  ", response);
                        if (response != null) {
                            JSONObject obj = JSONObject.parseObject(response);
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            if (code != null && code.equals("200")) {
                                RegisterUserModel model = JSON.parseObject(response,RegisterUserModel.class);
                                // On code 200, the cached user object is cleared and the new id
                                // and token from RegisterUserModel go into AppContext's static
                                // fields before the screen closes.
                                AppContext.mUser = null;
                                AppContext.userID = String.valueOf(model.getUserId());
                                AppContext.mToken = String.valueOf(model.getToken());
                                LoginActivity.this.finish();
                            } else if (msg != null && msg.equals("user name is exist")) {
                                registerByThird();
                            } else if (msg != null){
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
