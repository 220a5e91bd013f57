/*
 * Shows selected topics and a paged search list through one JingxuanAdapter. Nothing loads in
 * onCreate; each onResume resets to page 1, and initData sends two independent requests: the
 * selected topics at a fixed page 1 and the search at mCurrentPage. Their replies may arrive in
 * either order. Pull-down and pull-up send only the search request through getMoreSearchData.
 * Replies are parsed with fastjson and passed to processSelectedData or processSearchData, which
 * fill their own list and redraw the adapter.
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
import com.dalnolix.dstd.and.adapters.JingxuanAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.SearchResultModel;
import com.dalnolix.dstd.and.model.TopicListModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class XiyuanFragment extends Fragment implements View.OnClickListener {
	private PullLoadMoreRecyclerView mPullRecyclerview;
	private JingxuanAdapter mJingxuanAdapter;
	private SearchResultModel mSearchResultModel;

	private List<SearchResultModel.ListEntity> mSearchList;
	private List<TopicListModel.ListEntity> mSelectedList;

	/**
	 * Set by the pull listener, and by onResume, which reloads page 1 into cleared lists.
	 */
	private boolean mIsFirst;
	private int mCurrentPage;
	private int mPageSize;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrentPage = 1;
		// Five search results per page; the selected topics use their own fixed size of 10.
		mPageSize = 5;

		// Built here, though nothing is requested until onResume.
		mJingxuanAdapter = new JingxuanAdapter(getActivity());
		mSearchList = new ArrayList<>();
		mSelectedList = new ArrayList<>();
	}

	private void processSearchData(SearchResultModel searchResultModel){
		if (searchResultModel != null && getActivity() != null){
			mPullRecyclerview.setVisibility(View.VISIBLE);
			// Asking for search page 3 and getting pageNo 2 shows a toast and moves the counter
			// back to 2; the list stays as it was.
			if (mCurrentPage > searchResultModel.getPageNo()){
				Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
				mCurrentPage --;
			}else {
				// Only a resume or pull-down clears the search list; a pull-up appends.
				if (mIsFirst){
					mSearchList.clear();
				}
				mSearchList.addAll(searchResultModel.getList());
				mJingxuanAdapter.setData(mSearchList);
				mJingxuanAdapter.notifyDataSetChanged();
			}
		}
		// Runs for null replies and detached fragments too, so the search indicator stops either
		// way.
		mPullRecyclerview.setPullLoadMoreCompleted();
	}

	private void processSelectedData(TopicListModel selectModel){
		if (selectModel != null && getActivity() != null){
			mPullRecyclerview.setVisibility(View.VISIBLE);
			// Always asked for page 1 (see initData): the reply is checked against that page and
			// replaces the list, leaving the search list's counter and flag alone.
			if (1 > selectModel.getPageNo()){
				Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
			}else {
				mSelectedList.clear();
				mSelectedList.addAll(selectModel.getList());
				mJingxuanAdapter.setSelectedList(mSelectedList);
				mJingxuanAdapter.notifyDataSetChanged();
			}
		}
	}

	public void initData(){
		OkHttpUtils.postString()
				.url(UtilitiesHelper.mUrl + "/ws/selectedTopic.json")
				.content("{\"orderBy\":\"4\",\"pageNo\":\"1\",\"pageSize\":\"10\"}")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						if (response != null) {
							TopicListModel selectModel = JSON.parseObject(response,TopicListModel.class);
							processSelectedData(selectModel);
							Log.i("response ", response);
						}
					}
				});

		// This search request uses the page that onResume has just reset to 1; on failure it only
		// logs.
		OkHttpUtils.postString()
				.url(UtilitiesHelper.mUrl + "/ws/search.json")
				.content("{\"channelIds\":[70],\"typeIds\":[1,3,4],\"orderBy\":\"4\",\"pageNo\":\""+ String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("error  ", e.toString());
					}

					@Override
					public void onResponse(String response, int id) {
						if (response != null) {
							SearchResultModel searchResultModel = JSON.parseObject(response,SearchResultModel.class);
							processSearchData(searchResultModel);
							Log.i("response ", response);
						}
					}
				});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jingxuan,null);
		mPullRecyclerview = (PullLoadMoreRecyclerView)view.findViewById(R.id.pullrecyview_jingxuan);
		mPullRecyclerview.setStaggeredGridLayout(1);
		mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());
		mPullRecyclerview.setAdapter(mJingxuanAdapter);
		return view;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
		mIsFirst = true;
		mCurrentPage = 1;
		// onResume follows onCreateView, so mPullRecyclerview is already set when the replies
		// arrive.
		initData();
	}

	/**
	 * Serves both pulls: the listener sets mCurrentPage and mIsFirst first, and the body reads the
	 * counter when it is built.
	 */
	public void getMoreSearchData(){
		OkHttpUtils.postString()
				.url(UtilitiesHelper.mUrl + "/ws/search.json")
				.content("{\"channelIds\":[70],\"typeIds\":[1,3,4],\"orderBy\":\"4\",\"pageNo\":\""+ String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("error  ", e.toString());
						// A failed pull-up returns the counter by one, 4 to 3, so the same page is
						// asked for again; a failed pull-down stays at 1.
						if (!mIsFirst) mCurrentPage--;
						mPullRecyclerview.setPullLoadMoreCompleted();
					}

					@Override
					public void onResponse(String response, int id) {
						if (response != null) {
							SearchResultModel searchResultModel = JSON.parseObject(response,SearchResultModel.class);
							processSearchData(searchResultModel);
							Log.i("response ", response);
						}
					}
				});
	}

	class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{
		@Override
		public void onRefresh() {
			// Pull-down reloads only the search list from page 1; the selected topics are reloaded
			// only on resume.
			mIsFirst = true;
			mCurrentPage = 1;
			getMoreSearchData();

		}

		@Override
		public void onLoadMore() {
			// The counter rises before getMoreSearchData reads it, and clearing is off so the new
			// page is appended.
			mIsFirst = false;
			mCurrentPage ++;
			getMoreSearchData();
		}
	}
}
