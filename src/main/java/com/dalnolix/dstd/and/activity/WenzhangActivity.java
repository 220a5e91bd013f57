/*
 * Shows one article. The id from the launching intent drives a POST to the content endpoint, and
 * processData turns the parsed reply into the WebView page, the share, collect and comment counts,
 * and the fields used for sharing. A second request, made only for logged-in users, reads whether
 * the article is already collected. The collect icon then toggles that state through another
 * request and adjusts the count locally on success. Share and comment taps open a popup of share
 * targets or the comment screen, or the login screen when no user is set.
 */
package com.dalnolix.dstd.and.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.helper.ShareHelper;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.dalnolix.dstd.and.model.WenzhangXiangqingModel;
import com.dalnolix.dstd.and.view.MyPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.MediaType;

// 文章详情页
public class WenzhangActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Held so the anonymous network callbacks can show toasts and read assets through this
     * activity.
     */
    private Context mContext;


    /**
     * Article id from the "contentId" extra; every request made by this screen sends it.
     */
    private String mWenzhangID;
    /**
     * Title, short title, image URL and article link are filled by processData and passed as they
     * stand to each share call; until the content reply arrives they are null.
     */
    private String mWenzhangTitle;
    private String mWenzhangShortTitle;
    private String mWenzhangImgUrl;
    private String mWenzhangUrl;

    private LinearLayout mContentLayout;
    private MyPopupWindow menuWindow; //弹出框
    /**
     * Mirrors whether the current user has collected the article. It is set from the collectExist
     * reply, flipped only after a successful collect call, and decides which operate value
     * updateCollectState sends.
     */
    private boolean mIsCollect;

    private LinearLayout mLlpinglun;
    private TextView mCollectNum;
    private TextView mPinglunNum;
    private TextView mShareNum;
    private ImageView mShareImg;
    private ImageView mCollectImg;
    private ImageButton mBack;
    private ScrollView mContentScroll;
    private WebView mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWenzhangID = getIntent().getExtras().getString("contentId");
        if (mWenzhangID == null) {
            finish();
        }

        mContext = this;
        mIsCollect = false;
        setContentView(R.layout.activity_wenzhang);

        TextView topTitle = (TextView) findViewById(R.id.activity_wenzhang_toptitle);
        if (AppContext.mCurrentPage == 0){
            topTitle.setText("大圣探店");
        } else if (AppContext.mCurrentPage == 1){
            topTitle.setText("大圣探店");
        } else {
            topTitle.setText("大圣探店");
        }

        // 初始化按钮控件
        mLlpinglun = (LinearLayout) findViewById(R.id.layout_wenzhang_pinglun);
        mLlpinglun.setOnClickListener(this);

        mCollectNum = (TextView) findViewById(R.id.activity_wenzhang_collectnum);
        mPinglunNum = (TextView) findViewById(R.id.activity_wenzhang_pinglunnum);
        mShareNum = (TextView) findViewById(R.id.activity_wenzhang_sharennum);

        mShareImg = (ImageView) findViewById(R.id.activity_wenzhang_shareimg);
        mShareImg.setOnClickListener(this);

        mCollectImg = (ImageView) findViewById(R.id.activity_wenzhang_collectimg);
        mCollectImg.setOnClickListener(this);

        mContentScroll = (ScrollView) findViewById(R.id.activity_wenzhang_scroll);
        // The content layout is inflated without a parent and then attached as the scroll view's
        // child, so it scrolls as one unit.
        mContentLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.activity_wenzhang_content, null);


        mContentScroll.addView(mContentLayout);


        mWebview = (WebView) findViewById(R.id.activity_wenzhang_contentwebview);

        mBack = (ImageButton) findViewById(R.id.activity_wenzhang_backbtn);
        mBack.setOnClickListener(this);

        // Both requests run asynchronously and their replies may arrive in either order; they
        // update different views, so the order does not matter.
        initData(mWenzhangID);
        checkCollect();
    }



    private void checkCollect(){
        // This screen treats a user id of "-1" as logged out, so the collected state is only
        // queried for a real user; otherwise the icon keeps its layout default.
        if (!(AppContext.userID.equals("-1"))) {
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/collectExist.json").content("{\"contentId\":\"" + mWenzhangID + "\",\"userId\":\"" + AppContext.userID + "\"}")
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    if (response != null) {
                        OperationModel model = JSON.parseObject(response, OperationModel.class);
                        // Only a reply code of 800 marks the article as collected, and any other
                        // code resets icon and flag to not collected; a failed request leaves both
                        // untouched.
                        if (model.getCode().compareTo("800") == 0){
                            mCollectImg.setBackgroundResource(R.drawable.like_select);
                            mIsCollect = true;
                        } else {
                            mCollectImg.setBackgroundResource(R.drawable.like);
                            mIsCollect = false;
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_wenzhang_backbtn:
                finish();
                break;

            case R.id.activity_wenzhang_shareimg:
                // A new popup is built on every tap, with itemsOnClick as the handler for its
                // share targets; reassigning menuWindow makes that handler dismiss the latest
                // popup.
                menuWindow = new MyPopupWindow(this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.activity_wenzhang_ll),
                        Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置布局显示的位置
                break;

            case R.id.activity_wenzhang_collectimg:
                // Logged-out users are sent to login, and the break skips the toggle request.
                if (AppContext.userID.compareTo("-1") == 0){
                    UtilitiesHelper.TransActivity(this, LoginActivity.class, null);
                    break;
                }
                updateCollectState();
                break;

            case R.id.layout_wenzhang_pinglun:
                if (AppContext.userID.compareTo("-1") == 0) {
                    UtilitiesHelper.TransActivity(this, LoginActivity.class, null);
                } else {
                    // The comment screen gets the same "contentId" key this activity reads, so it
                    // can work on this article.
                    Bundle bd = new Bundle();
                    bd.putString("contentId", mWenzhangID);
                    UtilitiesHelper.TransActivity(this, PinglunActivity.class, bd);
                }
                break;

            default:
                break;
        }
    }

    private void updateCollectState(){
        // operate asks for the opposite of the current state: "1" when not collected, "0" when
        // already collected. For example, with mIsCollect false the body is
        // {"contentId":"<id>","userId":"<user>","operate":"1"}.
        String operate = "1";
        if (mIsCollect == true)
            operate = "0";

        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/collect.json").content("{\"contentId\":\""+mWenzhangID+"\",\"userId\":\""+AppContext.userID+"\",\"operate\":\""+operate+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null){
                    OperationModel model = JSON.parseObject(response, OperationModel.class);
                    // Only code 200 counts as success. The shown count is then adjusted by one
                    // from its current text rather than refetched, so a shown 12 becomes 13 on
                    // collect and 11 on uncollect. Other codes change nothing but are still
                    // logged.
                    if (model.getCode().compareTo("200") == 0) {
                        if (mIsCollect) {
                            mIsCollect = false;
                            mCollectImg.setBackgroundResource(R.drawable.like);
                            mCollectNum.setText(String.valueOf(Integer.valueOf(mCollectNum.getText().toString()) - 1));
                            Toast.makeText(mContext, "已取消收藏！", Toast.LENGTH_SHORT).show();
                        } else {
                            mIsCollect = true;
                            mCollectImg.setBackgroundResource(R.drawable.like_select);
                            mCollectNum.setText(String.valueOf(Integer.valueOf(mCollectNum.getText().toString()) + 1));
                            Toast.makeText(mContext, "已收藏！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    Log.i("response ", response);
                }
            }
        });
    }


    private void initData(final String wenzhangID) {

        // A null or empty id sends no request, leaving the counts and WebView at their layout
        // defaults.
        if (null != wenzhangID && !wenzhangID.isEmpty()) {
            // Requests page 1 of the content. Every value shown on this screen comes from the
            // parsed WenzhangXiangqingModel.
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/content.json").content("{\"contentId\":\""+mWenzhangID+"\",\"pageNo\":\"1\"}")
                    .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    if (response != null) {
                        WenzhangXiangqingModel model = JSON.parseObject(response, WenzhangXiangqingModel.class);
                        processData(model);
                        Log.i("response ", response);
                    }
                }
            });
        }
    }


    private void processData(WenzhangXiangqingModel model) {

        // Without body text the WebView stays unloaded, but the counts and share data below are
        // still filled.
        if (model.getTxt() != null){
            String originalStr = model.getTxt();
            // Every occurrence of the Content_holder marker in the asset template is replaced by
            // the article HTML as it stands.
            String tempHtml = readAssertResource(mContext, "temp/temp.html").replace("Content_holder", originalStr);
            // 把内容放到本地模板的指定位置上, 然后用loadDataWithBaseURL()进行加载.
            mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
            // The HTML is handed as it is, so '%' and '#' in it stay text, not URL escapes.
            mWebview.loadDataWithBaseURL(null, tempHtml, "text/html", "utf-8", null);
        }

        mShareNum.setText(String.valueOf(model.getShareCount()));
        mCollectNum.setText(String.valueOf(model.getCollectCount()));
        mPinglunNum.setText(String.valueOf(model.getCommentCount()));

        mWenzhangTitle = model.getTitle();
        mWenzhangShortTitle = model.getShortTitle();
        // The title image path from the reply is appended to the server base URL to give the image
        // address used for sharing.
        mWenzhangImgUrl = UtilitiesHelper.mUrl + model.getTitleImg();
        mWenzhangUrl = model.getUrl();
    }



    //为弹出窗口实现监听类
    View.OnClickListener itemsOnClick = new View.OnClickListener(){
        // The popup is dismissed before dispatching, so it closes for any tapped view;
        // unrecognized ids only close it.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.myshare_weixin:
                    ShareHelper.shareWeChat(mWenzhangTitle, mWenzhangShortTitle, mWenzhangImgUrl, mWenzhangUrl);
                    break;
                case R.id.myshare_pengyouquan:
                    ShareHelper.sharePengyouquan(mWenzhangTitle, mWenzhangShortTitle, mWenzhangImgUrl, mWenzhangUrl);
                    break;
                case R.id.myshare_weibo:
                    ShareHelper.shareWeibo(mWenzhangTitle, mWenzhangShortTitle, mWenzhangImgUrl, mWenzhangUrl);
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Returns the whole asset as one string, or an empty string when the asset cannot be opened or
     * read.
     */
    private String readAssertResource(Context context, String assetsFilePath) {
        AssetManager assetManager = context.getAssets();
        String strResponse = "";

        try {
            // Loads the template to InputStream obtained from AssetManager
            InputStream ims = assetManager.open(assetsFilePath);
            // Constructs  the String using the template InputStream
            strResponse = getStringFromInputStream(ims);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResponse;
    }

    private String getStringFromInputStream(InputStream inputStream) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // InputStreamReader uses the platform default charset, and readLine strips line
            // endings, so the template's lines are joined with nothing between them.
            br = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            // Closing the reader in finally also closes the asset stream beneath it; close errors
            // are ignored.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }
        return sb.toString();
    }



}
