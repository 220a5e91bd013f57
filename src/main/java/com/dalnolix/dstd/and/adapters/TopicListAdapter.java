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

/**
 * Articles of one topic. Tapping a row's image opens that article by its contentId.
 */
public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;

    private List<TopicListModel.ListEntity> mList;

    public TopicListAdapter(Activity c) {
        mContext = c;
    }

    /**
     * Replaces the list without notifying. Callers must call notifyDataSetChanged afterwards.
     */
    public void setData(List<TopicListModel.ListEntity> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_topiclist, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        AppContext.setImg(viewHolder.titleimg, Uri.parse(UtilitiesHelper.mUrl + mList.get(position).getTitleImg()));
        viewHolder.title.setText(mList.get(position).getTitle());
        viewHolder.title_short.setText(mList.get(position).getShortTitle());
        // The position is read back at tap time, so a recycled view opens its current item.
        viewHolder.titleimg.setTag(position);
        viewHolder.titleimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bd = new Bundle();
                bd.putString("contentId", String.valueOf(mList.get((Integer) view.getTag()).getContentId()));
                UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView titleimg;
        TextView title;
        TextView title_short;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleimg = (SimpleDraweeView) itemView.findViewById(R.id.item_topiclist_titleimg);
            title = (TextView) itemView.findViewById(R.id.item_topiclist_title);
            title_short = (TextView) itemView.findViewById(R.id.item_topiclist_title_short);
        }
    }
}
