/*
 * Shows a paged list of events with pull-to-refresh. onCreate asks for page 1, pull-down restarts
 * at page 1 and pull-up asks for the next page, each through loadData. The reply is parsed into
 * HuodongModel, and processData appends it to or replaces mHuodongList before redrawing the
 * adapter. mCurrentPage and mIsFirst are shared by the listener, the request callbacks and
 * processData.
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
import com.dalnolix.dstd.and.adapters.HuodongAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.HuodongModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class XijuFragment extends Fragment implements View.OnClickListener{

	private PullLoadMoreRecyclerView mPullRecyclerview;
	private HuodongAdapter mHuodongAdapter;
	private List<HuodongModel.ListEntity> mHuodongList;
	private int mCurrentPage;
	private int mPageSize;
	/**
	 * True after a pull-down, false before any pull and after a pull-up; it picks replace or
	 * append in processData, and decides whether a failure rolls the page back.
	 */
	private boolean mIsFirst;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCurrentPage = 1;
		mPageSize = 6;

		mHuodongAdapter = new HuodongAdapter(getActivity());
		mHuodongList = new ArrayList<>();
		loadData();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_huodong,null);
		mPullRecyclerview = (PullLoadMoreRecyclerView)view.findViewById(R.id.fragment_huodong_pullrecyview);
		mPullRecyclerview.setStaggeredGridLayout(1);
		mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());
		mPullRecyclerview.setAdapter(mHuodongAdapter);
		return view;
	}

	@Override
	public void onClick(View view) {

	}


	private void loadData(){
		// The body reads mCurrentPage when it is built, so callers set the page first; page number
		// and size are sent as quoted strings.
		OkHttpUtils.postString()
				.url(UtilitiesHelper.mUrl + "/ws/eventList.json")
				.content("{\"channelId\":\"73\",\"orderBy\":\"4\",\"pageNo\":\""+ String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("error  ", e.toString());
						// Only a failed pull-up undoes its increment: a pull-up from page 2 asks
						// for 3, fails, and leaves the counter at 2 so the next pull-up asks for 3
						// again.
						if (!mIsFirst) mCurrentPage--;
						mPullRecyclerview.setPullLoadMoreCompleted();
					}

					@Override
					public void onResponse(String response, int id) {
						if (response != null){
							HuodongModel huodongModel = JSON.parseObject(response,HuodongModel.class);
							processData(huodongModel);

							Log.i("huodong",response.toString());
						}
					}
				});
	}

	private void processData(HuodongModel result){
		if (result != null && getActivity() != null){
			mPullRecyclerview.setVisibility(View.VISIBLE);
			// A reply numbered below the requested page means there is no such page: asking for 4
			// and getting pageNo 3 shows a toast, sets the counter back to 3 and leaves the list
			// unchanged.
			if (mCurrentPage > result.getPageNo()){
				Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
				mCurrentPage --;
			}else {
				if (mIsFirst){
					mHuodongList.clear();
				}
				mHuodongList.addAll(result.getList());
				mHuodongAdapter.setData(mHuodongList);
				mHuodongAdapter.notifyDataSetChanged();
			}
		}
		// This also runs for a null result, or one after the fragment has left its activity, so the
		// pull indicator stops either way.
		mPullRecyclerview.setPullLoadMoreCompleted();
	}

	class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
		@Override
		public void onRefresh() {
			mIsFirst = true;
			mCurrentPage = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			// The counter is moved before loadData so its body carries the next page.
			mIsFirst = false;
			mCurrentPage ++;
			loadData();
		}
	}

}
