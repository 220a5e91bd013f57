/*
 * Shows a paged, pull-to-refresh feed of topics loaded by posting a JSON body to
 * /ws/selectedTopic.json. onResume and both pull gestures call getData, which parses the reply
 * into a TopicListModel and passes it to processSelectedData. mCurrentPage and mIsFirst are set by
 * the caller before each request and read again when the reply arrives. They decide whether the
 * page replaces or extends mSelectedList, and whether a load-more increment is rolled back.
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
import com.dalnolix.dstd.and.adapters.ShouyeListAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TopicListModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class ShouyeFragment extends Fragment implements View.OnClickListener {
    private PullLoadMoreRecyclerView mPullRecycleView;
    private int mCurrentPage;
    private int mPageSize;
    private List<TopicListModel.ListEntity> mSelectedList;
    private ShouyeListAdapter mShouyeListAdapter;
    private boolean mIsFirst;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentPage = 1;
        mPageSize = 6;
        // The fragment is already attached in onCreate, so getActivity is available. The adapter
        // and list outlive any recreated view.
        mShouyeListAdapter =  new ShouyeListAdapter(getActivity());
        mSelectedList = new ArrayList<>();
    }

    /**
     * A null model, or one that arrives after the fragment has left its activity, leaves the list
     * unchanged but still ends the pull or load-more indicator.
     */
    private void processSelectedData(TopicListModel selectedListResponseModel) {

        if (selectedListResponseModel != null && getActivity() != null) {
            mPullRecycleView.setVisibility(View.VISIBLE);
            // Example: with 2 pages shown, load-more asks for page 3. A reply reporting pageNo 2
            // shows the no-more-data toast and resets mCurrentPage to 2, leaving the list
            // untouched.
            if (mCurrentPage > selectedListResponseModel.getPageNo()) {
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            } else {
                // onRefresh and onResume set this, and then the list is replaced. Other loads append.
                if (mIsFirst) {
                    mSelectedList.clear();
                }
                mSelectedList.addAll(selectedListResponseModel.getList());
                mShouyeListAdapter.setData(mSelectedList);
                if (selectedListResponseModel.getList().size() == 0) {

                }

                mShouyeListAdapter.notifyDataSetChanged();
            }

        }

        mPullRecycleView.setPullLoadMoreCompleted();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("shouye", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_shouye, null);
        mPullRecycleView = (PullLoadMoreRecyclerView) view.findViewById(R.id.fragment_shouye_pullrecyview);
        mPullRecycleView.setStaggeredGridLayout(1);
        mPullRecycleView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        // Attaches the adapter created in onCreate, so the list held so far reappears when the
        // view is rebuilt.
        mPullRecycleView.setAdapter(mShouyeListAdapter);
        return view;
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a detail page the feed reloads from page 1 and replaces the list.
        mIsFirst = true;
        mCurrentPage = 1;
        getData();
    }


    public void getData() {
        // orderBy is fixed at 4 inside the literal. For page 2 the finished body is
        // {"orderBy":"4", "pageNo":"2","pageSize":"6"}.
        String preContentUrl = "{\"orderBy\":\"4\", \"pageNo\":\"";
        String postContent = preContentUrl + String.valueOf(mCurrentPage) + "\",";
        String pageSizeUrl = "\"pageSize\":\"";
        String postBody = postContent + pageSizeUrl + String.valueOf(mPageSize) + "\"}";
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl + "/ws/selectedTopic.json")
                .content(
                        postBody
                )
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back onLoadMore's increment so a retry asks for the same page.
                        // After a failed refresh or resume, the page stays at 1.
                        if (!mIsFirst) mCurrentPage--;
                        // The success path ends the indicator inside processSelectedData. Errors
                        // never get there, so the indicator is ended here.
                        mPullRecycleView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //这里是处理数据的地方
                        if (response != null) {
                            // fastjson throws on text that is not valid JSON, so only parsable
                            // replies reach processSelectedData.
                            TopicListModel selectedListResponseModel = JSON.parseObject(response, TopicListModel.class);
                            processSelectedData(selectedListResponseModel);
                            Log.i("response ", response);
                        }
                    }
                });
    }


    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            mIsFirst = true;
            // The reply to this request clears mSelectedList before adding page 1.
            mCurrentPage = 1;
            getData();

        }


        @Override
        public void onLoadMore() {
            mIsFirst = false;
            // Raised before sending. processSelectedData or onError lowers it again when the page
            // is past the end or the call fails.
            mCurrentPage++;
            getData();
        }
    }
}
