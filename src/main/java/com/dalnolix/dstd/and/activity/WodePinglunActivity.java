/*
 * Lists the current user's comments page by page in a pull-to-refresh list. onRefresh resets to
 * page 1 and onLoadMore advances the page; both call getData, which posts the user id, page and
 * page size, and processData either replaces or extends the shared list held in mWodePinglunList.
 * mIsFirst records whether the request in flight is a refresh (replace) or a load-more (append),
 * and the edit button toggles the adapter's edit mode.
 */
package com.dalnolix.dstd.and.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.WodePinglunAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.WodePinglunModel;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class WodePinglunActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBack;
    private TextView mEditBtn;
    private boolean mIsEditing = false;
    /**
     * True for a pull-to-refresh request, false for load-more and for the first load from
     * onCreate.
     */
    private boolean mIsFirst;
    private WodePinglunAdapter mWodePinglunAdapter;
    private PullLoadMoreRecyclerView mPullRecyclerview;
    private List<WodePinglunModel.ListEntity> mWodePinglunList;
    private int mCurrentPage;
    private int mPageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wodepinglun);
        mBack= (ImageButton) findViewById(R.id.activity_wodepinglun_backbtn);
        mBack.setOnClickListener(this);
        mEditBtn= (TextView) findViewById(R.id.activity_wodepinglun_editbtn);
        mEditBtn.setOnClickListener(this);

        // Pages are numbered from 1 and hold 6 comments each.
        mCurrentPage = 1;
        mPageSize = 6;
        mWodePinglunList=new ArrayList<>();
        mWodePinglunAdapter = new WodePinglunAdapter(this);
        mPullRecyclerview = (PullLoadMoreRecyclerView) findViewById(R.id.activity_wodepinglun_pullrecyview);
        mPullRecyclerview.setStaggeredGridLayout(1);
        mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mPullRecyclerview.setAdapter(mWodePinglunAdapter);
        getData();
    }

    private void getData() {
        OkHttpUtils
                .postString()
                .url(UtilitiesHelper.mUrl + "/ws/myCommentList.json")
                .content(
                        "{\"userId\":\""+AppContext.userID+"\",\"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("error  ", e.toString());
                        // After a failed load-more the page counter steps back so the next load
                        // asks for the same page again.
                        if (!mIsFirst) mCurrentPage--;
                        mPullRecyclerview.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            WodePinglunModel model = JSON.parseObject(response, WodePinglunModel.class);
                            processData(model);
                        }
                    }
                });
    }

    private void processData(WodePinglunModel model) {
        if (model != null) {
            mPullRecyclerview.setVisibility(View.VISIBLE);
            // A returned pageNo below the requested one is taken as past the end: asking for page
            // 4 and getting pageNo 3 shows the "no more data" toast and sets mCurrentPage back to
            // 3.
            if (mCurrentPage > model.getPageNo()) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            } else {
                // A refresh replaces the list; otherwise the new page is appended to what is
                // already shown.
                if (mIsFirst) mWodePinglunList.clear();
                mWodePinglunList.addAll(model.getList());
                mWodePinglunAdapter.setData(mWodePinglunList);
                mWodePinglunAdapter.notifyDataSetChanged();
            }
        }
        // Ends the pull or load-more indicator whether or not rows were added.
        mPullRecyclerview.setPullLoadMoreCompleted();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_wodepinglun_backbtn:
                finish();
                break;
            case R.id.activity_wodepinglun_editbtn:
                // mIsEditing and the button text flip on every tap, but the adapter is told only
                // when the list has rows.
                if(mIsEditing){
                    mIsEditing=false;
                    if(mWodePinglunList.size()>0){
                        mWodePinglunAdapter.setEdit(false);
                        mWodePinglunAdapter.notifyDataSetChanged();
                    }
                    mEditBtn.setText("编辑");
                }else {
                    mIsEditing=true;
                    if(mWodePinglunList.size()>0){
                        mWodePinglunAdapter.setEdit(true);
                        mWodePinglunAdapter.notifyDataSetChanged();
                    }
                    mEditBtn.setText("完成");
                }
                break;
        }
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
            mCurrentPage += 1;
            getData();
        }
    }
}
