/*
 * Shows paged search results for a fixed title keyword, with pull-to-refresh and load-more.
 * onCreate sets page 1 and size 6 and requests the first page right away. getData's reply goes to
 * processData, which clears or extends mSearchResultList according to mIsFirst and refreshes the
 * adapter. The two PullLoadMoreListener callbacks set mIsFirst and the page before calling
 * getData.
 */
package com.dalnolix.dstd.and.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.SearchAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.SearchResultModel;
import com.dalnolix.dstd.and.view.flow.FlowTagLayout;
import com.dalnolix.dstd.and.view.flow.OnTagClickListener;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class SearchResultActivity extends Activity implements View.OnClickListener,OnTagClickListener {
    private int mCurrentPage;
    private int mPageSize;
    private List<SearchResultModel.ListEntity> mSearchResultList;
    private SearchAdapter mSearchAdapter;
    /**
     * Starts false, so the first load from onCreate appends to the still-empty list, which has the
     * same effect as clearing it.
     */
    private boolean mIsFirst;
    private PullLoadMoreRecyclerView mPullRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);

        mCurrentPage = 1;
        mPageSize = 6;
        mSearchResultList = new ArrayList<>();
        mSearchAdapter = new SearchAdapter(this);
        mPullRecyclerview = (PullLoadMoreRecyclerView) findViewById(R.id.activity_searchresult_pullrecyview);
        mPullRecyclerview.setStaggeredGridLayout(1);
        mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mPullRecyclerview.setAdapter(mSearchAdapter);

        getData();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(FlowTagLayout parent, View view, int position) {

    }

    private void getData(){
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/search.json")
                .content("{\"channelIds\":[70],\"typeIds\":[1,3,4],\"title\":\"云南\",\"orderBy\":\"4\"" +
                        ",\"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("error  ",e.toString());
                        // A failed request with mIsFirst false lowers the page by one, so the next
                        // load-more asks for that page again.
                        if (!mIsFirst) mCurrentPage--;
                        mPullRecyclerview.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response!=null){
                            SearchResultModel model = JSON.parseObject(response,SearchResultModel.class);
                            processData(model);

                        }
                    }
                });
    }

    private void processData(SearchResultModel model){
        if (model!=null){
            mPullRecyclerview.setVisibility(View.VISIBLE);
            // If the page asked for is past the pageNo in the reply, it counts as the end of the
            // data. For example, asking for page 5 and getting pageNo 4 shows the toast and sets
            // the page back to 4.
            if (mCurrentPage > model.getPageNo()) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            }else {
                if (mIsFirst){
                    mSearchResultList.clear();
                }
                // There is no empty-result panel here; an empty page adds nothing and the list
                // stays as it was.
                mSearchResultList.addAll(model.getList());
                mSearchAdapter.setData(mSearchResultList);
                mSearchAdapter.notifyDataSetChanged();
            }
        }
        // Runs for a null model as well, so the pull indicator is released.
        mPullRecyclerview.setPullLoadMoreCompleted();
    }

    /**
     * Refresh restarts at page 1 and clears; load-more moves to the next page and appends.
     */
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
            mCurrentPage++;
            getData();
        }
    }

}
