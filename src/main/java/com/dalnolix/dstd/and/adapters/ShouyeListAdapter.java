/*
 * Shows a RecyclerView of topic entries, each row with a title image, title and short title.
 * setData only stores the list reference, and getItemCount reports 0 until it is set. Binding
 * loads the image from UtilitiesHelper.mUrl plus the entry's image path. Tapping the image opens
 * the article screen with the entry's contentId in a Bundle.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.TopicListModel;

import java.util.List;

public class ShouyeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;

    /**
     * Null until setData; getItemCount and onBindViewHolder both guard against that.
     */
    private List<TopicListModel.ListEntity> mList;

    public ShouyeListAdapter(Activity c) {
        mContext = c;

    }

    /**
     * Stores the reference only and does not notify the adapter.
     */
    public void setData(List<TopicListModel.ListEntity> list) {
        mList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_shouye_list_item, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (mList != null) {
            ItemViewHolder sviewHolder = (ItemViewHolder) holder;
            // Binding happens only when the list is non-empty; getItemCount already returns its
            // size, so an empty list binds no rows.
            if (mList.size() > 0) {
                AppContext.setImg(sviewHolder.topic_titleimg, Uri.parse(UtilitiesHelper.mUrl + mList.get(position).getTitleImg()));
                sviewHolder.topic_title.setText(mList.get(position).getTitle());
                sviewHolder.topic_shortTitle.setText(mList.get(position).getShortTitle());
                // The position is stored on the image so the click handler can look the entry up
                // in mList when tapped.
                sviewHolder.topic_titleimg.setTag(position);
                sviewHolder.topic_titleimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bd = new Bundle();
                        // The id travels as a string under "contentId", the key the article screen
                        // is opened with.
                        bd.putString("contentId", String.valueOf(mList.get((Integer) view.getTag()).getContentId()));
                        UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);

                    }
                });
            }


        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setData.
        return mList == null ? 0 : mList.size();
    }


    /**
     * Holds the row's image and two text views, looked up once per holder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView topic_titleimg;
        TextView topic_title;
        TextView topic_shortTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            topic_titleimg = (SimpleDraweeView) itemView.findViewById(R.id.fragment_shouye_list_item_titleimg);
            topic_title = (TextView) itemView.findViewById(R.id.fragment_shouye_list_item_title);
            topic_shortTitle = (TextView) itemView.findViewById(R.id.fragment_shouye_list_item_title_short);
        }
    }
}
