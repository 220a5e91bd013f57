/*
 * Lists articles for either a topic or a set of tags, chosen once from the "contentType" extra,
 * which fixes both the adapter and the endpoint. Every load goes through getMoreTagData. The first
 * load, the sort tabs and pull-to-refresh reset to page 1 with mIsFirst set, while load-more
 * advances the page with mIsFirst cleared. The reply is parsed to the matching model and either
 * replaces the list or is appended to it. The page counter is stepped back when a load-more fails
 * or the reply shows no further page.
 */
package com.dalnolix.dstd.and.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.TagListAdapter;
import com.dalnolix.dstd.and.adapters.TopicListAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TagListModel;
import com.dalnolix.dstd.and.model.TopicListModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class WenzhangListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These values are sent as the orderBy field of each list request.
     */
    private final int SortByTime = 3;
    private final int SortByShare = 4;

    private int mCurrentPage;
    private int mPageSize;
    private int mSortType;
    /**
     * Set once in onCreate. Only the adapter for this type is created, and both getMoreTagData and
     * its reply handler branch on this field.
     */
    private int mContentType; // 1.--------- 专题  2.---- 标签

    private PullLoadMoreRecyclerView mPullRecycleView;
    private List<TagListModel.ListEntity> mTagList;
    private List<TopicListModel.ListEntity> mTopicList;
    private TagListAdapter mTagListAdapter;
    private TopicListAdapter mTopicListAdapter;
    private TextView mByTime;
    private TextView mByShare;
    private ImageButton mBack;
    /**
     * True when the next reply should replace the list and false when it should be appended;
     * onError also reads it to decide whether a page increment must be undone.
     */
    private boolean mIsFirst;
    /**
     * Raw ids from the "contentIds" extra, pasted into the request body as they stand. For topics
     * this is the topicId string; for tags it is the inside of a JSON array, so 3,7 gives
     * "tagIds":[3,7].
     */
    private String mContentIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wenzhanglist);
        mPullRecycleView = (PullLoadMoreRecyclerView) findViewById(R.id.activity_wenzhanglist_pullrecyview);
        // A staggered grid with one span shows the items as a single column.
        mPullRecycleView.setStaggeredGridLayout(1);
        mPullRecycleView.setOnPullLoadMoreListener(new PullLoadMoreListener());


        TextView topTitle = (TextView) findViewById(R.id.activity_wenzhanglist_toptitle);
        if (AppContext.mCurrentPage == 0){
            topTitle.setText("大圣探店");
        } else if (AppContext.mCurrentPage == 1){
            topTitle.setText("大圣探店");
        } else {
            topTitle.setText("大圣探店");
        }

        Bundle bundle = getIntent().getExtras();
        // Any contentType other than "1" falls to the tag branch.
        if (bundle.getString("contentType").compareTo("1") == 0){
            mContentType = 1; // 专题
            mTopicListAdapter = new TopicListAdapter(this);
            mPullRecycleView.setAdapter(mTopicListAdapter);
        } else {
            mContentType = 2; // 标签
            mTagListAdapter = new TagListAdapter(this);
            mPullRecycleView.setAdapter(mTagListAdapter);
        }

        mContentIds = bundle.getString("contentIds");
        mTagList = new ArrayList<>();
        mTopicList = new ArrayList<>();

        mIsFirst = true;
        mCurrentPage = 1;
        mPageSize = 6;
        mSortType = SortByTime;

        mByTime = (TextView) findViewById(R.id.activity_wenzhanglist_bytime_title);
        mByTime.setOnClickListener(this);
        mByTime.setTextColor(Color.BLACK);
        mByShare = (TextView) findViewById(R.id.activity_wenzhanglist_byshare_title);
        mByShare.setOnClickListener(this);
        mByShare.setTextColor(0xFF999999);

        mBack = (ImageButton) findViewById(R.id.activity_wenzhanglist_returnbtn);
        mBack.setOnClickListener(this);

        getMoreTagData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_wenzhanglist_returnbtn:
                finish();
                break;

            case R.id.activity_wenzhanglist_bytime_title:
                // Switching sort restarts from page 1 and recolors the tabs, so the active tab is
                // black and the other grey.
                mSortType = SortByTime;
                mIsFirst = true;
                mCurrentPage = 1;
                mByShare.setTextColor(0xFF999999);
                mByTime.setTextColor(Color.BLACK);
                getMoreTagData();
                break;

            case R.id.activity_wenzhanglist_byshare_title:
                mSortType = SortByShare;
                mIsFirst = true;
                mCurrentPage = 1;
                mByTime.setTextColor(0xFF999999);
                mByShare.setTextColor(Color.BLACK);
                getMoreTagData();
                break;

            default:
                break;
        }

    }


    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{

        @Override
        public void onRefresh() {
            mIsFirst = true;
            mCurrentPage = 1;
            getMoreTagData();
        }

        @Override
        public void onLoadMore() {
            mIsFirst = false;
            // The page is advanced before the request; if the request fails or lands past the end,
            // the handlers step it back.
            mCurrentPage++;
            getMoreTagData();
        }

    }


    private void getMoreTagData(){
        String urls;
        String contentUrl;

        if (mContentType == 1){
            urls = "/ws/topic.json";
            contentUrl = "{\"channelId\":\"70\",\"topicId\":\""+mContentIds+"\",";
        } else {
            urls = "/ws/tags.json";
            contentUrl = "{\"tagIds\":[" + mContentIds + "],";
        }

        // For a tag list sorted by share on page 2, the body reads
        // {"tagIds":[<ids>],"orderBy":"4", "pageNo":"2","pageSize":"6"}; every number is sent as a
        // string.
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl + urls).content(contentUrl+"\"orderBy\":\""+String.valueOf(mSortType)+"\", \"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("error  ", e.toString());
                // Only a load-more has incremented the page, so only then is it decremented;
                // setPullLoadMoreCompleted stops the refresh or load indicator either way.
                if (!mIsFirst) mCurrentPage--;
                mPullRecycleView.setPullLoadMoreCompleted();
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    if (mContentType == 1){
                        TopicListModel model = JSON.parseObject(response, TopicListModel.class);
                        processTopicListData(model);

                    } else {
                        TagListModel model = JSON.parseObject(response, TagListModel.class);
                        processTagListData(model);

                    }

                    Log.i("response ", response);
                }
            }
        });
    }


    private void processTopicListData(TopicListModel model){
        if (model != null) {
            mPullRecycleView.setVisibility(View.VISIBLE);

            // A requested page greater than the reply's pageNo is treated as past the end. For
            // example, after page 3 a load-more asks for 4; if the reply says 3, a toast shows and
            // mCurrentPage returns to 3.
            if (mCurrentPage > model.getPageNo()) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            } else {
                if (mIsFirst) {
                    mTopicList.clear();
                }
                mTopicList.addAll(model.getList());
                // The adapter gets the same list object each time, and notifyDataSetChanged
                // redraws all of it.
                mTopicListAdapter.setData(mTopicList);
                mTopicListAdapter.notifyDataSetChanged();
            }
        }
        // Runs even for a null model, so the indicator stops.
        mPullRecycleView.setPullLoadMoreCompleted();
    }

    private void processTagListData(TagListModel model){
        if (model != null) {
            mPullRecycleView.setVisibility(View.VISIBLE);

            // Same end-of-data check as for topics: a requested page beyond the reply's pageNo
            // shows a toast and steps the counter back.
            if (mCurrentPage > model.getPageNo()) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            } else {
                if (mIsFirst) {
                    mTagList.clear();
                }
                mTagList.addAll(model.getList());
                mTagListAdapter.setData(mTagList);
                if (model.getList().size() == 0){
                }
                mTagListAdapter.notifyDataSetChanged();
            }
        }
        mPullRecycleView.setPullLoadMoreCompleted();
    }




}
