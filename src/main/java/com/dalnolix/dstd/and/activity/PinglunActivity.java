/*
 * Shows a paged list of comments for one content item and lets a logged-in user post a new one
 * from a popup. onCreate reads the contentId extra, builds the list and the popup, then initData
 * fetches page 1 from commentList.json. Pull-to-refresh and load-more go through
 * PullLoadMoreListener, which sets mIsFirst and mCurrentPage before getMoreCommentData sends the
 * same request. Every list response ends in processData, which either replaces or extends
 * mPinglunList and hands it to the adapter. fasong posts the typed text to addComment.json and
 * closes the activity when the reply code is "200".
 */
package com.dalnolix.dstd.and.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.PinglunAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.OperationModel;
import com.dalnolix.dstd.and.model.PinglunModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;

public class PinglunActivity extends Activity implements View.OnClickListener{
    private String contentId;
    private Context mContext;
    private List<PinglunModel.ListEntity> mPinglunList;
    /**
     * Sent as the "checked" field of every list request; it is static, so all instances share it,
     * and nothing in this class assigns it.
     */
    private static int mCommentType=1;
    private PinglunAdapter mPinglunCycleViewAdapter;
    private PullLoadMoreRecyclerView mPinglunRecyview;
    private TextView mTVfapinglun;
    private TextView mNoResult;
    private ImageView mFapinglunImg;
    private RelativeLayout mRLpinglunTop;
    /**
     * 1-based page number sent as pageNo; load-more raises it before the request and lowers it
     * again when the request fails or the server has no such page.
     */
    private int mCurrentPage;
    private int mPageSize;
    private String mUserid;
    /**
     * True for a refresh, so processData clears the list before adding; false for load-more, so
     * results are appended and a failure undoes the page increment.
     */
    private boolean mIsFirst;
    private EditText mETFapinglun;
    private PopupWindow mFapinglunView;
    private EditText mPinglunContent;
    private TextView mTVQuxiao;
    private TextView mTVFasong;
    private int mFapinglunWinWidth;
    private int mFapinglunWinHeight;
    private LinearLayout mWholeLayout;
    /**
     * Turns pull gestures into page state. Refresh goes back to page 1 and marks the result as
     * replacing the list, while load-more moves one page ahead and marks it as appending. Both
     * then reuse getMoreCommentData, which reads these fields when it builds the body.
     */
    class PullLoadMoreListener implements  PullLoadMoreRecyclerView.PullLoadMoreListener{
        @Override
        public void onRefresh() {
            mIsFirst=true;
            mCurrentPage = 1;
            getMoreCommentData();
        }

        @Override
        public void onLoadMore() {
            mIsFirst=false;
            mCurrentPage++;
            getMoreCommentData();
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a contentId there is nothing to load, so the activity closes before any view is
        // set up, and the return keeps the rest of onCreate from running.
        contentId=getIntent().getExtras().getString("contentId");
        if(contentId==null) {
            finish();
            return;
        }
        mContext=this;
        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pinglun);
        mFapinglunImg=(ImageView) findViewById(R.id.activity_pinglun_fapinglun_img);
        mFapinglunImg.setOnClickListener(this);
        mRLpinglunTop=(RelativeLayout)findViewById(R.id.activity_pinglun_layout_top);
        // The half-transparent top area also closes the activity when tapped (see onClick), and
        // the popup is anchored under it.
        mRLpinglunTop.setAlpha(0.5f);
        mRLpinglunTop.setOnClickListener(this);
        mPinglunList =new ArrayList<>();
        mPinglunCycleViewAdapter =new PinglunAdapter(this);
        mPinglunRecyview=(PullLoadMoreRecyclerView)findViewById(R.id.activity_pinglun_pullrecyview) ;
        mPinglunRecyview.setStaggeredGridLayout(1);
        mPinglunRecyview.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mPinglunRecyview.setAdapter(mPinglunCycleViewAdapter);
        mTVfapinglun=(TextView)findViewById(R.id.activity_pinglun_fapinglun);
        mTVfapinglun.setOnClickListener(this);
        mNoResult=(TextView)findViewById(R.id.activity_pinglun_noresult);
        mNoResult.setVisibility(View.GONE);
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's root view does not get layout params from a
        // container; it is only ever shown inside mFapinglunView.
        View popupView= inflater.inflate(R.layout.activity_fapinglun, null,false);
        mTVQuxiao=(TextView)popupView.findViewById(R.id.activity_fapinglun_quxiao);
        mTVQuxiao.setEnabled(true);
        mTVQuxiao.setOnClickListener(this);
        mTVFasong=(TextView)popupView.findViewById(R.id.activity_fapinglun_fasong);
        mTVFasong.setEnabled(true);
        mTVFasong.setOnClickListener(this);
        mPinglunContent=(EditText)popupView.findViewById(R.id.activity_fapinglun_content);
        // Full width and content height; focusable so the EditText inside can take keyboard input
        // instead of the activity behind it.
        mFapinglunView = new PopupWindow(popupView,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFapinglunView.setTouchable(true);
        mFapinglunView.setFocusable(true);
        mFapinglunView.setAnimationStyle(R.style.anim_menu_bottombar);
        // Measures the popup content with no constraints so its natural size can be read before it
        // is ever shown.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mFapinglunWinWidth =popupView.getMeasuredWidth();
        mFapinglunWinHeight =popupView.getMeasuredHeight();
        // Looks up the same view as mPinglunContent, so the text read in fasong and the focus and
        // keyboard handling here act on one EditText.
        mETFapinglun =(EditText)popupView.findViewById(
                R.id.activity_fapinglun_content);
        mETFapinglun.setFocusableInTouchMode(true);
        mCurrentPage = 1;
        mPageSize =5;
        // A userID of "-1" marks a user who is not logged in; list requests then send an empty
        // userId instead of "-1".
        if(AppContext.userID.compareTo("-1")==0){
            mUserid="";
        }else{
            mUserid=AppContext.userID;
        }
        // First load: page 1 with mIsFirst still false, so processData appends to the still-empty
        // list.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_pinglun_layout_top:
                PinglunActivity.this.finish();
                break;
            // The keyboard is hidden while the EditText is still attached, so its window token is
            // valid, and only then is the popup dismissed.
            case R.id.activity_fapinglun_quxiao: {
                InputMethodManager imm=(InputMethodManager)mETFapinglun.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mETFapinglun.getWindowToken(), 0);
                mFapinglunView.dismiss();
                break;
            }
            case R.id.activity_fapinglun_fasong:
                fasong();
                break;

            // The image and the text both open the compose popup; a user who is not logged in is
            // sent to LoginActivity instead.
            case R.id.activity_pinglun_fapinglun_img:
            case R.id.activity_pinglun_fapinglun:
                if(AppContext.userID.compareTo("-1")==0){
                    UtilitiesHelper.TransActivity(this,LoginActivity.class,null);
                }else{
                    // A second tap while the popup is open closes it, so the same control toggles
                    // it.
                    if(mFapinglunView.isShowing())
                    {
                        mFapinglunView.dismiss();
                    }else{
                        mRLpinglunTop.getHeight();
                        mRLpinglunTop.getTop();
                        mFapinglunView.showAsDropDown(mRLpinglunTop, 0, 0);
                        mFapinglunView.setFocusable(true);
                        // Clears any earlier draft and puts the cursor at the start before the
                        // keyboard appears.
                        mETFapinglun.setText("");
                        mETFapinglun.requestFocus();
                        mETFapinglun.setSelection(0);
                        InputMethodManager imm=(InputMethodManager)mETFapinglun.getContext().getSystemService(INPUT_METHOD_SERVICE);
                        Timer timer = new Timer();
                        // The keyboard request runs 900 ms later on the Timer's thread, after the
                        // popup has been shown and focus requested above.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                InputMethodManager imm=(InputMethodManager)mETFapinglun.getContext().getSystemService(INPUT_METHOD_SERVICE);
                                imm.showSoftInput(mETFapinglun,0);
                            }
                        }, 900);
                    }
                }
                break;
        }
    }
    /**
     * Sends the popup's text as a new comment. Empty input stops here with a toast and no request.
     * Otherwise one JSON body goes to addComment.json, and the callback either closes the activity
     * or shows a failure toast.
     */
    private void fasong(){
        if(mPinglunContent.getText().length()==0)
        {
            Toast.makeText(this, "请输入评论内容！", Toast.LENGTH_SHORT).show();
            return;
        }
        String text=mPinglunContent.getText().toString();
        // The ordered fastjson JSONObject keeps keys in insertion order, so the body is serialised
        // as contentId, userId, text.
        JSONObject body = new JSONObject(true);
        body.put("contentId", contentId);
        // The raw AppContext.userID is sent, not mUserid; the popup only opens for a logged-in
        // user, so this is a real id here.
        body.put("userId", AppContext.userID);
        body.put("text", text);
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+"/ws/addComment.json")
                .content(body.toJSONString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Toast.makeText(mContext, "评论失败，请重试！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        // Only code "200" counts as success. In that case the keyboard is hidden
                        // and the activity finishes, returning to the screen that opened it. Any
                        // other code shows the failure toast, and a null response does nothing.
                        if(response!=null) {
                            Log.i("response ",response);
                            OperationModel model=JSON.parseObject(response,OperationModel.class);
                            if(model.getCode().compareTo("200")==0){
                                Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
                                InputMethodManager imm=(InputMethodManager)mETFapinglun.getContext().getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(mETFapinglun.getWindowToken(), 0);
                                finish();
                            }else{
                                Toast.makeText(mContext, "评论失败，请重试！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    /**
     * Loads the first page once from onCreate. Network errors are only logged, and page state is
     * left alone because nothing was incremented.
     */
    private void initData()
    {
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+"/ws/commentList.json")

                .content("{\"contentId\":\""+contentId+"\",\"userId\":\""+mUserid+"\", \"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\",\"checked\":\""+String.valueOf(mCommentType)+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Log.i("error  ",e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        if(response!=null){
                            PinglunModel pinglunModel=JSON.parseObject(response,PinglunModel.class);
                            processData(pinglunModel);
                            Log.i("response ",response);
                        }

                    }
                });

    }
    /**
     * With a total above zero it either reports that there is no further page or merges the
     * returned list. A total of zero shows the empty-result text, and so does a null model. The
     * loading indicator is stopped in both branches that have a model.
     */
    private void processData(PinglunModel pinglunModel){
        if(pinglunModel!=null)
        {
            if(pinglunModel.getTotalCount()>0){
                mPinglunRecyview.setVisibility(View.VISIBLE);
                mNoResult.setVisibility(View.GONE);
                // The server echoes back a lower pageNo when the requested page does not exist.
                // For example, load-more asks for page 4, the reply says pageNo 3, so a toast
                // appears and mCurrentPage goes back to 3.
                if(mCurrentPage>pinglunModel.getPageNo()){
                    Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                    mCurrentPage--;
                }else{
                    // A refresh replaces the list, so old entries go first; load-more keeps them
                    // and appends the new page below.
                    if(mIsFirst)
                    {
                        mPinglunList.clear();
                    }

                    mPinglunList.addAll(pinglunModel.getList());
                    mPinglunCycleViewAdapter.setData(mPinglunList);
                    if(pinglunModel.getList().size()==0){

                    }
                    mPinglunCycleViewAdapter.notifyDataSetChanged();
                }
                mPinglunRecyview.setPullLoadMoreCompleted();
            }else{
                mPinglunRecyview.setVisibility(View.GONE);
                mNoResult.setVisibility(View.VISIBLE);
                mPinglunRecyview.setPullLoadMoreCompleted();
            }
        }else{
            mPinglunRecyview.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);

        }


    }
    /**
     * Sends the same list request as initData, using whatever mCurrentPage and mIsFirst the
     * listener has just set. Every outcome stops the pull indicator, and a failed load-more lowers
     * the page number again.
     */
    private void getMoreCommentData(){
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+"/ws/commentList.json")

                .content("{\"contentId\":\""+contentId+"\",\"userId\":\""+mUserid+"\", \"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\",\"checked\":\""+String.valueOf(mCommentType)+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        Log.i("error  ",e.toString());
                        // A refresh stays on page 1, while a failed load-more goes back, for
                        // example from 3 to 2, so the next pull asks for page 3 again.
                        if (!mIsFirst) mCurrentPage--;
                        mPinglunRecyview.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        if(response!=null){
                            Log.i("response ",response);
                            // Parsing sits in a try block so a malformed reply, or an exception
                            // inside processData, rolls the page back the same way a network error
                            // does.
                            try {
                                PinglunModel pinglunModel=JSON.parseObject(response,PinglunModel.class);
                                processData(pinglunModel);
                            }catch (Exception e){
                                if (!mIsFirst) mCurrentPage--;
                                mPinglunRecyview.setPullLoadMoreCompleted();
                            }

                        }

                    }
                });

    }

}
