/*
 * Message list that posts AppContext.mChannelID with a page number and page size to
 * myNoticeList.json and shows the parsed rows in WodeXiaoxiAdapter. Pull-to-refresh sets mIsFirst
 * and page 1 so the reply replaces the rows; load-more clears mIsFirst and advances the page so
 * the reply is appended. processData and onError both end the pull indicator.
 */
package com.dalnolix.dstd.and.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.WodeXiaoxiAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.WodeXiaoxiModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 我的消息Activity
 *
 * Message list, paged six items at a time. Requests are keyed on AppContext.mChannelID, not on
 * the user id.
 */

public class WodeXiaoxiActivity extends BaseActivity implements View.OnClickListener
{
    private ImageButton mBack;

    private PullLoadMoreRecyclerView mPullRecyclerview;

    /**
     * 1-based page sent as pageNo; stepped back when a reply reports a lower pageNo or a load-more
     * fails.
     */
    private int mCurrentPage;

    private int mPageSize;

    /**
     * True makes the next reply replace mWodeXiaoxiList, false appends. It starts false, so the
     * first load from onCreate appends to the empty list.
     */
    private boolean mIsFirst;

    private WodeXiaoxiAdapter mWodeXiaoxiAdapter;

    private List<WodeXiaoxiModel.ListEntity> mWodeXiaoxiList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodexiaoxi);

        mBack = (ImageButton) findViewById(R.id.activity_wodexiaoxi_backbtn);
        mBack.setOnClickListener(this);

        mCurrentPage = 1;
        mPageSize = 6;

        mWodeXiaoxiList = new ArrayList<>();
        mWodeXiaoxiAdapter = new WodeXiaoxiAdapter(this);
        mPullRecyclerview = (PullLoadMoreRecyclerView) findViewById(R.id.activity_wodexiaoxi_pullrecyview);

        mPullRecyclerview.setStaggeredGridLayout(1);
        // 刷新事件及自动加载更多事件回调
        mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());
        // 设置数据适配器
        mPullRecyclerview.setAdapter(mWodeXiaoxiAdapter);

        getData();
    }

    private void getData()
    {
        // With a null mChannelID no request is sent and the list and indicator stay as they are.
        if (AppContext.mChannelID != null)
        {
            // Values are concatenated into the body as JSON strings, e.g. page 2 and size 6 are
            // sent as "2" and "6".
            OkHttpUtils.postString().url(UtilitiesHelper.mUrl + "/ws/myNoticeList.json").content("{\"channelId\":\""
                    + AppContext.mChannelID + "\",\"pageNo\":\"" + String.valueOf(mCurrentPage) + "\",\"pageSize\":\"" +
                    String.valueOf(mPageSize) + "\"}").mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build().execute(new StringCallback()
            {
                @Override
                public void onError(Call call, Exception e, int id)
                {
                    // The list keeps its current rows; a failed load-more gives its page back and
                    // the indicator is ended.
                    Log.i("error  ", e.toString());
                    if (!mIsFirst) mCurrentPage--;
                    mPullRecyclerview.setPullLoadMoreCompleted();
                }

                @Override
                public void onResponse(String response, int id)
                {
                    // A null body skips processData, so the indicator is not ended on this path.
                    if (response != null)
                    {
                        WodeXiaoxiModel wodeXiaoxiModel = JSON.parseObject(response, WodeXiaoxiModel.class);

                        processData(wodeXiaoxiModel);
                    }
                }
            });
        }
    }

    private void processData(WodeXiaoxiModel wodeXiaoxiModel)
    {
        if (wodeXiaoxiModel != null)
        {
            mPullRecyclerview.setVisibility(View.VISIBLE);
            // Example: load-more asks for page 5 and the reply reports pageNo 4; 5 > 4, so the
            // toast shows, the page returns to 4 and the rows stay unchanged.
            if (mCurrentPage > wodeXiaoxiModel.getPageNo())
            {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage = mCurrentPage - 1;
            } else
            {
                if (mIsFirst)
                {
                    mWodeXiaoxiList.clear();
                }
                mWodeXiaoxiList.addAll(wodeXiaoxiModel.getList());
                mWodeXiaoxiAdapter.setData(mWodeXiaoxiList);
                mWodeXiaoxiAdapter.notifyDataSetChanged();
            }
        }
        // Runs whether or not the model is null, so the indicator stops after every parsed reply.
        mPullRecyclerview.setPullLoadMoreCompleted();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_wodexiaoxi_backbtn:
                finish();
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
            getData();
        }

        @Override
        public void onLoadMore()
        {
            // The page is raised before the request; onError or processData lower it again when
            // the request fails or runs past the server's pageNo.
            mIsFirst = false;
            mCurrentPage = mCurrentPage + 1;
            getData();
        }
    }
}
