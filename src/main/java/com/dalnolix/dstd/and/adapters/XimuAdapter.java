/*
 * Backs a RecyclerView whose first row is a topic carousel and whose other rows each show two tags
 * side by side. getItemCount returns zero until a topic list is set; after that it counts one
 * carousel row plus one row for each pair of tags, rounding up. Binding position 0 gives the
 * CycleViewPager a new TopicCycleViewAdapter and rebuilds one indicator dot per topic. It also
 * starts a Handler loop that moves the pager forward one page every 2 seconds until stopCycle
 * removes the pending message. Tapping a tag image opens WenzhangListActivity with contentType "2"
 * and that tag's id.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WenzhangListActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TagModel;
import com.dalnolix.dstd.and.model.TopicModel;
import com.dalnolix.dstd.and.view.CycleViewPager;

import java.util.ArrayList;
import java.util.List;

public class XimuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity mContext;
    private List<TopicModel.ListEntity> mTopicList;
    private List<TagModel.ListEntity> mTagList;
    /**
     * getItemViewType returns TYPE_TOPIC for position 0 and TYPE_TAG for every other position, and
     * onCreateViewHolder inflates a layout to match.
     */
    private final int TYPE_TOPIC = 1, TYPE_TAG = 2;
    /**
     * The handler belongs to this adapter: once it exists, a rebind starts no second paging loop,
     * and stopCycle ends the loop. mPos and mCyclePos are static, so every adapter shares them.
     */
    private Handler mHandler = null;
    /**
     * Set each time the topic row is bound; the Handler reads it on every tick, so the loop
     * advances whichever pager was bound most recently.
     */
    private CycleViewPager mCycleViewPager;
    private static int mPos, mCyclePos;


    public XimuAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Stores the reference without notifying; nothing is shown until this list is non-null, even
     * when tags are set.
     */
    public void setTopicList(List<TopicModel.ListEntity> list) {
        mTopicList = list;
    }

    /**
     * Each pair of consecutive entries fills one row, so entries 0 and 1 go to position 1, entries
     * 2 and 3 to position 2, and so on.
     */
    public void setTagList(List<TagModel.ListEntity> list) {
        mTagList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TOPIC) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_faxin_topiclist, parent, false);
            holder = new TopicListViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_faxin_taglist, parent, false);
            holder = new TagsListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When mTopicList is null, getItemCount is 0, so this guard only matters if a bind arrives
        // after the list is cleared.
        if (null != mTopicList) {
            final TopicListViewHolder topicViewHolder;
            // Any position above 0 has view type TYPE_TAG, so the holder cast below matches the
            // inflated layout.
            if (position > 0) {
                mPos = position;
                if (null != mTagList) {
                    TagsListViewHolder viewHolder = (TagsListViewHolder) holder;
                    // The left tag's index is (position - 1) * 2; for example position 3 shows
                    // entries 4 and 5.
                    viewHolder.tvleft.setText(mTagList.get((position - 1) * 2).getName());
                    AppContext.setImg(viewHolder.tag_left_img, Uri.parse(UtilitiesHelper.mUrl + mTagList.get((position - 1) * 2).getTitleImg()));
                    // The listener is replaced on every bind, so a recycled holder opens the tag
                    // of the row it now shows.
                    viewHolder.tag_left_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bd = new Bundle();
                            bd.putString("contentType", "2");
                            // The tag id is sent as a string under "contentIds", with contentType
                            // fixed to "2".
                            bd.putString("contentIds", String.valueOf(mTagList.get((position - 1) * 2).getId()));
                            UtilitiesHelper.TransActivity(mContext, WenzhangListActivity.class, bd);
                        }
                    });
                    Log.i("faxian postion:" + String.valueOf(position), "left " + viewHolder.tvleft.getText());
                    // The last row holds a single tag when the tag count is odd
                    if (position == getItemCount() - 1 && mTagList.size() % 2 == 1) {
                        // INVISIBLE keeps the right half's layout space, so the lone left tag
                        // stays in its column. With 5 tags the last position is 3, its left index
                        // is 4, and index 5 would be out of range.
                        viewHolder.tvright.setVisibility(View.INVISIBLE);
                        viewHolder.tag_right_img.setVisibility(View.INVISIBLE);
                        Log.i("faxian postion:" + String.valueOf(position), "right hight , count is " + String.valueOf(getItemCount()) + " mTagList is " + mTagList.size());
                    } else {
                        // Visibility is restored explicitly because a holder that was hidden as
                        // the odd last row can be recycled for a full row.
                        viewHolder.tvright.setVisibility(View.VISIBLE);
                        viewHolder.tag_right_img.setVisibility(View.VISIBLE);
                        viewHolder.tvright.setText(mTagList.get((position - 1) * 2 + 1).getName());
                        AppContext.setImg(viewHolder.tag_right_img, Uri.parse(UtilitiesHelper.mUrl + mTagList.get((position - 1) * 2 + 1).getTitleImg()));
                        viewHolder.tag_right_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bd = new Bundle();
                                bd.putString("contentType", "2");
                                bd.putString("contentIds", String.valueOf(mTagList.get((position - 1) * 2 + 1).getId()));
                                UtilitiesHelper.TransActivity(mContext, WenzhangListActivity.class, bd);
                            }
                        });
                        Log.i("faxian postion:" + String.valueOf(position), "right " + viewHolder.tvright.getText());
                    }
                }
            } else {
                topicViewHolder = (TopicListViewHolder) holder;

                // An empty topic list leaves the pager without an adapter and starts no paging
                // loop.
                if (mTopicList.size() > 0) {
                    // A new pager adapter is built on every bind of position 0, so the carousel
                    // always reflects the current mTopicList.
                    TopicCycleViewAdapter adp = new TopicCycleViewAdapter(mContext);
                    adp.setData(mTopicList);
                    topicViewHolder.cycleViewPager.setAdapter(adp);
                    mCycleViewPager = topicViewHolder.cycleViewPager;
                    // Both the layout and the list are cleared first, so a rebind does not pile up
                    // extra dots; the dot count then equals the topic count.
                    topicViewHolder.dotll.removeAllViews();
                    topicViewHolder.dots.clear();
                    for (int i = 0; i < mTopicList.size(); i++) {
                        ImageView img = new ImageView(mContext);
                        if (i == 0) {
                            img.setImageResource(R.drawable.dot_focus);
                        } else {
                            img.setImageResource(R.drawable.dot_normal);
                        }
                        // These constructor values are in pixels: each dot is 20 by 20 px with a
                        // 10 px margin on every side.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                        params.setMargins(10, 10, 10, 10);
                        topicViewHolder.dotll.addView(img, params);
                        topicViewHolder.dots.add(img);
                    }
                    // Auto-advance the topic pager every 2 seconds
                    if (mHandler == null) {
                        // The message re-posts itself, so once started the pager advances every
                        // 2000 ms, with the first step 2000 ms after creation, until stopCycle.
                        mHandler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                switch (msg.what) {
                                    // Only what == 1 is handled, and it is the same code that
                                    // stopCycle removes.
                                    case 1:
                                        // This reads the pager of the most recently bound topic
                                        // holder.
                                        int current = mCycleViewPager.getCurrentItem();
                                        // Only the current item is incremented here; the dots are
                                        // updated by the pager's onPageSelected listener.
                                        mCycleViewPager.setCurrentItem(++current);
                                        sendEmptyMessageDelayed(1, 2000);
                                        break;
                                }
                            }
                        };
                        // This first delayed message starts the chain; each tick queues the next
                        // one.
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                }
            }
        }
    }

    /**
     * Stops the topic pager's auto-advance; the fragment calls it when it is destroyed.
     */
    public void stopCycle() {
        if (mHandler != null) {
            // The handler itself is kept, so a later bind of the topic row sees it as non-null and
            // does not queue a new first message.
            mHandler.removeMessages(1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOPIC;
        } else {
            return TYPE_TAG;
        }
    }

    @Override
    public int getItemCount() {
        // The result is one carousel row plus ceil(tags / 2) rows: 4 tags give 3, 5 tags give 4,
        // and a null tag list gives 1.
        int count = 0;
        if (mTopicList == null) {
            return count;
        } else {
            count = count + 1;
        }
        if (mTagList != null) {
            if (mTagList.size() % 2 == 0) {
                count = count + mTagList.size() / 2;
            } else {
                count = mTagList.size() / 2 + count + 1;
            }
        }
        return count;
    }


    class TagsListViewHolder extends RecyclerView.ViewHolder {

        TextView tvleft, tvright;
        SimpleDraweeView tag_left_img, tag_right_img;

        public TagsListViewHolder(View itemView) {
            super(itemView);
            tvleft = (TextView) itemView.findViewById(R.id.tag_left_txt);
            tvright = (TextView) itemView.findViewById(R.id.tag_right_txt);
            tag_left_img = (SimpleDraweeView) itemView.findViewById(R.id.taglist_item_left_img);
            tag_right_img = (SimpleDraweeView) itemView.findViewById(R.id.taglist_item_right_img);
        }
    }

    /**
     * Each holder owns its own dots list, which the bind code fills and the page-change listener
     * reads.
     */
    static class TopicListViewHolder extends RecyclerView.ViewHolder {
        CycleViewPager cycleViewPager;
        List<ImageView> dots = new ArrayList<ImageView>();
        LinearLayout dotll;

        public TopicListViewHolder(View itemView) {
            super(itemView);
            dotll = (LinearLayout) itemView.findViewById(R.id.faxian_topic_cycleviewpager_dotll);
            cycleViewPager = (CycleViewPager) itemView.findViewById(R.id.faxian_topic_cycleviewpager);
            cycleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dots.size(); i++) {
                        ImageView img = dots.get(i);
                        // The modulo maps a page index onto a dot; with 5 dots, page 7 lights dot
                        // 2. It runs only inside the loop, so an empty list never divides by zero.
                        if (i == (position % dots.size())) {
                            img.setImageResource(R.drawable.dot_focus);
                        } else {
                            img.setImageResource(R.drawable.dot_normal);
                        }
                    }
                }

                // The listener interface requires this method, and it does nothing here.
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Also left empty, because only page selection moves the dots.
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
}
