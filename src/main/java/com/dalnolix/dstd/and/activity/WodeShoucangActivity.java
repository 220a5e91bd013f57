/*
 * Favourites list that posts the user id, the current tab's channel id and a page to
 * collectList.json and feeds the parsed rows into ShoucangAdapter. Refresh and tab taps set
 * mIsFirst and reset the page to 1 so the next reply replaces the rows; load-more clears mIsFirst
 * and advances the page so the reply is appended. processData owns the list and ends the pull
 * indicator; onError ends it too and leaves the rows as they were. An edit button toggles the
 * adapter's edit mode.
 */
package com.dalnolix.dstd.and.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.ShoucangAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.ShoucangModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 我的收藏Activity
 *
 * Favourites list with two tabs, which send channelId 70 and 73 respectively. Pages are
 * requested on pull-to-refresh and load-more.
 */

public class WodeShoucangActivity extends BaseActivity implements View.OnClickListener
{

    private PullLoadMoreRecyclerView mPullRecyclerview;

    private ShoucangAdapter mShoucangAdapter;

    /**
     * 1-based page number sent as pageNo. It is moved back by processData when a page comes back
     * past the server's pageNo, and by onError when a load-more fails.
     */
    private int mCurrentPage;

    /**
     * Rows requested per page, set to 6 in onCreate and sent as pageSize.
     */
    private int mPageSize;

    /**
     * Backing list shared with the adapter; processData clears and refills it, so it holds rows
     * for the tab last loaded.
     */
    private List<ShoucangModel.ListEntity> mShoucangList;

    private TextView mEditBtn;

    private ImageView mBackImg;

    private TextView mWenzhang;

    /**
     * True makes the next reply replace mShoucangList, false appends. It starts false, so the load
     * from onCreate appends to the still empty list.
     */
    private boolean mIsFirst;

    /**
     * Sent as channelId and passed to the adapter with each data set; the two tab taps switch it.
     */
    private int mShoucangType = 70;

    private TextView mHuodong;

    /**
     * Toggled by the edit button; a tab change does not reset it.
     */
    private boolean mIsEditing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodeshoucang);

        mBackImg = (ImageView) findViewById(R.id.activity_wodeshoucang_backbtn);
        mBackImg.setOnClickListener(this);

        mEditBtn = (TextView) findViewById(R.id.activity_wodeshoucang_editbtn);
        mEditBtn.setOnClickListener(this);

        mWenzhang = (TextView) findViewById(R.id.activity_wodeshoucang_wenzhang);
        mWenzhang.setOnClickListener(this);

        mHuodong = (TextView) findViewById(R.id.activity_wodeshoucang_huodong);
        mHuodong.setOnClickListener(this);

        mWenzhang.setTextColor(Color.BLACK);

        mHuodong.setTextColor(0xff999999);

        mCurrentPage = 1;
        mPageSize = 6;
        mShoucangAdapter = new ShoucangAdapter(this);

        mShoucangList = new ArrayList<>();
        mPullRecyclerview = (PullLoadMoreRecyclerView) findViewById(R.id.activity_wodeshoucang_pullrecyview);

        mPullRecyclerview.setStaggeredGridLayout(1);

        // 刷新事件及自动加载更多事件回调
        mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());

        // 设置数据适配器
        mPullRecyclerview.setAdapter(mShoucangAdapter);

        loadData();
    }

    private void loadData()
    {
        // When AppContext.userID is "-1" no request is sent and the list stays as it is.
        if (AppContext.userID.compareTo("-1") != 0)
        {
            // Values are concatenated into the body as JSON strings, e.g. page 2 and size 6 are
            // sent as "2" and "6".
            OkHttpUtils.postString()
                    .url(UtilitiesHelper.mUrl + "/ws/collectList.json")
                    .content("{\"userId\":\"" + AppContext.userID + "\",\"channelId\":\"" + String.valueOf
                            (mShoucangType) + "\",\"pageNo\":\"" + String.valueOf(mCurrentPage) + "\",\"pageSize\":\"" + String.valueOf
                            (mPageSize) + "\"}")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(Call call, Exception e, int id)
                        {
                            // processData is not called, so the list keeps its current rows. A failed
                            // load-more gives its page back and the indicator is ended.
                            Log.i("error  ", e.toString());
                            if (!mIsFirst) mCurrentPage--;
                            mPullRecyclerview.setPullLoadMoreCompleted();
                        }

                        @Override
                        public void onResponse(String response, int id)
                        {
                            // A null body skips processData, so the indicator is not ended on this
                            // path.
                            if (response != null)
                            {
                                ShoucangModel shoucangModel = JSON.parseObject(response, ShoucangModel.class);

                                processData(shoucangModel);
                            }
                        }
                    });
        }

    }

    private void processData(ShoucangModel shoucangModel)
    {
        if (shoucangModel != null)
        {
            mPullRecyclerview.setVisibility(View.VISIBLE);
            // Example: load-more moves the page from 3 to 4 and the reply reports pageNo 3; 4 > 3,
            // so a toast shows, the page steps back to 3 and the rows stay, letting the next
            // load-more ask for 4 again.
            if (mCurrentPage > shoucangModel.getPageNo())
            {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage = mCurrentPage - 1;
            } else
            {
                if (mIsFirst)
                {
                    mShoucangList.clear();
                }
                mShoucangList.addAll(shoucangModel.getList());
                // The list and the current type go to the adapter together, so rows are drawn for
                // the channel they were fetched with.
                mShoucangAdapter.setData(mShoucangList, mShoucangType);

                mShoucangAdapter.notifyDataSetChanged();
            }
        }
        // Runs for a null model too, so the spinner stops after every parsed reply.
        mPullRecyclerview.setPullLoadMoreCompleted();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_wodeshoucang_backbtn:
                finish();
                break;
            case R.id.activity_wodeshoucang_editbtn:
                if (mIsEditing)
                {
                    mIsEditing = false;
                    // The adapter is told only when rows exist, but the flag and button text flip
                    // either way.
                    if (mShoucangList.size() > 0)
                    {
                        mShoucangAdapter.setEdit(false);
                        mShoucangAdapter.notifyDataSetChanged();
                    }
                    mEditBtn.setText("编辑");
                } else
                {
                    mIsEditing = true;
                    if (mShoucangList.size() > 0)
                    {
                        mShoucangAdapter.setEdit(true);

                        mShoucangAdapter.notifyDataSetChanged();
                    }
                    mEditBtn.setText("完成");
                }
                break;
            case R.id.activity_wodeshoucang_wenzhang:
                mWenzhang.setTextColor(Color.BLACK);

                mHuodong.setTextColor(0xff999999);
                mShoucangType = 70;
                // Page 1 with mIsFirst set makes the reply replace the other tab's rows rather
                // than append to them.
                mIsFirst = true;
                mCurrentPage = 1;
                loadData();


                break;
            case R.id.activity_wodeshoucang_huodong:
                mWenzhang.setTextColor(0xff999999);

                mHuodong.setTextColor(Color.BLACK);
                mShoucangType = 73;
                mIsFirst = true;
                mCurrentPage = 1;
                loadData();
                break;
        }
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener
    {

        @Override
        public void onRefresh()
        {
            mIsFirst = true;
            mCurrentPage = 1;
            loadData();
        }

        @Override
        public void onLoadMore()
        {
            // The page is raised before the request; onError or a reply past the server's pageNo
            // moves it back.
            mIsFirst = false;
            mCurrentPage = mCurrentPage + 1;
            loadData();
        }


    }

}
