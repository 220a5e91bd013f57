/*
 * Shows one event's details, loaded by a content id passed in the launching intent, and lets the
 * user collect, share, comment on, join or leave it. onCreate binds the views and then sends three
 * independent asynchronous posts. initData loads the event and hands it to processData, which
 * fills the title, counts, HTML body, remaining days and a progress marker. checkCollect and
 * checkIsCanjia set the two flags mIsCollect and mIsCanjia, which the click handlers later read to
 * decide whether to send the add or remove request. A user id of "-1" is treated as signed out: no
 * state checks are sent, and protected actions open LoginActivity instead.
 */
package com.dalnolix.dstd.and.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.ShareHelper;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.HuodongXiangqingModel;
import com.dalnolix.dstd.and.model.OperationModel;
import com.dalnolix.dstd.and.view.MyPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

public class HuodongXiangqingActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBack;
    /**
     * True once the server reports this user has joined the event; it picks exitEvent versus the
     * join dialog in updateCanjiaState and decides the button label.
     */
    private boolean mIsCanjia;
    /**
     * True once the server reports the event is collected by this user; it picks operate "0"
     * versus "1" in updateCollectState.
     */
    private boolean mIsCollect;

    private LinearLayout mLlpinglun;
    private ScrollView mContentScroll;
    private LinearLayout mContentLayout;
    private TextView mTitle;
    private SimpleDraweeView mTitleImg;
    private ImageView mCollectImg;
    private TextView mCollectNum;
    private ImageView mShareImg;
    private TextView mShareNum;
    private TextView mCommentNum;

    private ImageView mPerImg;
    private TextView mPerNum;
    private TextView mCanjiarenshu;
    private TextView mShengyutianshu;
    private ImageView mTotalImg;
    /**
     * Content id from the intent, sent in every request body on this screen and passed on to
     * PinglunActivity.
     */
    private String mHuodongID;

    private EditText mNameET;
    private EditText mPhoneET;
    private Button mCanjiaEnterBtn;
    private Button mCanjiaCancelBtn;
    private TextView mCanjia;
    private WebView mWebview;
    /**
     * The four share fields below stay null until processData runs, so sharing before the event
     * loads passes nulls to ShareHelper.
     */
    private String mHuodongImgUrl;
    private String mHuodongUrl;
    private String mHuodongTitle;
    private String mHuodongShortTitle;
    /**
     * Recreated on each share click; itemsOnClick dismisses whichever instance is current.
     */
    private MyPopupWindow mMenuWindow;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the "contentId" extra; getExtras() must be non-null for this line to complete.
        mHuodongID = getIntent().getExtras().getString("contentId");
        if (mHuodongID == null) {
            HuodongXiangqingActivity.this.finish();
        }

        setContentView(R.layout.activity_huodongxiangqing);

        TextView topTitle = (TextView)findViewById(R.id.activity_huodongxiangqing_toptitle);
        if(AppContext.mCurrentPage == 0){
            topTitle.setText("大圣探店");
        }else if(AppContext.mCurrentPage == 1){
            topTitle.setText("大圣探店");
        }else{
            topTitle.setText("大圣探店");
        }

        mLlpinglun = (LinearLayout) findViewById(R.id.activity_huodongxiangqing_pinglun);
        mLlpinglun.setOnClickListener(this);

        mBack = (ImageButton)findViewById(R.id.activity_huodongxiangqing_backbtn);
        mBack.setOnClickListener(this);
        mContentScroll = (ScrollView) findViewById(R.id.activity_huodongxiangqing_scroll);
        // The content layout is inflated and attached to the scroll view before the lookups below,
        // because the activity's findViewById only searches views already in its hierarchy.
        mContentLayout = (LinearLayout)LinearLayout.inflate(HuodongXiangqingActivity.this,R.layout.activity_huodongxiangqing_content,null);
        mContentScroll.addView(mContentLayout);

        mTitle = (TextView)findViewById(R.id.activity_huodongxiangqing_content_title);
        mTitleImg = (SimpleDraweeView)findViewById(R.id.activity_huodongxiangqing_content_titleimg);

        mCollectImg = (ImageView)findViewById(R.id.activity_huodongxiangqing_collectImg);
        mCollectImg.setOnClickListener(this);
        mCommentNum = (TextView)findViewById(R.id.activity_huodongxiangqing_commentNum);
        mCollectNum = (TextView)findViewById(R.id.activity_huodongxiangqing_collectNum);
        mShareNum = (TextView)findViewById(R.id.activity_huodongxiangqing_shareNum);
        mShareImg = (ImageView)findViewById(R.id.activity_huodongxiangqing_shareImg);
        mShareImg.setOnClickListener(this);

        mPerNum = (TextView)findViewById(R.id.activity_huodongxiangqing_content_pernum);
        mPerImg = (ImageView)findViewById(R.id.activity_huodongxiangqing_content_perimg);
        mTotalImg = (ImageView)findViewById(R.id.activity_huodongxiangqing_content_totalimg);

        mCanjia = (TextView)findViewById(R.id.activity_huodongxiangqing_content_canjia);
        mCanjia.setOnClickListener(this);
        mCanjiarenshu = (TextView)findViewById(R.id.activity_huodongxiangqing_content_canjiarenshu);
        mShengyutianshu = (TextView)findViewById(R.id.activity_huodongxiangqing_content_shengyutianshu);
        mWebview = (WebView)findViewById(R.id.activity_huodongxiangqing_content_webview);

        // Kept so the network callbacks can build Toasts against this activity.
        mContext = this;

        // Starts as not collected, so a signed-out user, for whom checkCollect sends nothing, sees
        // the add action on the first tap.
        mIsCollect = false;

        // The three requests run concurrently and each writes different views and flags, so their
        // completion order does not matter.
        initData(mHuodongID);
        checkCollect();
        checkIsCanjia();
    }

    /**
     * Asks the server whether this user has collected the event and syncs the heart icon and
     * mIsCollect to the answer; signed-out users get no request.
     */
    private void checkCollect() {
        if(!AppContext.userID.equals("-1")){
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/collectExist.json")
                    .content(
                            "{\"contentId\":\""+mHuodongID+"\",\"userId\":\""+ AppContext.userID +"\"}"
                    )
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            if (response != null) {
                                OperationModel model = JSON.parseObject(response, OperationModel.class);
                                // Only code "800" counts as collected; any other code resets the
                                // icon and flag to the uncollected state.
                                if(model.getCode().compareTo("800") == 0){
                                    mCollectImg.setBackgroundResource(R.drawable.like_select);
                                    mIsCollect = true;
                                }else{
                                    mCollectImg.setBackgroundResource(R.drawable.like);
                                    mIsCollect = false;
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Sets the join button to "参加" (join) or "退出" (exit) with matching mIsCanjia; signed-out users
     * are set locally to not joined without a request.
     */
    private void checkIsCanjia() {
        if(AppContext.userID.equals("-1")){
            mCanjia.setText("参加");
            mIsCanjia = false;
        }else {
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/isJoinEvent.json")
                    .content(
                            "{\"contentId\":\""+mHuodongID+"\",\"userId\":\""+AppContext.userID+"\"}"
                    )
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            if (response != null) {
                                OperationModel model = JSON.parseObject(response, OperationModel.class);
                                // As in checkCollect, code "800" alone means joined and every
                                // other code means not joined.
                                if(model.getCode().compareTo("800")==0){
                                    mCanjia.setText("退出");
                                    mIsCanjia = true;
                                }else{
                                    mCanjia.setText("参加");
                                    mIsCanjia = false;
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Requests page 1 of the event by content id and passes the parsed model to processData; a
     * null or empty id sends nothing.
     */
    private void initData(String huodongID) {
        if(huodongID != null && !huodongID.isEmpty()) {
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/event.json")
                    .content(
                            "{\"contentId\":\""+ mHuodongID +"\",\"pageNo\":\"1\"}"
                    )
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            if (response != null) {
                                // The response is parsed directly into HuodongXiangqingModel, and
                                // processData reads its fields without further checks on the
                                // model.
                                HuodongXiangqingModel model = JSON.parseObject(response, HuodongXiangqingModel.class);
                                processData(model);
                                Log.i("response ", response);
                            }
                        }
                    });
        }
    }

    /**
     * Copies the event model into the views, places the participation marker over the total bar,
     * and stores the title, image URL and link for sharing.
     */
    private void processData(HuodongXiangqingModel model) {
        if(model.getTxt() != null){
            mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
            // A null base URL renders the HTML body as standalone data, so relative links in it
            // have no base to resolve against.
            mWebview.loadDataWithBaseURL(null, model.getTxt(), "text/html", "utf-8", null);
        }
        if(model.getTitle() != null){
            mTitle.setText(model.getTitle());
        }
        if(model.getTitleImg() != null){
            mTitleImg.setImageURI(Uri.parse(UtilitiesHelper.mUrl+model.getTitleImg()));
        }
        // Each count is written only when it is above -1, so a negative count leaves the view's
        // previous text in place.
        if(model.getCommentCount() > -1){
            mCommentNum.setText(String.valueOf(model.getCommentCount()));
        }
        if(model.getCollectCount() > -1){
            mCollectNum.setText(String.valueOf(model.getCollectCount()));
        }
        if(model.getShareCount() > -1){
            mShareNum.setText(String.valueOf(model.getShareCount()));
        }

        // The participant line always shows the entries count with "人", the people unit.
        mCanjiarenshu.setText("已参加: "+model.getEntriesCount()+"人");

        long endDate = model.getEndDate();
        long startDate = model.getStartDate();
        // Whole days left, counted from the start or from now if the event has begun, truncated
        // by integer division and never below 0. For example, 259,200,000 ms left / 86,400,000 = 3,
        // and 3.9 days also shows as 3.
        long shengyutianshu = Math.max(0, endDate - Math.max(startDate, System.currentTimeMillis()))/(1000 * 60 * 60 * 24);

        mShengyutianshu.setText("剩余 "+String.valueOf(shengyutianshu)+"天");

        // The marker image and the percentage text share these layout params below, so both move
        // to the same left margin.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPerImg.getLayoutParams();

        // Widths are read at the moment the response arrives, so they reflect whatever layout pass
        // has already happened.
        int perimgWidth = mPerImg.getWidth();
        int totalWidth = mTotalImg.getWidth();
        float halfper = 1.0f * perimgWidth / 2;

        // The marker's centre sits at the joined fraction of the bar width; for example a 600 px
        // bar with 30 of 100 places gives 600 × 30 / 100 = 180.
        float centerPer = totalWidth * (1.0f * model.getEntriesCount()) / model.getTotalCount();

        // Shifts from centre to left edge by half the marker width; with a 40 px marker, 180 − 20
        // = 160.
        halfper = centerPer - halfper;

        // Clamps at the bar's start; 1 of 100 entries gives 6 − 20 = −14, which becomes 0.
        if(halfper < 0){
            halfper = 0;
        }

        int perleft = mTotalImg.getLeft() + (int)halfper;

        // Clamps at the bar's end; 100 of 100 entries gives left + 580, whose right edge at left +
        // 620 passes left + 600, so the marker moves back to left + 560.
        if(perleft + perimgWidth > mTotalImg.getLeft() + totalWidth){
            perleft = mTotalImg.getLeft() + totalWidth - perimgWidth;
        }

        // The margin is absolute from the parent's left edge, because mTotalImg.getLeft() was
        // added in above.
        lp.setMargins(perleft,0,0,0);

        mPerImg.setLayoutParams(lp);
        mPerNum.setLayoutParams(lp);

        // Percentage is truncated, not rounded; 2 of 3 gives 66.66, which shows as "66%".
        int per = (int)(1.0f * model.getEntriesCount() / model.getTotalCount() * 100);

        mPerNum.setText(String.valueOf(per)+"%");
        mHuodongTitle = model.getTitle();
        // The short title is the same string as the title; both go to every share call.
        mHuodongShortTitle = model.getTitle();
        // The image URL is the server base plus the relative path from the model, the same form
        // used for mTitleImg.
        mHuodongImgUrl = UtilitiesHelper.mUrl+model.getTitleImg();
        mHuodongUrl = model.getUrl();
    }

    /**
     * Dispatches the screen's click targets by view id; comment, collect and join first redirect
     * signed-out users to LoginActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_huodongxiangqing_backbtn:
                HuodongXiangqingActivity.this.finish();
                break;
            case R.id.activity_huodongxiangqing_pinglun:

                if(AppContext.userID.compareTo("-1") == 0){
                    UtilitiesHelper.TransActivity(HuodongXiangqingActivity.this, LoginActivity.class,null);
                }else {
                    Bundle bd = new Bundle();
                    bd.putString("contentId", mHuodongID);
                    // PinglunActivity receives the same "contentId" key this activity was started
                    // with.
                    UtilitiesHelper.TransActivity(HuodongXiangqingActivity.this, PinglunActivity.class, bd);
                }

                break;

            case R.id.activity_huodongxiangqing_collectImg:

                if(AppContext.userID.compareTo("-1") == 0){
                    UtilitiesHelper.TransActivity(HuodongXiangqingActivity.this, LoginActivity.class,null);
                }else {
                    updateCollectState();
                }

                break;

            case R.id.activity_huodongxiangqing_shareImg:

                // The popup is built with itemsOnClick, so choosing a share target runs that
                // listener with the fields processData stored.
                mMenuWindow = new MyPopupWindow(HuodongXiangqingActivity.this, itemsOnClick);
                //显示窗口
                mMenuWindow.showAtLocation((View) HuodongXiangqingActivity.this.findViewById(R.id.activity_huodongxiangqing_ll),
                        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

                break;

            case R.id.activity_huodongxiangqing_content_canjia:
                if(AppContext.userID.compareTo("-1") == 0){
                    UtilitiesHelper.TransActivity(HuodongXiangqingActivity.this, LoginActivity.class,null);
                }else {
                    updateCanjiaState();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Leaves the event directly when already joined; otherwise opens a dialog that collects a name
     * and phone before posting joinEvent.
     */
    private void updateCanjiaState() {
        // This body carries only content and user ids; the join request builds its own body with
        // the entered name and phone.
        String content = "{\"contentId\":\"" + mHuodongID + "\",\"userId\":\"" + AppContext.userID + "\"}";
        if(mIsCanjia){
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/exitEvent.json")
                    .content(content)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            if(response != null){
                                OperationModel model = JSON.parseObject(response, OperationModel.class);
                                // The branch depends on the flag when the response arrives; while
                                // still joined, only code "801" flips to not joined and relabels
                                // the button "参加".
                                if(mIsCanjia){
                                    if(model.getCode().compareTo("801") == 0){
                                        mIsCanjia = false;
                                        mCanjia.setText("参加");

                                        Toast.makeText(mContext,"已退出！",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    if(model.getCode().compareTo("800") == 0){
                                        mIsCanjia = true;
                                        mCanjia.setText("退出");

                                        Toast.makeText(mContext,"已参加！",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                Log.i("response ", response);
                            }
                        }
                    });
        }else{
            // The dialog's layout is set through the builder, so its views exist only after show()
            // below.
            final AlertDialog dialog = new AlertDialog.Builder(HuodongXiangqingActivity.this).setView(R.layout.activity_huodongxiangqing_canjiaxinxi).create();
            dialog.show();
            // These lookups must follow dialog.show(); before that, the dialog has no content view
            // and findViewById finds nothing.
            mNameET = (EditText) dialog.findViewById(R.id.activity_huodongxiangqing_canjiaxinxi_xm);
            mPhoneET = (EditText) dialog.findViewById(R.id.activity_huodongxiangqing_canjiaxinxi_dh);

            mCanjiaEnterBtn = (Button) dialog.findViewById(R.id.activity_huodongxiangqing_canjiaxinxi_qdbtn);
            // Confirm stays disabled until textWatcher sees a non-empty name and an 11-character
            // phone.
            mCanjiaEnterBtn.setEnabled(false);

            // Both fields share one watcher, which re-checks both fields on every edit, so the
            // order of typing does not matter.
            mNameET.addTextChangedListener(textWatcher);
            mPhoneET.addTextChangedListener(textWatcher);

            // Each confirm tap sends a new joinEvent request; the dialog closes only on a
            // successful join response.
            mCanjiaEnterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user input is serialized as JSON strings so quotes cannot break the request body
                    OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/joinEvent.json")
                            .content(
                                    "{\"contentId\":\""+mHuodongID+"\",\"userId\":\""+AppContext.userID+"\",\"realName\":"+ JSON.toJSONString(mNameET.getText().toString()) +",\"eventMobilePhone\":"+
                                    JSON.toJSONString(mPhoneET.getText().toString()) + "}"
                            )
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                }

                                @Override
                                public void onResponse(String response, int i) {
                                    if(response != null){
                                        OperationModel model = JSON.parseObject(response, OperationModel.class);
                                        // Same response handling as the exit request, keyed on the
                                        // flag at response time; code "800" marks the user as
                                        // joined.
                                        if(mIsCanjia){
                                            if(model.getCode().compareTo("801") == 0){
                                                mIsCanjia = false;
                                                mCanjia.setText("参加");

                                                Toast.makeText(mContext,"已退出！",Toast.LENGTH_SHORT).show();
                                            }
                                        }else{
                                            if(model.getCode().compareTo("800") == 0){
                                                mIsCanjia = true;
                                                mCanjia.setText("退出");

                                                Toast.makeText(mContext,"已参加！",Toast.LENGTH_SHORT).show();

                                                // Dismissal happens only here, so a failed or
                                                // non-"800" response leaves the dialog open for
                                                // another try.
                                                dialog.dismiss();
                                            }
                                        }
                                        Log.i("response ", response);
                                    }
                                }
                            });
                }
            });
            // Cancel only closes the dialog; no request is sent and mIsCanjia is unchanged.
            mCanjiaCancelBtn = (Button) dialog.findViewById(R.id.activity_huodongxiangqing_canjiaxinxi_qxbtn);
            mCanjiaCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Closes the popup first, then passes the stored title, short title, image URL and link to
        // the ShareHelper method for the chosen target.
        public void onClick(View v) {
            mMenuWindow.dismiss();
            switch (v.getId()) {
                case R.id.myshare_weixin:
                    ShareHelper.shareWeChat(mHuodongTitle,mHuodongShortTitle,mHuodongImgUrl,mHuodongUrl);
                    break;

                case R.id.myshare_pengyouquan:
                    ShareHelper.sharePengyouquan(mHuodongTitle, mHuodongShortTitle, mHuodongImgUrl,mHuodongUrl);
                    break;

                case R.id.myshare_weibo:
                    ShareHelper.shareWeibo(mHuodongTitle,mHuodongShortTitle, mHuodongImgUrl,mHuodongUrl);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Enables the join confirm button based on the current mNameET and mPhoneET, which
     * updateCanjiaState assigns before attaching this watcher.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The phone must be exactly 11 characters; 10 or 12 keep the button disabled, and the
            // content of the text is not checked.
            if(mNameET.length() > 0 && mPhoneET.length() == 11){
                mCanjiaEnterBtn.setEnabled(true);
            }else{
                mCanjiaEnterBtn.setEnabled(false);
            }
        }
    };

    /**
     * Posts the opposite of the current collect state and, on code "200", flips mIsCollect, swaps
     * the icon and adjusts the shown count by one.
     */
    private void updateCollectState(){
        // operate is "1" to collect and "0" to remove, chosen from mIsCollect at the time of the
        // tap.
        String operate = "1";
        if(mIsCollect){
            operate = "0";
        }
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/collect.json")
                .content("{\"contentId\":\""+ mHuodongID +"\",\"userId\":\""+AppContext.userID+"\",\"operate\":\""+operate+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }
                    @Override
                    public void onResponse(String response, int i) {

                        if (response != null) {
                            OperationModel model = JSON.parseObject(response, OperationModel.class);

                            // Any code other than "200" leaves the flag, icon and count unchanged.
                            if(model.getCode().compareTo("200") == 0){
                                if(mIsCollect){
                                    mIsCollect = false;
                                    mCollectImg.setBackgroundResource(R.drawable.like);
                                    // The count is changed locally by parsing the displayed text;
                                    // "12" becomes "11" here, or "13" in the branch below, with no
                                    // reload from the server.
                                    mCollectNum.setText(String.valueOf(Integer.valueOf(mCollectNum.getText().toString()) - 1));

                                    Toast.makeText(mContext,"已取消收藏！",Toast.LENGTH_SHORT).show();
                                }else{
                                    mIsCollect = true;
                                    mCollectImg.setBackgroundResource(R.drawable.like_select);
                                    mCollectNum.setText(String.valueOf(Integer.valueOf(mCollectNum.getText().toString()) + 1));

                                    Toast.makeText(mContext,"已收藏！",Toast.LENGTH_SHORT).show();
                                }
                            }
                            Log.i("response ", response);
                        }
                    }
                });
    }

}
