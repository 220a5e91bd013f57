/*
 * Shows a list of messages in a RecyclerView, one row each, with the message content and a time
 * text built by UtilitiesHelper.getTimedes from the send time. Tapping a row opens
 * WenzhangActivity when the entry's notice type is "1" and HuodongXiangqingActivity otherwise.
 * Either way the entry's content id goes along as the "contentId" string in a Bundle. The list is
 * supplied through setData, and every row uses the same layout and ItemViewHolder.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.HuodongXiangqingActivity;
import com.dalnolix.dstd.and.activity.WenzhangActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.WodeXiaoxiModel;

import java.util.List;

public class WodeXiaoxiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity mContext;
    private List<WodeXiaoxiModel.ListEntity> mList;


    public WodeXiaoxiAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Only stores the reference and does not notify the RecyclerView, so the caller must refresh
     * it after calling this; a null list is allowed and gives zero rows.
     */
    public void setData(List<WodeXiaoxiModel.ListEntity> list) {
        mList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_wodexiaoxi_item, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.content.setText(mList.get(position).getContent());
        long ct = mList.get(position).getSendTime();
        viewHolder.time.setText(UtilitiesHelper.getTimedes(ct));
        // The listener reads the row index back from this tag and looks the entry up in mList at
        // click time, so it follows whatever list is set when the tap happens.
        viewHolder.fl.setTag(position);
        viewHolder.fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                int pos = (Integer) v.getTag();
                bd.putString("contentId", String.valueOf(mList.get(pos).getContentId()));
                // compareTo returning 0 means the type string is exactly "1"; any other value,
                // such as "2" or "01", takes the else branch.
                if (mList.get(pos).getNoticeType().compareTo("1") == 0) {
                    UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);
                } else {
                    UtilitiesHelper.TransActivity(mContext, HuodongXiangqingActivity.class, bd);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Until setData is given a list, the RecyclerView shows no rows, so onBindViewHolder is
        // never reached with a null mList.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's child views once per inflated row, so onBindViewHolder can reuse them
     * when the row is recycled.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView titleimage;
        TextView title, content, time;
        FrameLayout fl;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.activity_wodexiaoxi_item_title);
            content = (TextView) itemView.findViewById(R.id.activity_wodexiaoxi_item_content);
            time = (TextView) itemView.findViewById(R.id.activity_wodexiaoxi_item_time);
            fl = (FrameLayout) itemView.findViewById(R.id.activity_wodexiaoxi_fl);
        }
    }
}
