/*
 * Shows a paged, pull-to-refresh list of topics loaded from the selectedTopic endpoint. onCreate
 * sets up the list and calls getData for page 1. The pull listener's refresh and load-more paths
 * set mCurrentPage and mIsFirst before calling getData again. getData's callback passes the parsed
 * TopicListModel to processSelectedData, which replaces or extends the shared mSelectedList and
 * hands it to the adapter.
 */
package com.dalnolix.dstd.and.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.JingxuanListAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TopicListModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 精选话题列表
 *
 */
public class JingxuanListActivity extends Activity implements View.OnClickListener {

    private PullLoadMoreRecyclerView mPullRecyclerview;
    private JingxuanListAdapter mJingxuanListAdapter;

    private ImageButton mBack;

    /**
     * 1-based page sent as pageNo; load-more raises it before the request, and it is lowered again
     * if that page yields nothing or the request fails.
     */
    private int mCurrentPage;
    private int mPageSize;

    private List<TopicListModel.ListEntity> mSelectedList;
    /**
     * True while the pending request came from a refresh, so processSelectedData clears the list
     * and onError keeps the page number.
     */
    private boolean mIsFirst;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_jingxuanlist_backbtn:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingxuanlist);

        TextView topTitle = (TextView)this.findViewById(R.id.activity_jingxuanlist_toptitle);
        if (AppContext.mCurrentPage == 0) {
            topTitle.setText("大圣探店");
        } else if (AppContext.mCurrentPage == 1){
            topTitle.setText("大圣探店");
        } else {
            topTitle.setText("大圣探店");
        }

        mPullRecyclerview = (PullLoadMoreRecyclerView)this.findViewById(R.id.activity_jingxuanlist_pullrecyview);

        mPullRecyclerview.setStaggeredGridLayout(1);
        mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());


        mBack = (ImageButton) this.findViewById(R.id.activity_jingxuanlist_backbtn);
        mBack.setOnClickListener(this);

        // Page 1 with 5 items per page; mIsFirst is still false here, so the first page is
        // appended to the empty list.
        mCurrentPage = 1;
        mPageSize = 5;

        mJingxuanListAdapter = new JingxuanListAdapter(this);
        mPullRecyclerview.setAdapter(mJingxuanListAdapter);


        mSelectedList = new ArrayList<TopicListModel.ListEntity>();
        getData();
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mIsFirst = true;
            mCurrentPage = 1;
            getData();
        }

        @Override
        public void onLoadMore() {
            mIsFirst = false;
            // Example: with pages 1 and 2 shown, this requests page 3; a rejected or failed
            // response brings it back to 2.
            mCurrentPage = mCurrentPage + 1;
            getData();
        }
    }

    private void processSelectedData(TopicListModel model) {
        if (model != null) {
            mPullRecyclerview.setVisibility(View.VISIBLE);
            // When the requested page is beyond the page the response reports, nothing is added
            // and the counter steps back, so a later load-more asks again. Example: requesting
            // page 4 when the response says 3 leaves mCurrentPage at 3.
            if (mCurrentPage > model.getPageNo()) {
                Toast.makeText(this,"没有更多数据了",Toast.LENGTH_SHORT).show();
                --mCurrentPage;
            } else {
                if (mIsFirst) {
                    mSelectedList.clear();
                }
                mSelectedList.addAll(model.getList());

                mJingxuanListAdapter.setData(mSelectedList);
                mJingxuanListAdapter.notifyDataSetChanged();
            }
        }
        // Stops the refresh or load-more indicator whether the page was added, rejected or the
        // model was null.
        mPullRecyclerview.setPullLoadMoreCompleted();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void getData() {
        // The body is built by string concatenation, with orderBy fixed at 4 and the numbers sent
        // as quoted strings, e.g. {"orderBy":"4", "pageNo":"2","pageSize":"5"}.
        OkHttpUtils.postString()
                .url(UtilitiesHelper.mUrl+"/ws/selectedTopic.json")
                .content("{\"orderBy\":\"4\"" +
                        ", \"pageNo\":\""+String.valueOf(mCurrentPage)+"\"" +
                        ",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // When mIsFirst is false, the page increment is undone so the next
                        // load-more repeats the failed page.
                        if (!mIsFirst) mCurrentPage--;
                        mPullRecyclerview.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (response != null) {
                            TopicListModel model = JSON.parseObject(response, TopicListModel.class);
                            processSelectedData(model);
                            Log.i("response ", response);
                        }
                    }
                });
    }
}
