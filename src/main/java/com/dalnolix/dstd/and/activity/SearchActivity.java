/*
 * Searches articles by a typed keyword or a tapped hot-word tag and shows paged results. onCreate
 * requests the hot-word list, which fills the FlowTagLayout. A search from the keyboard action,
 * the Enter key or a tag sets mKeyWords, resets to page 1 with mIsFirst set, and calls
 * getSearchResultData. The reply goes to processSearchResultData, which replaces or extends
 * mSearchResultList and switches among the hot-word, result and no-result panels. Pull-to-refresh
 * repeats page 1 for the last keyword, and load-more raises mCurrentPage. mIsFirst tells the
 * shared callbacks whether to clear the list or roll the page back.
 */
package com.dalnolix.dstd.and.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.adapters.SearchAdapter;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.SearchResultModel;
import com.dalnolix.dstd.and.model.SearchWordModel;
import com.dalnolix.dstd.and.view.flow.FlowTagAdapter;
import com.dalnolix.dstd.and.view.flow.FlowTagLayout;
import com.dalnolix.dstd.and.view.flow.OnTagClickListener;
import com.dalnolix.dstd.and.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener,OnTagClickListener {
    private TextView mQuxiao;
    private FlowTagLayout mFlowTagLayout;
    private FlowTagAdapter<String> mFlowTagAdapter;
    private EditText mSearchWord;
    private LinearLayout mResultLL,mWordsLL,mNoResultLL;
    private PullLoadMoreRecyclerView mPullRecyclerview;
    /**
     * The page asked for by the latest request. Load-more raises it before sending, and an error
     * or end-of-data reply lowers it again.
     */
    private int mCurrentPage;
    private int mPageSize;
    private List<SearchResultModel.ListEntity> mSearchResultList;
    private SearchAdapter mSearchAdapter;
    private List<SearchWordModel> mSearchWordList;
    /**
     * The last searched keyword, reused by refresh and load-more. It is empty until the first
     * search.
     */
    private String mKeyWords = "";
    /**
     * True for a new search or refresh, which clears the list; false for load-more, which appends
     * and undoes the page increment on error.
     */
    private boolean mIsFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_search);

        mQuxiao = (TextView) findViewById(R.id.activity_search_quxiao);
        mQuxiao.setOnClickListener(this);

        mFlowTagLayout = (FlowTagLayout) findViewById(R.id.activity_search_flowlayout);

        mSearchWord = (EditText)findViewById(R.id.activity_search_word);
        mSearchWord.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Reacts to the IME search action or a hardware Enter key. An empty field returns
                // false, so the editor's default handling goes on.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && textView.getText().length() != 0){
                    // 最后在这里执行我们的搜索方法
                    mKeyWords = textView.getText().toString();
                    mIsFirst = true;
                    mCurrentPage = 1;
                    getSearchResultData(mKeyWords);
                    handled = true;
                }
                return handled;
            }
        });
        mFlowTagAdapter = new FlowTagAdapter<>(this);
        // 标签不可选中
        mFlowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
        mFlowTagLayout.setAdapter(mFlowTagAdapter);
        mFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The position matches mSearchWordList because processWord builds the tag labels
                // from that list in the same order.
                mKeyWords = mSearchWordList.get(position).getName();
                mIsFirst = true;
                mCurrentPage = 1;
                getSearchResultData(mKeyWords);
            }
        });

        // The request is asynchronous, and its reply only touches the tag adapter and layout,
        // which are already set above.
        getHotWord();

        mWordsLL = (LinearLayout)findViewById(R.id.activity_search_wordsll);

        mResultLL = (LinearLayout)findViewById(R.id.activity_search_resultll);
        // Both result panels start hidden, so only the hot-word panel shows until a search
        // returns.
        mResultLL.setVisibility(View.INVISIBLE);

        mNoResultLL = (LinearLayout)findViewById(R.id.activity_search_noresultll);
        mNoResultLL.setVisibility(View.INVISIBLE);

        mCurrentPage = 1;
        // Sent in the request body as a string, for example "pageSize":"6".
        mPageSize = 6;
        mSearchResultList = new ArrayList<>();
        mSearchAdapter = new SearchAdapter(this);
        mPullRecyclerview = (PullLoadMoreRecyclerView) mResultLL.findViewById(R.id.activity_search_result_pullrecyview);
        mPullRecyclerview.setStaggeredGridLayout(1);
        mPullRecyclerview.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mPullRecyclerview.setAdapter(mSearchAdapter);
    }

    private void getSearchResultData(String keyWords) {
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/search.json")
                .content("{\"channelIds\":[70],\"typeIds\":[1,3,4],\"title\":"+JSONObject.quote(keyWords)+",\"orderBy\":\"4\"" +
                        ",\"pageNo\":\""+String.valueOf(mCurrentPage)+"\",\"pageSize\":\""+String.valueOf(mPageSize)+"\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("error  ",e.toString());
                        // A failed load-more undoes its increment, so the next pull asks for the
                        // same page again. A new search keeps page 1.
                        if (!mIsFirst) mCurrentPage--;
                        mPullRecyclerview.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response!=null){
                            Log.i("result  ",response);
                            SearchResultModel model = JSON.parseObject(response,SearchResultModel.class);
                            processSearchResultData(model);
                        }
                    }
                });
    }

    private void processSearchResultData(SearchResultModel model){
        if (model!=null){
            mPullRecyclerview.setVisibility(View.VISIBLE);
            // If the page asked for is past the pageNo in the reply, it counts as the end of the
            // data. For example, asking for page 4 and getting pageNo 3 shows the toast, sets the
            // page back to 3 and leaves the list unchanged.
            if (mCurrentPage > model.getPageNo()) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                mCurrentPage--;
            }else {
                if (mIsFirst){
                    mSearchResultList.clear();
                }
                mSearchResultList.addAll(model.getList());
                // The panel depends on the whole accumulated list. An empty new search shows the
                // no-result panel, while an empty later page keeps the earlier results on screen.
                if (mSearchResultList.size()>0){//显示搜索结果
                    mResultLL.setVisibility(View.VISIBLE);
                    mWordsLL.setVisibility(View.INVISIBLE);
                    mNoResultLL.setVisibility(View.INVISIBLE);
                    mSearchAdapter.setData(mSearchResultList);
                    mSearchAdapter.notifyDataSetChanged();
                }else{//显示无结果模块
                    mResultLL.setVisibility(View.INVISIBLE);
                    mNoResultLL.setVisibility(View.VISIBLE);
                    mWordsLL.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Runs even when the model is null, so the refresh or load-more indicator is released.
        mPullRecyclerview.setPullLoadMoreCompleted();
    }

    private void getHotWord(){
        OkHttpUtils.postString().url(UtilitiesHelper.mUrl+"/ws/searchWordList.json")
                .content("{\"orderBy\":\"2\"}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // Errors are ignored; the tag area simply stays empty.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response!=null){
                            mSearchWordList = JSON.parseArray(response,SearchWordModel.class);
                            processWord();
                            Log.i("response ",response);
                        }
                    }
                });
    }

    /**
     * Builds tag labels in list order. clearAndAddAll replaces any earlier labels, and a null list
     * changes nothing.
     */
    private void processWord(){
        if (mSearchWordList!=null){
            int wordCount = mSearchWordList.size();
            List<String> words = new ArrayList<>();
            for(int i=0;i< wordCount;i++){
                words.add(mSearchWordList.get(i).getName());
            }
            mFlowTagAdapter.clearAndAddAll(words);
            mFlowTagLayout.clearFocus();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.activity_search_quxiao:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(FlowTagLayout parent, View view, int position) {

    }

    /**
     * Sets mIsFirst and the page before each request, so the shared response and error callbacks
     * know whether to clear, append or roll back.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mIsFirst = true;
            mCurrentPage = 1;
            getSearchResultData(mKeyWords);
        }
        @Override
        public void onLoadMore() {
            mIsFirst = false;
            mCurrentPage++;
            getSearchResultData(mKeyWords);
        }
    }

}
