/*
 * Binds activity entries to RecyclerView rows. The caller hands a list to setData,
 * onCreateViewHolder inflates one row layout into an ItemViewHolder, and onBindViewHolder fills
 * that row from the entry at the same position. Relative image paths get UtilitiesHelper.mUrl
 * prefixed before loading. Tapping the cover reads the position stored in the image tag and opens
 * HuodongXiangqingActivity with that entry's contentId.
 */
package com.dalnolix.dstd.and.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnolix.dstd.and.AppContext;
import com.dalnolix.dstd.and.R;
import com.dalnolix.dstd.and.activity.HuodongXiangqingActivity;
import com.dalnolix.dstd.and.helper.UtilitiesHelper;
import com.dalnolix.dstd.and.model.HuodongModel;

import java.util.List;

/**
 * Activity list rows: cover image, title, entry count, fill percentage with a positioned marker,
 * and days left until the end date.
 */
public class HuodongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the layout inflater, the screen-width lookup and the activity switch in the click
     * handler.
     */
    private Activity mContext;
    private List<HuodongModel.ListEntity> mHuodongList;

    public HuodongAdapter(Activity context) {
        mContext = context;
    }

    public void setData(List<HuodongModel.ListEntity> list) {
        mHuodongList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_huodong_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With no list set nothing is bound; getItemCount is then 0, so no rows are requested in
        // the normal flow.
        if (mHuodongList != null) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            AppContext.setImg(viewHolder.titleImg, Uri.parse(UtilitiesHelper.mUrl + mHuodongList.get(position).getTitleImg()));
            viewHolder.huodongTitle.setText(mHuodongList.get(position).getTitle());

            viewHolder.canjiarenshu.setText("已参加: " + mHuodongList.get(position).getEntriesCount() + "人");
            long endDate = mHuodongList.get(position).getEndDate();
            long startDate = mHuodongList.get(position).getStartDate();
            // Whole days left, counted from the start or from now if the event has begun, truncated
            // and never below 0; 36 hours (129,600,000 ms) left gives 1.
            long days = Math.max(0, endDate - Math.max(startDate, System.currentTimeMillis())) / (24 * 60 * 60 * 1000);

            int totaPerson = mHuodongList.get(position).getTotalCount();
            // Fill percentage: 30 entries of 120 gives 25.0, shown truncated as "25%".
            float per = mHuodongList.get(position).getEntriesCount() * 1.0f / totaPerson * 100;
            viewHolder.perNum.setText(String.valueOf((int) per) + "%");

            // Place the progress marker at the current fill level, centred on it
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.perImg.getLayoutParams();
            int perimgWidth = viewHolder.perImg.getLayoutParams().width;
            // The track is taken as the screen width less 20 px; on a 1080 px screen that is 1060.
            float totalWidth = UtilitiesHelper.getScreenWidth(mContext) - 20;
            float halfper = 1.0f * perimgWidth / 2;
            // Marker centre in pixels along the track: 30 of 120 on a 1060 px track gives 265.
            float centerPer = 1.0f * mHuodongList.get(position).getEntriesCount() * totalWidth / totaPerson;
            // Shifts left by half the marker width to centre it, clamped at 0 so a low fill never
            // moves it past the track start. With a 40 px marker, 265 - 20 = 245.
            halfper = centerPer - halfper < 0 ? 0 : centerPer - halfper;
            // The offset is measured from the track image's left edge, which reads 0 until that
            // view has been laid out.
            int perleft = viewHolder.totalImg.getLeft() + (int) (halfper);
            lp.setMargins(perleft, 0, 0, 0);
            viewHolder.perImg.setLayoutParams(lp);
            // The percentage label receives the same params object, so it gets the same left
            // margin and lines up with the marker.
            viewHolder.perNum.setLayoutParams(lp);
            viewHolder.shengyutianshu.setText("剩余 " + String.valueOf(days) + "天");
            // The tag carries the position into the shared click handler, so a recycled row always
            // opens the entry it currently shows.
            viewHolder.titleImg.setTag(position);
            viewHolder.titleImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bd = new Bundle();
                    // Converts the tag back to an index and looks up the entry in the current list
                    // at tap time.
                    bd.putString("contentId", String.valueOf(mHuodongList.get(Integer.valueOf(view.getTag().toString())).getContentId()));
                    UtilitiesHelper.TransActivity(mContext, HuodongXiangqingActivity.class, bd);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return mHuodongList == null ? 0 : mHuodongList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView titleImg;
        TextView huodongTitle;
        TextView canjiarenshu;
        TextView shengyutianshu;
        ImageView totalImg;
        ImageView perImg;
        TextView perNum;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleImg = (SimpleDraweeView) itemView.findViewById(R.id.fragment_huodong_item_titleimg);
            huodongTitle = (TextView) itemView.findViewById(R.id.fragment_huodong_item_title);
            canjiarenshu = (TextView) itemView.findViewById(R.id.fragment_huodong_item_canjiarenshu);
            shengyutianshu = (TextView) itemView.findViewById(R.id.fragment_huodong_item_shengyutianshu);
            totalImg = (ImageView) itemView.findViewById(R.id.fragment_huodong_item_totalImg);
            perImg = (ImageView) itemView.findViewById(R.id.fragment_huodong_item_perImg);
            perNum = (TextView) itemView.findViewById(R.id.fragment_huodong_item_perNum);
        }
    }
}
