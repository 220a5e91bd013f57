/*
 * Backs a ViewPager whose pages each take half its width, so two cards sit side by side. setData
 * only stores the list reference and does not notify the pager. getCount reads that list to decide
 * how many pages exist. instantiateItem inflates a fresh view for each position, adds it to the
 * container and returns the view itself as the page key. isViewFromObject matches on that key and
 * destroyItem removes it. The first three positions are filled from the list, and the fourth is
 * the built-in tile.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.JingxuanListActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TopicListModel;

import java.util.List;

/**
 * Pager for the featured strip. It shows up to three article cards, plus one grey "more" tile
 * that opens the full list when there are more than three.
 */
public class SelectedCyclerViewAdapter extends PagerAdapter {
    /**
     * Needed both for inflating layouts and as the starting point for the activities the pages
     * open.
     */
    private Activity mContext;
    /**
     * Null until setData is called; getCount then reports 0, so instantiateItem is not reached.
     */
    private List<TopicListModel.ListEntity> imgList;

    @Override
    public float getPageWidth(int position) {
        return 0.5f;
    }

    public SelectedCyclerViewAdapter(Activity c) {
        mContext = c;
    }

    @Override
    public int getCount() {
        // Worked counts: a null list gives 0, 2 entries give 2, exactly 3 give 3 with no "more"
        // tile, and 7 give 4 (three cards plus the tile).
        int count;
        if (imgList == null) {
            count = 0;
        } else {
            if (imgList.size() > 3) {
                count = 4;
            } else {
                count = imgList.size();
            }
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is inflated per page with no parent; it joins the container only at the
        // addView below.
        View vc = LayoutInflater.from(mContext).inflate(R.layout.fragment_jingxuan_selected_cyclerview, null, false);
        SimpleDraweeView v = (SimpleDraweeView) vc.findViewById(R.id.fragment_jingxuan_selected_cyclerview_img);
        // Only positions 0 to 2 are cards, and position 3 exists only when the list has more than
        // three entries.
        if (position < 3) {
            AppContext.setImg(v, Uri.parse(UtilitiesHelper.mUrl + imgList.get(position).getTitleImg()));
            // The click handler reads the index back from this tag and looks it up in imgList at
            // click time.
            vc.setTag(position);
            vc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bd = new Bundle();
                    bd.putString("contentId", String.valueOf(imgList.get((Integer) view.getTag()).getContentId()));
                    UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);
                }
            });
            TextView title = (TextView) vc.findViewById(R.id.fragment_jingxuan_selected_cyclerview_title);
            title.setText(imgList.get(position).getTitle());
            TextView shorttile = (TextView) vc.findViewById(R.id.fragment_jingxuan_selected_cyclerview_shorttitle);
            shorttile.setText(imgList.get(position).getShortTitle());
        } else {
            // The tile has no image; the title alone becomes a grey block with centred white text.
            v.setVisibility(View.GONE);
            TextView title = (TextView) vc.findViewById(R.id.fragment_jingxuan_selected_cyclerview_title);
            title.setText("查看更多");
            title.setTextSize(19);
            title.setTextColor(Color.parseColor("#ffffff"));
            title.setGravity(Gravity.CENTER);
            title.setBackgroundColor(Color.parseColor("#aaaaaa"));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilitiesHelper.TransActivity(mContext, JingxuanListActivity.class, null);
                }
            });
            // Copying the hidden image's layout params makes the title occupy the image's area
            // instead of its own.
            title.setLayoutParams(v.getLayoutParams());
            TextView shorttile = (TextView) vc.findViewById(R.id.fragment_jingxuan_selected_cyclerview_shorttitle);
            shorttile.setVisibility(View.GONE);

        }
        container.addView(vc);
        // Returning the view as the key is what lets isViewFromObject compare by identity and
        // destroyItem remove it directly.
        return vc;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setData(List<TopicListModel.ListEntity> lists) {
        imgList = lists;
    }
}
