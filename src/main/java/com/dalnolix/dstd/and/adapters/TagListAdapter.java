/*
 * Lists tag search results in a RecyclerView, each row showing a title image, title and short
 * title. setData only stores the list reference, and getItemCount reports 0 while it is null.
 * Binding builds the image URI from UtilitiesHelper.mUrl plus the entry's image path. Tapping the
 * image opens the article screen with that entry's contentId.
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
import com.dalnolix.dstd.and.model.TagListModel;

import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Activity mContext;

    /**
     * Null until setData; getItemCount and onBindViewHolder both allow for that.
     */
    private List<TagListModel.ListEntity> mList;

    public TagListAdapter(Activity c) {
        mContext = c;
    }

    /**
     * Keeps the caller's list reference without notifying the adapter.
     */
    public void setData(List<TagListModel.ListEntity> list) {
        mList = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One row layout serves every position, so viewType is not consulted.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_tag_item, parent, false);
        RecyclerView.ViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (mList != null) {
            ItemViewHolder sviewHolder = (ItemViewHolder) holder;
            // Rows are filled only when the list has entries; an empty list yields a count of 0,
            // so no rows bind.
            if (mList.size() > 0) {
                AppContext.setImg(sviewHolder.tag_titleimg, Uri.parse(UtilitiesHelper.mUrl + mList.get(position).getTitleImg()));
                sviewHolder.tag_title.setText(mList.get(position).getTitle());
                sviewHolder.tag_title_short.setText(mList.get(position).getShortTitle());
                // The tag carries the index so the shared click logic can find the entry in mList
                // at tap time.
                sviewHolder.tag_titleimg.setTag(position);
                sviewHolder.tag_titleimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bd = new Bundle();
                        bd.putString("contentId", String.valueOf(mList.get((Integer) view.getTag()).getContentId()));
                        UtilitiesHelper.TransActivity(mContext, WenzhangActivity.class, bd);

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so nothing binds before setData.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's image and text views when the holder is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView tag_titleimg;
        TextView tag_title;
        TextView tag_title_short;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tag_titleimg = (SimpleDraweeView) itemView.findViewById(R.id.activity_tag_item_titleimg);
            tag_title = (TextView) itemView.findViewById(R.id.activity_tag_item_title);
            tag_title_short = (TextView) itemView.findViewById(R.id.activity_tag_item_title_short);
        }
    }
}
