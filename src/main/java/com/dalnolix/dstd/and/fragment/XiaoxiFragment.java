/*
 * Shows the entries for tag id "16" from tags.json in a pull-to-refresh list that loads more on
 * scroll, six per page, with orderBy set from mSortType (SortByTime). onResume and a pull refresh
 * reset to page 1 with mIsFirst true, so processTagListData replaces the list; load-more raises
 * mCurrentPage with mIsFirst false, so the new page is appended. initData and getMoreTagData build
 * the same request from mTagId, mSortType, mCurrentPage and mPageSize. Only getMoreTagData steps
 * the page back and ends the loading indicator on a network error.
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

// 用来显示标签内容的
public class XiaoxiFragment extends Fragment implements View.OnClickListener{

    private PullLoadMoreRecyclerView mPullRecycleView;
    /**
     * A 1-based page number, sent as pageNo.
     */
    private int mCurrentPage;
    /**
     * True when the next reply should replace the list rather than add to it.
     */
    private boolean mIsFirst;
    private int mPageSize;

    /**
     * Placed unquoted inside the JSON array, so it must be valid JSON number text.
     */
    private static String mTagId="16";

    private TagListAdapter mTagListAdapter;
    private List<TagListModel.ListEntity> mTagList;
    private final int SortByTime = 4;
    private final int SortByShare = 22;
    private int mSortType;

    public XiaoxiFragment() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults are set here, and the adapter is created here, because onCreate runs before
        // onCreateView hands the adapter to the list.
        mCurrentPage = 1;
        mPageSize = 6;

        mTagListAdapter = new TagListAdapter(getActivity());
        mTagList = new ArrayList<>();
        mSortType = SortByTime;
    }

    /**
     * If the requested page is greater than the pageNo the server returns, there is no more data.
     * For example, at page 3 a load-more asks for page 4; if the server returns pageNo 3, then 4 >
     * 3, so a toast shows and mCurrentPage goes back to 3, and the next load-more asks for page 4
     * again. The null and getActivity checks skip the update when the fragment is detached, but
     * setPullLoadMoreCompleted still runs so the spinner stops.
     */
    private void processTagListData(TagListModel tagListModel) {
        if (tagListModel != null && getActivity() != null) {
            mPullRecycleView.setVisibility(View.VISIBLE);
            if (mCurrentPage > tagListModel.getPageNo()) {
                // 无更多数据显示
                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            } else {
                if (mIsFirst) {
                    // 要清空数据后显示更新的数据
                    mTagList.clear();
                }
                mTagList.addAll(tagListModel.getList());
                // The adapter is handed the same list instance, and notifyDataSetChanged redraws
                // every row.
                mTagListAdapter.setData(mTagList);

                if(tagListModel.getList().size() == 0)
                {
                }
                mTagListAdapter.notifyDataSetChanged();
            }
        }
        mPullRecycleView.setPullLoadMoreCompleted();
    }

    /**
     * Example body for page 1: {"tagIds":[16],"orderBy":"4", "pageNo":"1","pageSize":"6"}. Its
     * reply goes through processTagListData, like a pull reply.
     */
    public void initData() {
        String urls = "/ws/tags.json";
        String contentUrl = "{\"tagIds\":["+mTagId+"],";
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+urls)
                .content(contentUrl +
                        "\"orderBy\":\"" +
                         String.valueOf(mSortType)+ "\", \"pageNo\":\"" + String.valueOf(mCurrentPage) +
                        "\",\"pageSize\":\"" + String.valueOf(mPageSize) + "\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            TagListModel model = JSON.parseObject(response, TagListModel.class);
                            processTagListData(model);
                            Log.i("response ", response);
                        }
                    }
                }) ;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.i("faxian","onCreateView");
        View view = inflater.inflate(R.layout.fragment_xiaoxi, null);

        mPullRecycleView = (PullLoadMoreRecyclerView) view.findViewById(R.id.fragment_xiaoxi_pullrecyview);

        // A staggered grid with one column shows as a plain vertical list.
        mPullRecycleView.setStaggeredGridLayout(1);
        mPullRecycleView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mPullRecycleView.setAdapter(mTagListAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1 from scratch.
        mIsFirst = true;
        mCurrentPage = 1;
        initData();
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mIsFirst = true;
            mCurrentPage = 1;
            getMoreTagData();
        }

        @Override
        public void onLoadMore() {
            mIsFirst = false;
            // The page goes up before the request. A reply past the end, or an error, steps it
            // back.
            mCurrentPage += 1;
            getMoreTagData();
        }
    }

    public void getMoreTagData() {
        String urls = "/ws/tags.json";
        String contentUrl = "{\"tagIds\":["+mTagId+"],";
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl+urls)
                .content(contentUrl +
                        "\"orderBy\":\"" +
                        String.valueOf(mSortType)+ "\", \"pageNo\":\"" + String.valueOf(mCurrentPage) +
                        "\",\"pageSize\":\"" + String.valueOf(mPageSize) + "\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("error  ",e.toString());
                        // Only load-more steps the page back on error. A refresh stays on page 1.
                        if (!mIsFirst) mCurrentPage--;
                        mPullRecycleView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            TagListModel model = JSON.parseObject(response, TagListModel.class);
                            processTagListData(model);
                            Log.i("response ", response);
                        }
                    }
                }) ;
    }
}
