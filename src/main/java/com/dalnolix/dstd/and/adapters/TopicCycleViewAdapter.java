/*
 * Backs a ViewPager of topic pages, each showing a topic name and title image at the default full
 * page width. setData only stores the list reference; getCount reads it and returns 0 while it is
 * null. instantiateItem inflates a page, adds it to the container and returns the view as its own
 * key, which isViewFromObject and destroyItem depend on. Tapping a page opens the article list
 * filtered to that topic.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WenzhangListActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TopicModel;

import java.util.List;

public class TopicCycleViewAdapter extends PagerAdapter {
    /**
     * Null until setData, so the pager shows no pages before data arrives.
     */
    private List<TopicModel.ListEntity> mTopicList;
    private Activity mContext;

    public TopicCycleViewAdapter(Activity c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        return mTopicList == null ? 0 : mTopicList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflating with the application context means the page is built with the application's
        // theme rather than the activity's.
        View vc = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.fragment_faxin_topic_item, null, false);
        TextView tv = (TextView) vc.findViewById(R.id.fragment_faxian_topic_selected_txt);
        tv.setText(mTopicList.get(position).getName());
        SimpleDraweeView v = (SimpleDraweeView) vc.findViewById(R.id.fragment_faxian_topic_selected_img);
        AppContext.setImg(v, Uri.parse(UtilitiesHelper.mUrl + mTopicList.get(position).getTitleImg()));
        container.addView(vc);
        // The position tag lets the click handler look the topic up in mTopicList when tapped.
        vc.setTag(position);
        vc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bd = new Bundle();
                // Content type "1" is paired with the topic id under "contentIds" to select which
                // list the next screen shows.
                bd.putString("contentType", "1");
                bd.putString("contentIds", String.valueOf(mTopicList.get((Integer) view.getTag()).getTopicId()));
                UtilitiesHelper.TransActivity(mContext, WenzhangListActivity.class, bd);
            }
        });
        return vc;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returned the view itself as the page key.
        container.removeView((View) object);
    }

    public void setData(List<TopicModel.ListEntity> data) {
        // Stores the reference without notifying the pager.
        mTopicList = data;
    }
}
