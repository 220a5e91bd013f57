/*
 * Shows a paged, pull-to-refresh list of entries for one fixed tag, loaded from /ws/tags.json with
 * a JSON body built by string concatenation. onResume triggers initData, and pull gestures trigger
 * getMoreTagData. Both post the same request and pass the parsed TagListModel to
 * processTagListData. mCurrentPage and mIsFirst are shared paging state: they are written before
 * each request and read when its reply arrives, so overlapping requests see whatever state is
 * current at arrival. Only getMoreTagData's error path undoes a load-more increment.
 */
package com.dalnolix.dstd.and.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.TagListAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TagListModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class WangqiFragment extends Fragment implements View.OnClickListener {
    private PullLoadMoreRecyclerView mPullRecycleView;
    private int mCurrentPage;
    private int mPageSize;
    private List<TagListModel.ListEntity> mTagList;
    private TagListAdapter mTagListAdapter;
    /**
     * Static, so all instances of this class share it. It is inserted without quotes into the
     * tagIds array, so the server receives it as a JSON number.
     */
    private static  String mTagId = "17";
    private boolean mIsFirst;
    /**
     * Goes into the orderBy field of every request. onCreate sets it to SortByTime and nothing
     * else in this class changes it.
     */
    private int mSortType;
    private final int SortByTime = 4;
    private final int SortByShare = 22;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentPage = 1;
        mPageSize = 6;
        // The fragment is attached by onCreate, so getActivity is non-null here. The adapter and
        // list built here survive view recreation.
        mTagListAdapter = new TagListAdapter(getActivity());
        mTagList = new ArrayList<>();
        mSortType = SortByTime;
    }

    /**
     * Handles one page of response. A null model, or one that arrives after the fragment has left
     * its activity, leaves the list unchanged but still ends the pull or load-more indicator.
     */
    private void processTagListData(TagListModel tagListModel) {

        if (tagListModel != null && getActivity() != null) {
            mPullRecycleView.setVisibility(View.VISIBLE);
            // Example: after page 2 is shown, load-more sets mCurrentPage to 3. A reply reporting
            // pageNo 2 triggers the no-more-data toast and puts mCurrentPage back to 2. Nothing is
            // added to the list.
            if (mCurrentPage > tagListModel.getPageNo()) {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            } else {
                // onRefresh and onResume set this. A refresh replaces the list, while load-more
                // appends to it.
                if (mIsFirst){
                    mTagList.clear();
                }
                mTagList.addAll(tagListModel.getList());
                mTagListAdapter.setData(mTagList);
                if (tagListModel.getList().size() == 0) {

                }
                mTagListAdapter.notifyDataSetChanged();
            }


        }

        mPullRecycleView.setPullLoadMoreCompleted();
    }


    /**
     * Runs on every onResume, which restarts it at page 1 replacing the list. Pulls use
     * getMoreTagData.
     */
    public void initData() {
        String urls = "/ws/tags.json";
        String contentUrl = "{\"tagIds\":[";
        String tagContentUrl = contentUrl + mTagId + "],";
        String pagePreUrl = "\"orderBy\":\"";
        String pageOrderCondtion = pagePreUrl + String.valueOf(mSortType) + "\", ";
        String pageNumUrl = "\"pageNo\":\"";
        String pageNoCondtion = pageNumUrl + String.valueOf(mCurrentPage) + "\",";
        String pageSizeUrl = "\"pageSize\":\"";
        String pageSizeCondition = pageSizeUrl + String.valueOf(mPageSize) + "\"}";
        // With the defaults the body is {"tagIds":[17],"orderBy":"4",
        // "pageNo":"1","pageSize":"6"}. Paging and order values are quoted strings, while the tag
        // id is a bare number.
        String postBody = tagContentUrl + pageOrderCondtion + pageNoCondtion + pageSizeCondition;
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl + urls)
                .content(
                        postBody
                )
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //这里是处理数据的地方
                        if (response != null) {
                            // fastjson throws on text that is not valid JSON, so such a reply does
                            // not reach processTagListData.
                            TagListModel tagListModel = JSON.parseObject(response, TagListModel.class);
                            processTagListData(tagListModel);
                            Log.i("response ", response);

                        }
                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("faxian", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_wangqi, null);
        mPullRecycleView = (PullLoadMoreRecyclerView) view.findViewById(R.id.fragment_wangqi_pullrecyview);
        mPullRecycleView.setStaggeredGridLayout(1);
        mPullRecycleView.setOnPullLoadMoreListener(new WangqiFragment.PullLoadMoreListener());
        // Reuses the adapter from onCreate, so a rebuilt view immediately shows the entries
        // already held.
        mPullRecycleView.setAdapter(mTagListAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1 and replaces the list rather than appending.
        mIsFirst = true;
        mCurrentPage = 1;
        initData();

    }




    public void getMoreTagData() {
        String urls = "/ws/tags.json";
        String contentUrl = "{\"tagIds\":[";
        String tagContentUrl = contentUrl + mTagId + "],";
        String pagePreUrl = "\"orderBy\":\"";
        String pageOrderCondtion = pagePreUrl + String.valueOf(mSortType) + "\", ";
        String pageNumUrl = "\"pageNo\":\"";
        String pageNoCondtion = pageNumUrl + String.valueOf(mCurrentPage) + "\",";
        String pageSizeUrl = "\"pageSize\":\"";
        String pageSizeCondition = pageSizeUrl + String.valueOf(mPageSize) + "\"}";
        String postBody = tagContentUrl + pageOrderCondtion + pageNoCondtion + pageSizeCondition;
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl + urls)
                .content(
                        postBody
                )
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("error  ", e.toString());
                        // Reverses onLoadMore's increment, so a later load-more asks for the same
                        // page again. A failed refresh keeps the page at 1.
                        if (!mIsFirst) mCurrentPage--;
                        // On success processTagListData ends the indicator, but error replies skip
                        // it, so the indicator is ended here.
                        mPullRecycleView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //这里是处理数据的地方
                        if (response != null) {
                            TagListModel tagListModel = JSON.parseObject(response, TagListModel.class);
                            processTagListData(tagListModel);
                            Log.i("response ", response);

                        }
                    }
                });
    }


    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            // The matching reply clears mTagList before adding page 1.
            mIsFirst = true;
            mCurrentPage = 1;
            getMoreTagData();

        }

        @Override
        public void onLoadMore() {
            mIsFirst = false;
            // Incremented before sending. processTagListData decrements it when the page is past
            // the end, and onError decrements it when the call fails.
            mCurrentPage++;
            getMoreTagData();
        }
    }

}
