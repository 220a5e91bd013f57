/*
 * Shows recommended topics and a paged list of tags through one XimuAdapter. initData, called from
 * onCreate and on pull-down, sends two independent requests whose replies may arrive in either
 * order; pull-up calls getMoreTagData, which sends only the tag request. Each reply is parsed with
 * fastjson and passed to processTopicData or processTagData, which fill their own list, hand it to
 * the adapter, redraw and stop the pull indicator. mCurrentPage and mIsFirst are shared by the
 * listener, the tag callbacks and processTagData.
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
import com.dalnolix.dstd.and.adapters.XimuAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TagModel;
import com.dalnolix.dstd.and.model.TopicModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Topics and tags share one adapter; the page counter pages only the tags. Pull-up pages only the
 * tags; topics are reloaded only through initData.
 */
public class XimuFragment extends Fragment implements View.OnClickListener {
	private PullLoadMoreRecyclerView mPullRecyclerview;
	private XimuAdapter mXimuAdapter;

	private List<TopicModel.ListEntity> mTopicList;

	/**
	 * Set by the pull listener; when true, processTagData clears the tags and a failed tag request
	 * does not roll the page back.
	 */
	private boolean mIsFirst;
	private int mCurrentPage;
	private int mPageSize;
	private List<TagModel.ListEntity> mTagList;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrentPage = 1;
		mPageSize = 6;

		// Adapter and lists are built before initData so the replies have their targets.
		mXimuAdapter = new XimuAdapter(getActivity());
		mTopicList = new ArrayList<>();
		mTagList = new ArrayList<>();
		initData();
	}

	private void processTagData(TagModel tagModel){
		if (tagModel != null && getActivity() != null){
			mPullRecyclerview.setVisibility(View.VISIBLE);
			// Asking for tag page 4 and getting pageNo 3 shows a toast and returns the counter to
			// 3 with the tags unchanged.
			if (mCurrentPage > tagModel.getPageNo()){
				Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
				mCurrentPage --;
			}else {
				// Old tags are dropped only after a pull-down; on first load and on pull-up the
				// page is appended.
				if (mIsFirst){
					mTagList.clear();
				}
				mTagList.addAll(tagModel.getList());
				mXimuAdapter.setTagList(mTagList);
				if (tagModel.getList().size() == 0){
				}
				mXimuAdapter.notifyDataSetChanged();
			}
		}
		// Stops the indicator even when the reply was null or the fragment has left its activity.
		mPullRecyclerview.setPullLoadMoreCompleted();
	}

	private void processTopicData(TopicModel topicModel){
		if (topicModel != null && getActivity() != null){
			mPullRecyclerview.setVisibility(View.VISIBLE);
			// Checked against the page it asks for, 1: the reply replaces the topics and leaves
			// the tags' counter and flag alone.
			if (1 > topicModel.getPageNo()){
				Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
			}else {
				mTopicList.clear();
				mTopicList.addAll(topicModel.getList());
				mXimuAdapter.setTopicList(mTopicList);
				if (topicModel.getList().size() == 0){
				}
				mXimuAdapter.notifyDataSetChanged();
			}
		}
		mPullRecyclerview.setPullLoadMoreCompleted();
	}

	public void initData(){
		// The topic request is fixed at page 1 with 10 items and never reads mCurrentPage or
		// mPageSize.
		OkHttpUtils.postString()
				.url(UtilitiesHelper.mUrl + "/ws/topicList.json")
				.content("{\"channelId\":\"\",\"recommend\":\"true\",\"pageNo\":\"1\",\"pageSize\":\"10\"}")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						if (response != null) {
							TopicModel topicModel = JSON.parseObject(response,TopicModel.class);
							processTopicData(topicModel);
							Log.i("response ", response);
						}
					}
				});

		// The tag request reads mCurrentPage when it is built, so onCreate and onRefresh set it to
		// 1 before calling initData.
		OkHttpUtils.postString()
				.url(UtilitiesHelper.mUrl + "/ws/tagsList.json")
				.content("{\"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("error  ", e.toString());
						// A failed pull-up page goes back one: 3 becomes 2 again, so the next
						// pull-up asks for 3 again; a failed refresh keeps page 1.
						if (!mIsFirst) mCurrentPage--;
						mPullRecyclerview.setPullLoadMoreCompleted();
					}

					@Override
					public void onResponse(String response, int id) {
						if (response != null) {
							TagModel tagModel = JSON.parseObject(response,TagModel.class);
							processTagData(tagModel);
							Log.i("response ", response);
						}
					}
				});
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.i("faxian","onCreateView");
		View view = inflater.inflate(R.layout.fragment_faxian,null);
		mPullRecyclerview = (PullLoadMoreRecyclerView)view.findViewById(R.id.fragment_faxian_pullrecyview_faxian);
		mPullRecyclerview.setStaggeredGridLayout(1);
		mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());
		mPullRecyclerview.setAdapter(mXimuAdapter);
		return view;
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The topic carousel turns until the tab goes away with its screen.
		mXimuAdapter.stopCycle();
	}

	/**
	 * Sends only the tag request, with the same body and reply handling as the tag half of
	 * initData.
	 */
	public void getMoreTagData(){
		OkHttpUtils.postString()
				.url(UtilitiesHelper.mUrl + "/ws/tagsList.json")
				.content("{\"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("error  ", e.toString());
						if (!mIsFirst) mCurrentPage--;
						mPullRecyclerview.setPullLoadMoreCompleted();
					}

					@Override
					public void onResponse(String response, int id) {
						if (response != null) {
							TagModel tagModel = JSON.parseObject(response,TagModel.class);
							processTagData(tagModel);
							Log.i("response ", response);
						}
					}
				});
	}

	class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener{
		@Override
		public void onRefresh() {
			// With mIsFirst true, processTagData clears the tags before adding the new page;
			// processTopicData always replaces the topics.
			mIsFirst = true;
			mCurrentPage = 1;
			initData();

		}

		@Override
		public void onLoadMore() {
			// The counter is raised before getMoreTagData builds its body, and the flag is cleared
			// so the reply is appended.
			mIsFirst = false;
			mCurrentPage ++;
			getMoreTagData();
		}
	}
}
